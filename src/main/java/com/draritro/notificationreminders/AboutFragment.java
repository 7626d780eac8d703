/*
 * Shows the about layout filled by aboutAppActivity.fillAbout inside the side menu, and draws its
 * current view into a bitmap on request.
 */
package com.draritro.notificationreminders;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritro.notificationreminders.marketing.aboutAppActivity;

import a.a.a.b.b;

/** The side menu's about screen: the same content as aboutAppActivity. */
public class AboutFragment extends Fragment implements b {

    public static AboutFragment newInstance(int viewMode, int position) {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return aboutAppActivity.fillAbout(inflater.inflate(R.layout.about_layout, container, false));
    }

    @Override
    public Bitmap b() {
        // Needs the view made in onCreateView; before that getView is null.
        return DateFormatter.takeScreenshot(getView());
    }
}
