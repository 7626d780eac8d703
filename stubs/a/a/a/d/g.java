package a.a.a.d;

import android.view.View;

import a.a.a.b.b;

/**
 * Stand-in for the side-menu library's listener, which the screen holding the menu implements:
 * addViewToContainer puts a menu view into the drawer, l() is called as the menu opens and m() as
 * it closes, and a() switches to the tapped item's screen and returns it.
 */
public interface g {

    void addViewToContainer(View view);

    void l();

    void m();

    b a(a.a.a.b.a_2 item, b screen, int position);
}
