/*
 * Feeds a grid with one square image per IconItem, showing its small icon, and reuses recycled
 * cells so scrolling does not build new views.
 */
package com.draritro.notificationreminders.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

/** Shows the picker's icons in list order, one cell each. */
public class IconAdapter extends BaseAdapter {

    private final Context context;
    private final List<IconItem> items;

    public IconAdapter(Context context, List<IconItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since items carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // 48 density-independent pixels in device pixels, truncated: at density 2.0 that is 96, at
        // 1.5 it is 72.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new GridView.LayoutParams(size, size));
        view.setImageResource(items.get(position).getIconRes());
        return view;
    }
}
