package com.draritro.notificationreminders;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.service.notification.StatusBarNotification;

import com.draritro.notificationreminders.data.NoteNotificationData;
import com.draritro.notificationreminders.data.NotesContentProvider;

import java.util.HashSet;
import java.util.Set;

/** What the main screen runs at start: the channel, the schedules' alarms, the persistent notes. */
public class StartupHelper {

    public static void prepare(Context context) {
        NotificationHelper.createChannel();
    }

    public static void restore(Context context) {
        HomeFragment.scheduleAllNotes();
    }

    /** Posts again every persistent note flagged "notified" whose notification is no longer showing. */
    public static void refresh(Context context) {
        Cursor c = context.getContentResolver().query(NotesContentProvider.CONTENT_URI, new String[]{"_id"},
                "flag=? AND ispersistant=1", new String[]{"notified"}, null);
        Set<Integer> showing = new HashSet<Integer>();
        for (StatusBarNotification shown : ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
            showing.add(shown.getId());
        }
        while (c.moveToNext()) {
            if (!showing.contains(c.getInt(0))) {
                HomeFragment.showNotification(context, NoteNotificationData.load(c.getInt(0)));
            }
        }
        c.close();
    }
}
