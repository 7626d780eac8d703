package com.draritro.notificationreminders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The preferences that the app reads, one check box each, stored in the default shared
 * preferences (myApplication.preferences).
 */
public class SettingsFragment extends PreferenceFragment implements a.a.a.b.b {

    public static SettingsFragment newInstance(int sectionNumber, int sortMode) {
        // Nothing here reads the section number or sort mode.
        return new SettingsFragment();
    }

    /** Opens an e-mail to report a problem, with the app's name as the subject. */
    public static void reportProblem(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(intent);
    }

    /** Opens this app's page in the store. */
    public static void openPlayStore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public Bitmap b() {
        return DateFormatter.takeScreenshot(getView());
    }
}
