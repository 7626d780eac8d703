package com.draritro.notificationreminders;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draritro.notificationreminders.data.NotesDatabase;
import com.draritro.notificationreminders.marketing.AdProvider;
import com.draritro.notificationreminders.marketing.BillingProvider;

/**
 * The application: holds the shared context, the default preferences and the managers that the
 * screens reach through static fields, and creates the reminder channel at start.
 */
public class myApplication extends Application {

    public static Context appContext;
    public static SharedPreferences preferences;
    public static Activity currentActivity;
    public static Activity supportManager;
    public static AdProvider marketingManager;
    public static int viewModeFirst = 0;
    public static int viewModeSecond = 1;
    public static int viewModeThird = 2;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        marketingManager = new AdProvider();
        NotesDatabase.open(appContext);
        NotificationHelper.createChannel();
    }

    /** True only once the billing service reports the unlock as purchased. */
    public static boolean isAppUnlocked() {
        return BillingProvider.isPurchased();
    }
}
