package a.a.a.d;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import a.a.a.b.b;

/**
 * Stand-in for the side-menu library's menu controller. a() puts one image per item into the
 * drawer through the listener; a tap hands the item, the current screen and the tapped view's
 * vertical centre to the listener, keeps the screen it returns and closes the drawer.
 */
public class a_2 {

    private final Activity activity;
    private final List items;
    private b screen;
    private final DrawerLayout drawerLayout;
    private final g listener;

    public a_2(Activity activity, List items, b screen, DrawerLayout drawerLayout, g listener) {
        this.activity = activity;
        this.items = items;
        this.screen = screen;
        this.drawerLayout = drawerLayout;
        this.listener = listener;
    }

    public void a() {
        for (Object each : items) {
            final a.a.a.b.a_2 item = (a.a.a.b.a_2) each;
            ImageView view = new ImageView(activity);
            view.setImageResource(item.a());
            view.setContentDescription(item.b());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screen = listener.a(item, screen, v.getTop() + v.getHeight() / 2);
                    drawerLayout.closeDrawers();
                }
            });
            listener.addViewToContainer(view);
        }
    }
}
