/*
 * Builds the reminder notification channel on Android O and later from the app's shared
 * preferences and registers it through a lazily cached system NotificationManager. Vibration
 * follows "isVibrate" (default off), and sound is removed when "isPlayTone" is false (default on).
 * Both members are static and take their context from myApplication.appContext, not from this
 * wrapper.
 */
package com.draritro.notificationreminders;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

public class NotificationHelper extends ContextWrapper {
    private  static NotificationManager notificationManager;

    public static void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel( "com.example.notificationreminders.REMINDER2",
                    "NOTES REMINDER CHANNEL",
                    NotificationManager.IMPORTANCE_DEFAULT);


            // Configure the notification channel.
            channel.enableLights(true);

            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            // Once a channel with this ID exists, the system keeps its vibration and sound, so
            // later preference changes do not reach it through this call.
            if (myApplication.preferences.getBoolean("isVibrate",false)) {
                channel.enableVibration(true);
            }
            else {
                channel.enableVibration(false);
            }
            if (!myApplication.preferences.getBoolean("isPlayTone",true)) {
                channel.setSound(null, null);
              }
            channel.setLightColor(Color.GREEN);

        getNotificationManager().createNotificationChannel(channel);
         }
    }

    /**
     * The wrapper gets no base context; the static methods never use one.
     */
    protected NotificationHelper() {
        super(null);
    }

    // Lazily gets the system notification manager.
    public static NotificationManager getNotificationManager() {
        // Cached in a static field after the first lookup, so every later call returns the same
        // manager.
        if (notificationManager == null) {
            notificationManager =
                    (NotificationManager)  myApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

}
