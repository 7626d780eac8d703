package a.a.a.b;

import android.graphics.Bitmap;

/**
 * Stand-in for the side-menu library's screenshot interface: a screen that the menu can replace
 * gives a picture of itself, which the reveal animation shows underneath the new screen.
 */
public interface b {

    Bitmap b();
}
