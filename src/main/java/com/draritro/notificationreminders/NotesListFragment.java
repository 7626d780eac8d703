package com.draritro.notificationreminders;

import android.app.ListFragment;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.draritro.notificationreminders.data.NotesContentProvider;

/**
 * The saved notes, newest first, each showing its title and text. A tap opens that note in the
 * editor in place of the list.
 */
public class NotesListFragment extends ListFragment implements a.a.a.b.b {

    private Cursor cursor;

    public static NotesListFragment newInstance(int sectionNumber, int sortMode) {
        // Nothing here reads the section number or sort mode.
        return new NotesListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cursor = getActivity().getContentResolver().query(NotesContentProvider.CONTENT_URI,
                new String[]{"_id", "notetitle", "notetext"}, null, null, "_id DESC");
        setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, cursor,
                new String[]{"notetitle", "notetext"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        getActivity().getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, HomeFragment.newInstance(0, (int) id)).commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cursor.close();
    }

    @Override
    public Bitmap b() {
        return DateFormatter.takeScreenshot(getView());
    }
}
