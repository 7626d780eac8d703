/*
 * Handles the intents that alarms and notification buttons send for one note, chosen by the action
 * string, and schedules or cancels those alarms. Each start runs briefly in the foreground, looks
 * up the note's schedule, then posts the note and re-arms the schedule, snoozes it, hands a
 * dismissal on, or deletes the note with its schedule and alarms, and stops itself.
 */
package com.draritro.notificationreminders;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.draritro.notificationreminders.data.NoteNotificationData;
import com.draritro.notificationreminders.data.NoteSchedule;
import com.draritro.notificationreminders.data.NotesContentProvider;

import java.util.Calendar;

/**
 * Carries out the alarms' and the notification buttons' actions for the note in the "noteid"
 * extra: posting it, snoozing, marking it read and deleting it.
 */
public class notificationActionService extends Service {

    /**
     * Both actions scheduleAlarm can set for a note, so cancelSnoozeAlarm clears each one.
     */
    private static final String[] ALARM_ACTIONS = {"action_execute_snooze", "action_execute_snooze_next_schedule"};

    private static PendingIntent alarmIntent(Context context, int noteId, String action) {
        Intent intent = new Intent(context, ServiceCallReceiver.class);
        intent.setAction(action);
        intent.putExtra("noteid", noteId);
        // PendingIntents match on action, component and request code, not extras, so each note has
        // one slot per action and a new alarm replaces the pending one.
        return PendingIntent.getBroadcast(context, noteId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** Sets an alarm that reaches ServiceCallReceiver, and so this service, with the action. */
    public static void scheduleAlarm(Context context, int noteId, long timeMillis, String action) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .setExact(AlarmManager.RTC_WAKEUP, timeMillis, alarmIntent(context, noteId, action));
    }

    /** Cancels the note's pending alarms: the snooze and the schedule's. */
    public static void cancelSnoozeAlarm(Context context, int noteId) {
        for (String action : ALARM_ACTIONS) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context, noteId, action));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The id Integer.MAX_VALUE keeps this placeholder apart from note notifications, which use
        // the note id; stopForeground(true) removes it.
        startForeground(Integer.MAX_VALUE, new NotificationCompat.Builder(this, "com.example.notificationreminders.REMINDER2")
                .setSmallIcon(R.drawable.fulltransparent).setContentTitle(getString(R.string.app_name)).build());
        int noteId = intent.getIntExtra("noteid", 0);
        // String.valueOf turns a null action into "null", which matches no branch, so the service
        // just stops.
        String action = String.valueOf(intent.getAction());
        NoteSchedule schedule = NoteSchedule.getByNoteId(noteId);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Covers both alarm actions; countOccurrence is skipped when there is no schedule, and
        // when it runs it also counts the showing.
        if (action.startsWith("action_execute_snooze")) {
            NoteNotificationData note = NoteNotificationData.load(noteId);
            if (note != null && (schedule == null || countOccurrence(schedule))) {
                HomeFragment.showNotification(this, note);
            }
            // The next schedule is set even when the note was not shown.
            if (schedule != null && action.equals("action_execute_snooze_next_schedule")) {
                HomeFragment.scheduleRecurringReminder(this, schedule);
            }
        } else if (action.equals("action_snooze")) {
            // Removes the shown notification, then sets action_execute_snooze for now plus
            // 1,800,000 ms, which posts without rescheduling.
            manager.cancel(noteId);
            // 30 minutes, the snooze screen's preset.
            scheduleAlarm(this, noteId, System.currentTimeMillis() + 30 * 60 * 1000, "action_execute_snooze");
        } else if (action.equals("action_dismiss")) {
            manager.cancel(noteId);
            // The same intent, still carrying noteid, goes straight to the receiver's onReceive
            // instead of being broadcast.
            new NotificationDismissedReceiver().onReceive(this, intent);
        } else if (action.equals("action_delete")) {
            manager.cancel(noteId);
            getContentResolver().delete(Uri.parse(NotesContentProvider.CONTENT_URI + "/" + noteId), null, null);
            if (schedule != null) NoteSchedule.deleteSchedule(schedule.getId());
            cancelSnoozeAlarm(this, noteId);
        }
        stopForeground(true);
        // Stops only if no newer start has arrived; START_NOT_STICKY means a killed service is not
        // restarted.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * Whether the schedule lets the note show now: for repeat types 1 and 2 only on the chosen
     * days, with "until a date" not after that day, with "a number of times" not once that many
     * were shown. A showing is counted in occurancestillnow.
     */
    private boolean countOccurrence(NoteSchedule schedule) {
        Calendar today = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so Sunday uses index 0.
        String weekday = getResources().getStringArray(R.array.weekdays)[today.get(Calendar.DAY_OF_WEEK) - 1];
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // && binds tighter than ||, so any one test blocks. Example: with the limit at midnight of
        // the 10th, today passes on the 10th and fails on the 11th; with limit 3 and 3 shown it
        // fails. days is matched as a substring and must not be null for types 1 and 2.
        if ((schedule.getRepeatOn() == 1 || schedule.getRepeatOn() == 2) && !schedule.getDays().contains(weekday)
                || schedule.getRepeatTill() == 1 && today.getTimeInMillis() > schedule.getOccurrenceDateLimit()
                || schedule.getRepeatTill() == 2 && schedule.getOccurrencesTillNow() >= schedule.getOccurrenceLimit()) {
            return false;
        }
        ContentValues values = new ContentValues();
        // The stored count rises by one, say 2 to 3; the schedule object passed in keeps its old
        // value.
        values.put("occurancestillnow", schedule.getOccurrencesTillNow() + 1);
        NoteSchedule.updateSchedule(values, schedule.getId());
        return true;
    }
}
