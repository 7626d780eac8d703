package com.draritro.notificationreminders.marketing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draritro.notificationreminders.R;

/** The about screen: the app's name, subtitle and version. */
public class aboutAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(fillAbout(getLayoutInflater().inflate(R.layout.about_layout, null)));
    }

    /** Writes the installed version into about_layout; AboutFragment shows the same. */
    public static View fillAbout(View about) {
        Context context = about.getContext();
        try {
            ((TextView) about.findViewById(R.id.txtAboutVersion)).setText(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
        return about;
    }
}
