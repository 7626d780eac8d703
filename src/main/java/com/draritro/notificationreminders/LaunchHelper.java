package com.draritro.notificationreminders;

import android.app.Activity;

/** What the main screen does once at launch: the launch ad while the app is locked. */
public class LaunchHelper {

    public static void onLaunch(Activity activity) {
        if (!myApplication.isAppUnlocked()) {
            myApplication.marketingManager.showAd(activity);
        }
    }
}
