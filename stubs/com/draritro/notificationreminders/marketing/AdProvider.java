package com.draritro.notificationreminders.marketing;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad service: every ad or promotion request is only logged. getAdApp returns the
 * promotion that a test gave through setAdApp, else none.
 */
public class AdProvider {

    private static AdAppInfo adApp;

    public static AdAppInfo getAdApp() {
        return adApp;
    }

    /** For tests only. */
    public static void setAdApp(AdAppInfo app) {
        adApp = app;
    }

    public static void showPromotion(Activity activity) {
        Log.i("AdProvider", "promotion requested by " + activity.getClass().getSimpleName());
    }

    public void showAd(Activity activity) {
        Log.i("AdProvider", "ad requested by " + activity.getClass().getSimpleName());
    }

    /** An ad slot with no screen at hand. */
    public void showAd() {
        Log.i("AdProvider", "ad requested");
    }
}
