/*
 * Edits and delivers one reminder note. The form saves it to the notes content provider, re-arms
 * every scheduled alarm and, when no schedule is attached, posts the notification straight away.
 * onCreateView wires the form and loads a note if currentNoteId is above zero. The Notify button
 * runs saveNote, then builds a NoteNotificationData from the form for showNotification. State
 * shared across methods is the static currentNoteId (set by newInstance and outliving any one
 * view), scheduleId, the selected icon resources and expandable. The schedule dialog reports its
 * schedule id back through onActivityResult under request code 22081988, which links that schedule
 * to the saved note.
 */
package com.draritro.notificationreminders;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.AppCompatButton;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draritro.notificationreminders.adapter.IconAdapter;
import com.draritro.notificationreminders.adapter.IconItem;
import com.draritro.notificationreminders.data.NoteColumns;
import com.draritro.notificationreminders.data.NoteNotificationData;
import com.draritro.notificationreminders.data.NoteSchedule;
import com.draritro.notificationreminders.data.NotesContentProvider;
import com.draritro.notificationreminders.marketing.AdProvider;
import com.draritro.notificationreminders.marketing.MarketingHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class HomeFragment extends Fragment implements View.OnClickListener, a.a.a.b.b {

    /**
     * The note id is both the "noteid" extra and the request code, so each note gets its own
     * broadcast PendingIntent. With flags 0, a matching PendingIntent that already exists is
     * returned as it is.
     */
    private static PendingIntent buildDismissIntent(Context context, int argnoteid) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("noteid", argnoteid);
        return PendingIntent.getBroadcast(context.getApplicationContext(), argnoteid, intent, 0);
    }
    //region local variables

    static int currentNoteId;
    /**
     * Id of the schedule row tied to the form's note, or 0 when there is none. It is set by
     * loadNote and by onActivityResult, and cleared by resetForm and by Delete.
     */
    int scheduleId = 0;
    /**
     * These hold drawable resource ids, not stored values. saveNote turns them into stored indices
     * with DateFormatter.getIconIndex, and loadNote turns indices back into resources with
     * getIconResource.
     */
    int selectedIcon, selectedBigIcon;
    /**
     * Read from the note's isExpandeble column and written back unchanged on save. It also goes
     * into each NoteNotificationData built by the Notify button.
     */
    long expandable = 0L;
    View rootView;
    /**
     * Kept as a field so the grid's item listener, which is built before the dialog exists, can
     * dismiss it once an icon is picked.
     */
    AlertDialog iconDialog = null;
    /**
     * Captured from the inflated layout before onCreateView replaces the notify button's params.
     * Its width and height are reused each time the button's weight switches between 1 and 3.
     */
    ViewGroup.LayoutParams defaultButtonLayoutParams;
    /**
     * Filled by loadIcons in icon order. The picker grid's click position indexes straight into
     * it.
     */
    ArrayList<IconItem> iconList;
    //endregion local variables

    //region UI control variables
    private TextView scheduleText;
    private EditText titleEdit, contentEdit;
    private CheckBox persistentCheck, expandableCheck, showActionsCheck;
    private AppCompatButton notifyButton, newButton, deleteButton;
    private RelativeLayout expandableLayout, showActionsLayout;
    private LinearLayout scheduleLayout, persistentLayout;
    private ImageView scheduleImage, iconImage;

    //endregion UI control variables

    public static HomeFragment newInstance(int sectionNumber, int noteid) {
        // Besides storing position and noteid in the arguments, this sets the static currentNoteId
        // at once, so the id is already in place for every HomeFragment before onCreateView runs.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);
        args.putInt("noteid", noteid);
        fragment.setArguments(args);
        currentNoteId = noteid;
        return fragment;
    }

    /**
     * Re-arms alarms from every stored schedule. A schedule is passed to
     * scheduleRecurringReminder, with the application context, only when
     * NoteNotificationData.exists reports data for its note id. An empty schedule list arms
     * nothing. Both saveNote and onActivityResult call it after changing a note or its schedule.
     */
    public static void scheduleAllNotes() {
        Log.e("noterror", "scheduleAllNotes starts---------");
        List<NoteSchedule> allschedules = NoteSchedule.getAllSchedules();
        if (allschedules.size() > 0) {
            for (int i = 0; i < allschedules.size(); i++) {
                NoteSchedule noteschedule = allschedules.get(i);
                Log.e("noterror", "shedule id: " + noteschedule.getId() + " noteid: " + noteschedule.getNoteId());
                // Schedules whose note has no notification data are skipped without any alarm.
                boolean notificationExists = NoteNotificationData.exists(noteschedule.getNoteId());
                if (notificationExists) {
                    scheduleRecurringReminder(myApplication.appContext, noteschedule);
                }
            }
        }
        Log.e("noterror", "scheduleAllNotes ends---------");

    }

    /**
     * Builds and posts the notification for one note, following the user's tone, vibration,
     * status-icon and wake-up preferences and the note's own action-button choice. It then sets
     * the note's flag to "notified".
     */
    public static void showNotification(Context mContext, NoteNotificationData notedata) {
        // getDimension returns pixels as a float, and the cast truncates them. The big icon is
        // scaled to the platform's large-icon size.
        int height = (int) mContext.getResources().getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) mContext.getResources().getDimension(android.R.dimen.notification_large_icon_width);
        // The note keeps a stored index for its big icon. DateFormatter.getIconResource maps that
        // index to the drawable decoded here.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                DateFormatter.getIconResource(notedata.getBigIcon()));
        // With filter false the scaling takes nearest pixels without smoothing.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // The channel id string must match the id of a notification channel known to the app for
        // the notification to show on platforms that require channels.
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(mContext)
                .setChannelId("com.example.notificationreminders.REMINDER2")
                .setContentTitle(notedata.getTitle())
                .setLargeIcon(scaledBitmap);
        // A persistent note becomes an ongoing notification that a tap does not remove and a swipe
        // cannot clear. Any other note is auto-cancelled when its content is tapped.
        if (notedata.isPersistent()) {
            nBuilder.setAutoCancel(false);
            nBuilder.setOngoing(true);

        } else {
            nBuilder.setAutoCancel(true);
            nBuilder.setOngoing(false);
        }

        // Each preference read here defaults to on when it has never been set, except
        // hidestatusicon, which defaults to off.
        if (myApplication.preferences.getBoolean("isPlayTone", true)) {
            try {
                // If fetching the default notification sound throws, the exception is swallowed
                // and the notification is posted silent.
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                nBuilder.setSound(notification);
            } catch (Exception ex) {

            }
        }
        if (myApplication.preferences.getBoolean("isVibrate", true)) {
            // For setVibrate the first value is the delay before vibrating and the second is how
            // long it vibrates: wait 1000 ms, then vibrate 1000 ms.
            long[] pattern = {1000, 1000};
            nBuilder.setVibrate(pattern);
            // The colour is ARGB red. The LED stays on 3000 ms and off 3000 ms, and it is set only
            // together with vibration.
            nBuilder.setLights(0xffff0000, 3000, 3000); //you can play with light color, and blinking pattern.
        }
        int smalliconresource = DateFormatter.getIconResource(notedata.getIcon());
        // When hidestatusicon is on, the fulltransparent drawable is used as the small icon in
        // place of the note's own icon.
        nBuilder.setSmallIcon(myApplication.preferences.getBoolean("hidestatusicon", false) ? R.drawable.fulltransparent : smalliconresource);
        NotificationCompat.BigTextStyle noteStyle = new NotificationCompat.BigTextStyle();
        noteStyle.setBigContentTitle(notedata.getTitle());
        noteStyle.bigText(notedata.getText());
        // Android DateFormat's "kk" is the hour from 1 to 24, so a note posted just after midnight
        // shows hour 24 rather than 00.
        noteStyle.setSummaryText(DateFormat.format("yyyy-MM-dd kk:mm", new Date()));
        nBuilder.setStyle(noteStyle);
        // Fires NotificationDismissedReceiver with the note id when the user clears the
        // notification.
        PendingIntent deleteIntent = buildDismissIntent(mContext, notedata.getNoteId());
        nBuilder.setDeleteIntent(deleteIntent);
        Intent iNote = new Intent(mContext, MainDrawerActivity.class);
        // Intent equality ignores extras, and the task-stack PendingIntent below always uses
        // request code 0. Putting the note id in the action keeps each note's content intent
        // distinct, so one note's tap does not open another note.
        iNote.setAction("noteaction~" + notedata.getNoteId());
        iNote.putExtra("noteid", notedata.getNoteId());
        // If MainDrawerActivity is already running, CLEAR_TOP with SINGLE_TOP brings it forward
        // and hands it this intent without creating a new instance.
        iNote.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        // Builds the back stack from MainDrawerActivity's declared parent activities, so Back from
        // the opened note follows that hierarchy.
        stackBuilder.addParentStack(MainDrawerActivity.class);
        stackBuilder.addNextIntent(iNote);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        nBuilder.setContentIntent(resultPendingIntent);
        // Snooze, Read and Delete buttons send the note id to notificationActionService, each with
        // its own action string. They are added only when the note asks for action buttons.
        if (notedata.isShowActionButtons()) {
            Intent snoozeIntent = new Intent(mContext, notificationActionService.class);
            snoozeIntent.setAction("action_snooze");
            snoozeIntent.putExtra("noteid", notedata.getNoteId());
            PendingIntent pendingSnoozeIntent = PendingIntent.getService(mContext.getApplicationContext(), notedata.getNoteId(), snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            nBuilder.addAction(R.drawable.snooze, mContext.getString(R.string.txt_snooze), pendingSnoozeIntent);
            snoozeIntent.setAction("action_dismiss");
            snoozeIntent.putExtra("noteid", notedata.getNoteId());
            PendingIntent pendingDismissIntent = PendingIntent.getService(mContext, notedata.getNoteId(), snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            nBuilder.addAction(R.drawable.dismiss, mContext.getString(R.string.txt_Read), pendingDismissIntent);
            snoozeIntent.setAction("action_delete");
            snoozeIntent.putExtra("noteid", notedata.getNoteId());
            PendingIntent pendingDeleteIntent = PendingIntent.getService(mContext, notedata.getNoteId(), snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            nBuilder.addAction(R.drawable.delete, mContext.getString(R.string.txt_delete), pendingDeleteIntent);

        }
        // Reaching this point requires a non-null NotificationManager from getSystemService,
        // because notify is called on it below.
        NotificationManager mNotifyMgr = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // When isWakeup is on and the screen is off, a bright wake lock switches the screen on.
        // The timeout releases it after 10000 ms, and ON_AFTER_RELEASE keeps the screen lit a
        // little longer after that. Any exception here is ignored, so the notification is still
        // posted.
        if (myApplication.preferences.getBoolean("isWakeup", true)) {
            try {
                PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
                if (!pm.isScreenOn()) {
                    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, mContext.getString(R.string.app_subtitle));
                    wl.acquire(10000);
                }
            } catch (Exception e) {
            }
        }

        // The note id is the notification id. Posting again for the same note replaces its earlier
        // notification, and the Delete button cancels it by that same id.
        mNotifyMgr.notify(notedata.getNoteId(), nBuilder.build());
        // Marks the note's row as notified through its provider URI, CONTENT_URI/noteid, after the
        // notification is posted.
        ContentValues nvalues = new ContentValues();
        nvalues.put("flag", "notified");
        Uri note = Uri.parse(NotesContentProvider.CONTENT_URI + "/" + notedata.getNoteId());
        mContext.getContentResolver().update(note, nvalues, null, null);
    }


    /**
     * Turns one schedule into alarms through notificationActionService.scheduleAlarm, which is
     * called for a time only if that time is not already past. repeatOn 0 uses the schedule's
     * stored date. Values 1 and 2 try today and tomorrow, 3 tries one and two months on, 4 tries
     * one and two years on. Any other value arms nothing. Example with repeatOn 1, schedule time
     * 08:00 and now 09:30: today's 08:00 is past and skipped, so only tomorrow's 08:00 is armed,
     * with action_execute_snooze_next_schedule. With a 10:00 schedule, today's 10:00 is armed with
     * action_execute_snooze and tomorrow's with the next-schedule action.
     */
    public static void scheduleRecurringReminder(Context context, NoteSchedule noteschedule) {
        Log.e("noterror", "scheduleRecurringReminder starts---------");
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(System.currentTimeMillis());
        Calendar scheduletime = Calendar.getInstance();
        scheduletime.setTimeInMillis(noteschedule.getDateInMillis());
        // alarmTime starts as the current moment. Then the hour and minute come from the schedule,
        // and seconds and milliseconds are zeroed so the alarm falls exactly on the minute.
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.set(Calendar.HOUR_OF_DAY, noteschedule.getTimeHours());
        alarmTime.set(Calendar.MINUTE, noteschedule.getTimeMinutes());
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        switch (noteschedule.getRepeatOn()) {
            case 0:
                // One-time reminder: the day, month and year come from the schedule's stored date.
                // If that moment has passed, no alarm is set.
                alarmTime.set(Calendar.DAY_OF_MONTH, scheduletime.get(Calendar.DAY_OF_MONTH));
                alarmTime.set(Calendar.MONTH, scheduletime.get(Calendar.MONTH));
                alarmTime.set(Calendar.YEAR, scheduletime.get(Calendar.YEAR));
                // The comparison uses <=, so an alarm for the current millisecond is still armed.
                if (current.getTimeInMillis() <= alarmTime.getTimeInMillis()) {
                    Log.e("noterror", "Noteid: " + noteschedule.getNoteId() + " repeat on=0: " + DateFormatter.formatDateTime(alarmTime.getTimeInMillis()));
                    notificationActionService.scheduleAlarm(context, noteschedule.getNoteId(), alarmTime.getTimeInMillis(), "action_execute_snooze");
                }
                break;
            case 1:
            case 2:
                // Both 1 and 2 take today's date and then, below, tomorrow's. The value 2 gets no
                // separate handling.
                alarmTime.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
                alarmTime.set(Calendar.MONTH, current.get(Calendar.MONTH));
                alarmTime.set(Calendar.YEAR, current.get(Calendar.YEAR));
                if (current.getTimeInMillis() <= alarmTime.getTimeInMillis()) {
                    Log.e("noterror", "Noteid: " + noteschedule.getNoteId() + " repeat on=1 : " + DateFormatter.formatDateTime(alarmTime.getTimeInMillis()));
                    notificationActionService.scheduleAlarm(context, noteschedule.getNoteId(), alarmTime.getTimeInMillis(), "action_execute_snooze");
                }
                // Calendar.add carries the extra day over month and year ends.
                alarmTime.add(Calendar.DAY_OF_MONTH, 1);
                if (current.getTimeInMillis() <= alarmTime.getTimeInMillis()) {
                    Log.e("noterror", "Noteid: " + noteschedule.getNoteId() + " repeat on=1 nextday : " + DateFormatter.formatDateTime(alarmTime.getTimeInMillis()));
                    notificationActionService.scheduleAlarm(context, noteschedule.getNoteId(), alarmTime.getTimeInMillis(), "action_execute_snooze_next_schedule");
                }
                break;
            case 3:
                //same day next month
                alarmTime.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
                alarmTime.set(Calendar.MONTH, current.get(Calendar.MONTH));
                alarmTime.set(Calendar.YEAR, current.get(Calendar.YEAR));
                // Calendar.add clamps to the end of a shorter month. Adding a month to day 31
                // gives the last day of a 30-day month, and the second add below starts from that
                // clamped day.
                alarmTime.add(Calendar.MONTH, 1);
                if (current.getTimeInMillis() <= alarmTime.getTimeInMillis()) {
                    Log.e("noterror", "Noteid: " + noteschedule.getNoteId() + " repeat on=3 : " + DateFormatter.formatDateTime(alarmTime.getTimeInMillis()));
                    notificationActionService.scheduleAlarm(context, noteschedule.getNoteId(), alarmTime.getTimeInMillis(), "action_execute_snooze");
                }
                // Two months from today, armed with the next-schedule action.
                alarmTime.add(Calendar.MONTH, 1);
                if (current.getTimeInMillis() <= alarmTime.getTimeInMillis()) {
                    Log.e("noterror", "Noteid: " + noteschedule.getNoteId() + " repeat on=3 next month: " + DateFormatter.formatDateTime(alarmTime.getTimeInMillis()));
                    notificationActionService.scheduleAlarm(context, noteschedule.getNoteId(), alarmTime.getTimeInMillis(), "action_execute_snooze_next_schedule");
                }
                break;
            case 4:
                //same day next year
                alarmTime.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
                alarmTime.set(Calendar.MONTH, current.get(Calendar.MONTH));
                alarmTime.set(Calendar.YEAR, current.get(Calendar.YEAR));
                // As with months, adding a year to day 29 of a leap-year February gives day 28.
                alarmTime.add(Calendar.YEAR, 1);
                if (current.getTimeInMillis() <= alarmTime.getTimeInMillis()) {
                    Log.e("noterror", "Noteid: " + noteschedule.getNoteId() + " repeat on=4 : " + DateFormatter.formatDateTime(alarmTime.getTimeInMillis()));
                    notificationActionService.scheduleAlarm(context, noteschedule.getNoteId(), alarmTime.getTimeInMillis(), "action_execute_snooze");
                }
                // Two years from today, armed with the next-schedule action.
                alarmTime.add(Calendar.YEAR, 1);
                if (current.getTimeInMillis() <= alarmTime.getTimeInMillis()) {
                    Log.e("noterror", "Noteid: " + noteschedule.getNoteId() + " repeat on=4 next year : " + DateFormatter.formatDateTime(alarmTime.getTimeInMillis()));
                    notificationActionService.scheduleAlarm(context, noteschedule.getNoteId(), alarmTime.getTimeInMillis(), "action_execute_snooze_next_schedule");
                }
                break;
            // Any other repeatOn value arms nothing.
            default:
                break;
        }
        Log.e("noterror", "scheduleRecurringReminder ends---------");
    }

    /**
     * Clears first, so calling it again does not duplicate entries. It then adds 76 small/big
     * drawable pairs in number order. The picker's click position indexes this list, so the order
     * here decides which icon a grid cell picks.
     */
    private void loadIcons() {
        iconList.clear();
        iconList.add(new IconItem(R.drawable.icon_1, R.drawable.icon_1_big));
        iconList.add(new IconItem(R.drawable.icon_2, R.drawable.icon_2_big));
        iconList.add(new IconItem(R.drawable.icon_3, R.drawable.icon_3_big));
        iconList.add(new IconItem(R.drawable.icon_4, R.drawable.icon_4_big));
        iconList.add(new IconItem(R.drawable.icon_5, R.drawable.icon_5_big));
        iconList.add(new IconItem(R.drawable.icon_6, R.drawable.icon_6_big));
        iconList.add(new IconItem(R.drawable.icon_7, R.drawable.icon_7_big));
        iconList.add(new IconItem(R.drawable.icon_8, R.drawable.icon_8_big));
        iconList.add(new IconItem(R.drawable.icon_9, R.drawable.icon_9_big));
        iconList.add(new IconItem(R.drawable.icon_10, R.drawable.icon_10_big));
        iconList.add(new IconItem(R.drawable.icon_11, R.drawable.icon_11_big));
        iconList.add(new IconItem(R.drawable.icon_12, R.drawable.icon_12_big));
        iconList.add(new IconItem(R.drawable.icon_13, R.drawable.icon_13_big));
        iconList.add(new IconItem(R.drawable.icon_14, R.drawable.icon_14_big));
        iconList.add(new IconItem(R.drawable.icon_15, R.drawable.icon_15_big));
        iconList.add(new IconItem(R.drawable.icon_16, R.drawable.icon_16_big));
        iconList.add(new IconItem(R.drawable.icon_17, R.drawable.icon_17_big));
        iconList.add(new IconItem(R.drawable.icon_18, R.drawable.icon_18_big));
        iconList.add(new IconItem(R.drawable.icon_19, R.drawable.icon_19_big));
        iconList.add(new IconItem(R.drawable.icon_20, R.drawable.icon_20_big));
        iconList.add(new IconItem(R.drawable.icon_21, R.drawable.icon_21_big));
        iconList.add(new IconItem(R.drawable.icon_22, R.drawable.icon_22_big));
        iconList.add(new IconItem(R.drawable.icon_23, R.drawable.icon_23_big));
        iconList.add(new IconItem(R.drawable.icon_24, R.drawable.icon_24_big));
        iconList.add(new IconItem(R.drawable.icon_25, R.drawable.icon_25_big));
        iconList.add(new IconItem(R.drawable.icon_26, R.drawable.icon_26_big));
        iconList.add(new IconItem(R.drawable.icon_27, R.drawable.icon_27_big));
        iconList.add(new IconItem(R.drawable.icon_28, R.drawable.icon_28_big));
        iconList.add(new IconItem(R.drawable.icon_29, R.drawable.icon_29_big));
        iconList.add(new IconItem(R.drawable.icon_30, R.drawable.icon_30_big));
        iconList.add(new IconItem(R.drawable.icon_31, R.drawable.icon_31_big));
        iconList.add(new IconItem(R.drawable.icon_32, R.drawable.icon_32_big));
        iconList.add(new IconItem(R.drawable.icon_33, R.drawable.icon_33_big));
        iconList.add(new IconItem(R.drawable.icon_34, R.drawable.icon_34_big));
        iconList.add(new IconItem(R.drawable.icon_35, R.drawable.icon_35_big));
        iconList.add(new IconItem(R.drawable.icon_36, R.drawable.icon_36_big));
        iconList.add(new IconItem(R.drawable.icon_37, R.drawable.icon_37_big));
        iconList.add(new IconItem(R.drawable.icon_38, R.drawable.icon_38_big));
        iconList.add(new IconItem(R.drawable.icon_39, R.drawable.icon_39_big));
        iconList.add(new IconItem(R.drawable.icon_40, R.drawable.icon_40_big));
        iconList.add(new IconItem(R.drawable.icon_41, R.drawable.icon_41_big));
        iconList.add(new IconItem(R.drawable.icon_42, R.drawable.icon_42_big));
        iconList.add(new IconItem(R.drawable.icon_43, R.drawable.icon_43_big));
        iconList.add(new IconItem(R.drawable.icon_44, R.drawable.icon_44_big));
        iconList.add(new IconItem(R.drawable.icon_45, R.drawable.icon_45_big));
        iconList.add(new IconItem(R.drawable.icon_46, R.drawable.icon_46_big));
        iconList.add(new IconItem(R.drawable.icon_47, R.drawable.icon_47_big));
        iconList.add(new IconItem(R.drawable.icon_48, R.drawable.icon_48_big));
        iconList.add(new IconItem(R.drawable.icon_49, R.drawable.icon_49_big));
        iconList.add(new IconItem(R.drawable.icon_50, R.drawable.icon_50_big));
        iconList.add(new IconItem(R.drawable.icon_51, R.drawable.icon_51_big));
        iconList.add(new IconItem(R.drawable.icon_52, R.drawable.icon_52_big));
        iconList.add(new IconItem(R.drawable.icon_53, R.drawable.icon_53_big));
        iconList.add(new IconItem(R.drawable.icon_54, R.drawable.icon_54_big));
        iconList.add(new IconItem(R.drawable.icon_55, R.drawable.icon_55_big));
        iconList.add(new IconItem(R.drawable.icon_56, R.drawable.icon_56_big));
        iconList.add(new IconItem(R.drawable.icon_57, R.drawable.icon_57_big));
        iconList.add(new IconItem(R.drawable.icon_58, R.drawable.icon_58_big));
        iconList.add(new IconItem(R.drawable.icon_59, R.drawable.icon_59_big));
        iconList.add(new IconItem(R.drawable.icon_60, R.drawable.icon_60_big));
        iconList.add(new IconItem(R.drawable.icon_61, R.drawable.icon_61_big));
        iconList.add(new IconItem(R.drawable.icon_62, R.drawable.icon_62_big));
        iconList.add(new IconItem(R.drawable.icon_63, R.drawable.icon_63_big));
        iconList.add(new IconItem(R.drawable.icon_64, R.drawable.icon_64_big));
        iconList.add(new IconItem(R.drawable.icon_65, R.drawable.icon_65_big));
        iconList.add(new IconItem(R.drawable.icon_66, R.drawable.icon_66_big));
        iconList.add(new IconItem(R.drawable.icon_67, R.drawable.icon_67_big));
        iconList.add(new IconItem(R.drawable.icon_68, R.drawable.icon_68_big));
        iconList.add(new IconItem(R.drawable.icon_69, R.drawable.icon_69_big));
        iconList.add(new IconItem(R.drawable.icon_70, R.drawable.icon_70_big));
        iconList.add(new IconItem(R.drawable.icon_71, R.drawable.icon_71_big));
        iconList.add(new IconItem(R.drawable.icon_72, R.drawable.icon_72_big));
        iconList.add(new IconItem(R.drawable.icon_73, R.drawable.icon_73_big));
        iconList.add(new IconItem(R.drawable.icon_74, R.drawable.icon_74_big));
        iconList.add(new IconItem(R.drawable.icon_75, R.drawable.icon_75_big));
        iconList.add(new IconItem(R.drawable.icon_76, R.drawable.icon_76_big));
    }

    /**
     * Validation comes first. An empty title puts an error and focus on the title with the
     * keyboard shown, and nothing is saved. If the title is present but the content is empty, the
     * same happens on the content field. Otherwise the form is written as a new row or as an
     * update, depending on whether currentNoteId is above zero.
     */
    private void saveNote() {
        if (titleEdit.getText().length() == 0) {
            titleEdit.setError(getString(R.string.txt_note_title_please));
            titleEdit.requestFocus();
            DateFormatter.showKeyboard(titleEdit, getActivity());
        } else if (contentEdit.getText().length() == 0) {
            contentEdit.setError(getString(R.string.txt_note_content_please));
            contentEdit.requestFocus();
            DateFormatter.showKeyboard(contentEdit , getActivity());
        } else {
            ContentValues values = new ContentValues();
            // Every save sets flag to "notified", recordid to 0 and description to an empty
            // string. On an update this overwrites the stored values too.
            values.put("flag", "notified");
            values.put("recordid", 0);
            values.put("notetext", contentEdit.getText().toString());
            values.put("notetitle", titleEdit.getText().toString());
            values.put("description", "");
            // Icons are stored as indices from getIconIndex, not as resource ids, which can differ
            // between builds.
            values.put("icon", DateFormatter.getIconIndex(selectedIcon));
            values.put("bigicon", DateFormatter.getIconIndex(selectedBigIcon));
            values.put("isExpandeble", expandable);
            // Both checkboxes are stored as 1 or 0, which loadNote reads back with an == 0 test.
            values.put("ispersistant", (persistentCheck.isChecked() ? 1 : 0));
            values.put("showactionbuttons", (showActionsCheck.isChecked() ? 1 : 0));
            // createdon is rewritten on every save, updates included.
            values.put("createdon", DateFormatter.formatDate(new Date()));
            if (currentNoteId > 0) {
                //update existing note
                Uri note = Uri.parse(NotesContentProvider.CONTENT_URI + "/" + currentNoteId);
                myApplication.appContext.getContentResolver().update(note, values, null, null);
            } else {
                //save new note
                Uri note = myApplication.appContext.getContentResolver()
                        .insert(NotesContentProvider.CONTENT_URI, values);
                // The new row's id comes from the last segment of the returned URI. Keeping it in
                // currentNoteId makes the next save an update rather than a second insert.
                currentNoteId = (int) ContentUris.parseId(note);
                // A schedule picked before the note existed has no note id yet. It is linked here
                // once the insert has produced one.
                if (currentNoteId > 0 && scheduleId > 0) {
                    ContentValues snvalues = new ContentValues();
                    snvalues.put("noteid", currentNoteId);
                    NoteSchedule.updateSchedule(snvalues, scheduleId);
                }
            }
            DateFormatter.showToast(getString(R.string.txt_note_saved), myApplication.appContext);
            // Re-arms alarms for all schedules, so a changed note or a newly linked schedule takes
            // effect.
            scheduleAllNotes();
            // Once a note exists, Delete and New appear and the notify button drops to weight 1 so
            // it shares its row with them.
            deleteButton.setVisibility(View.VISIBLE);
            newButton.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    defaultButtonLayoutParams.width, defaultButtonLayoutParams.height, 1f);
            notifyButton.setLayoutParams(lp2);
        }
    }

    /**
     * Returns the form to a blank new note: both ids 0, expandable 0, the default icon 25 pair
     * with the placeholder image, "Schedule" shown in white, and the keyboard on the title. The
     * checkboxes keep their current state. Hiding Delete and New goes with the notify button's
     * weight of 3.
     */
    private void resetForm() {

        scheduleText.setTextColor(Color.WHITE);
        currentNoteId = 0;
        scheduleId = 0;
        expandable = 0L;
        iconImage.setImageResource(R.drawable.icon_select);
        selectedIcon = R.drawable.icon_25;
        selectedBigIcon = R.drawable.icon_25_big;
        contentEdit.setText("");
        titleEdit.setText("");
        scheduleText.setText("Schedule");
        titleEdit.requestFocus();
        DateFormatter.showKeyboard(titleEdit, getActivity());
        deleteButton.setVisibility(View.GONE);
        newButton.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                defaultButtonLayoutParams.width, defaultButtonLayoutParams.height, 3f);
        notifyButton.setLayoutParams(lp2);
    }

    public void loadNote(int noteid) {
        // The static id is set before any lookup, so a later saveNote updates this note even if
        // the query finds no row.
        currentNoteId = noteid;

        NoteSchedule noteSchedule = NoteSchedule.getByNoteId(noteid);
        // With no schedule for this note, scheduleId is left at whatever value it already held.
        if (noteSchedule != null) scheduleId = noteSchedule.getId();

        deleteButton.setVisibility(View.VISIBLE);
        newButton.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                defaultButtonLayoutParams.width, defaultButtonLayoutParams.height, 1f);
        notifyButton.setLayoutParams(lp2);

        String[] projection = NoteColumns.ALL_COLUMNS;
        Uri mUri = Uri.parse(NotesContentProvider.CONTENT_URI + "/" + noteid);
        // Queries the single row at CONTENT_URI/noteid. A null or empty cursor leaves the text,
        // checkboxes and icons as they were, though the Delete and New buttons are already shown.
        Cursor cursor = getActivity().getContentResolver().query(mUri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                contentEdit.setText(cursor.getString(cursor.getColumnIndex("notetext")));
                titleEdit.setText(cursor.getString(cursor.getColumnIndex("notetitle")));
                titleEdit.requestFocus();
                if (scheduleId > 0) {
                    if (System.currentTimeMillis() > expandable) {
                        scheduleText.setTextColor(getActivity().getResources().getColor(R.color.validation_text_color));
                    }
                }
                // Stored 0 means unchecked, and any other value means checked.
                if (cursor.getInt(cursor.getColumnIndex("ispersistant")) == 0) {
                    persistentCheck.setChecked(false);
                } else {
                    persistentCheck.setChecked(true);
                }
                if (cursor.getInt(cursor.getColumnIndex("showactionbuttons")) == 0) {
                    showActionsCheck.setChecked(false);
                } else {
                    showActionsCheck.setChecked(true);
                }
                contentEdit.requestFocus();
                DateFormatter.showKeyboard(contentEdit, getActivity());
                // Converts the stored icon indices back to drawable resources, so a later save
                // converts them again without change.
                selectedIcon = DateFormatter.getIconResource(cursor.getInt(cursor.getColumnIndex("icon")));
                selectedBigIcon = DateFormatter.getIconResource(cursor.getInt(cursor.getColumnIndex("bigicon")));
                expandable = cursor.getInt(cursor.getColumnIndex("isExpandeble"));
                iconImage.setImageResource(selectedBigIcon);
            }
            // Closed only inside the null check, after all column reads are done.
            cursor.close();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 22081988 is the request code that onClick passes to setTargetFragment for the schedule
        // dialog. The dialog's chosen id comes back under "SCHEDULE_ID", and 0 is used when it is
        // missing.
        if (requestCode == 22081988 && data.getExtras() != null) {
            scheduleId = data.getExtras().getInt("SCHEDULE_ID", 0);
            // If the note already exists, the schedule is linked and alarms are re-armed now.
            // Otherwise the link waits for saveNote's insert, which uses the stored scheduleId.
            if (currentNoteId > 0) {
                ContentValues snvalues = new ContentValues();
                snvalues.put("noteid", currentNoteId);
                NoteSchedule.updateSchedule(snvalues, scheduleId);
                scheduleAllNotes();
            }
        }

    }

    @Override
    public void onClick(View view) {
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        switch (view.getId()) {
            // Notify needs a title. An empty content field is filled with the title text, so a
            // note with a title alone can still be saved.
            case R.id.btnNotify:
                if (titleEdit.getText().length() == 0) {
                    titleEdit.setError(getString(R.string.txt_note_title_please));
                    titleEdit.requestFocus();
                    DateFormatter.showKeyboard(titleEdit, getActivity());
                } else {
                    if (contentEdit.getText().length() == 0) {
                        contentEdit.setText(titleEdit.getText().toString());
                        contentEdit.setSelected(true);
                    }
                    if (contentEdit.getText().toString().length() > 0 && titleEdit.getText().toString().length() > 0) {
                        // saveNote runs first so that currentNoteId holds the saved row's id when
                        // the notification data is built. The data is then read again from the
                        // fields, not from the database.
                        saveNote();

                        NoteNotificationData note = new NoteNotificationData(
                                DateFormatter.getIconIndex(selectedIcon)
                                , DateFormatter.getIconIndex(selectedBigIcon)
                                , currentNoteId
                                , titleEdit.getText().toString()
                                , contentEdit.getText().toString()
                                , persistentCheck.isChecked()
                                , expandableCheck.isChecked()
                                , showActionsCheck.isChecked()
                                , expandable);
                        // A note with a schedule is not shown now. Its notification comes from the
                        // alarms that saveNote re-armed through scheduleAllNotes.
                        if (scheduleId <= 0) {
                            // if onetime reminder delivery
                            HomeFragment.showNotification(getActivity(), note);
                        }
                        // With closeapp on, the activity closes right after notifying. The ad
                        // check below still runs.
                        if (myApplication.preferences.getBoolean("closeapp", false)) {
                            getActivity().finish();
                        }

                        Random rand = new Random();
                        // nextInt(6) gives 0 to 5, so matching 2 shows an ad on about one Notify
                        // in six while the app is not unlocked.
                        int randomNum = rand.nextInt(6);
                        if (!myApplication.isAppUnlocked())
                            if (randomNum == 2) {
                                myApplication.marketingManager.showAd(getActivity());
                            }
                    }
                }
                break;
            case R.id.btnNew:
                resetForm();
                break;
            case R.id.btnDelete:
                // Does nothing for an unsaved note. Otherwise it cancels the posted notification,
                // deletes the row, deletes the schedule, cancels the snooze alarm, then blanks the
                // text and ids. The icons and checkboxes are left as they are.
                if (currentNoteId > 0) {
                    ((NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE))
                            .cancel(currentNoteId);
                    Uri note = Uri.parse(NotesContentProvider.CONTENT_URI + "/" + currentNoteId);
                    myApplication.appContext.getContentResolver().delete(note, null, null);
                    NoteSchedule.deleteSchedule(scheduleId);
                    notificationActionService.cancelSnoozeAlarm(getActivity().getApplicationContext(), currentNoteId);
                    DateFormatter.showToast(getString(R.string.txt_note_deleted), myApplication.appContext);
                    contentEdit.setText("");
                    titleEdit.setText("");
                    titleEdit.requestFocus();
                    DateFormatter.showKeyboard(titleEdit, getActivity());
                    currentNoteId = 0;
                    scheduleId = 0;
                    deleteButton.setVisibility(View.GONE);
                    newButton.setVisibility(View.GONE);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                            defaultButtonLayoutParams.width, defaultButtonLayoutParams.height, 3f);
                    notifyButton.setLayoutParams(lp2);
                }
                break;
            // Tapping the row around a checkbox flips that checkbox, so the whole row acts as its
            // toggle.
            case R.id.viewExpandable:
                expandableCheck.setChecked(!expandableCheck.isChecked());
                break;
            case R.id.viewPersistant:
                persistentCheck.setChecked(!persistentCheck.isChecked());
                break;
            case R.id.viewShowActionButton:
                showActionsCheck.setChecked(!showActionsCheck.isChecked());
                break;
            // The image and the row both open the schedule dialog. While the app is not unlocked,
            // a promotion is shown on about one tap in six first. The dialog gets the current
            // schedule and note ids, and its result returns to onActivityResult through the target
            // fragment and request code.
            case R.id.viewSchedule:
            case R.id.imgSchedule:
                if (!myApplication.isAppUnlocked()) {
                    Random rand = new Random();
                    int randomNum = rand.nextInt(6);
                    if (randomNum == 2) {
                        AdProvider.showPromotion(getActivity());
                    }
                }
                ScheduleDialogFragment scheduledialog = new ScheduleDialogFragment();
                Bundle extras = new Bundle();
                extras.putInt("SCHEDULE_ID", scheduleId);
                extras.putInt("NOTE_ID", currentNoteId);
                scheduledialog.setArguments(extras);
                scheduledialog.setTargetFragment(HomeFragment.this, 22081988);
                scheduledialog.show(getActivity().getFragmentManager(), scheduledialog.getClass().getName());
                break;
            // Builds a new dark-themed dialog each time, with a four-column grid over iconList.
            case R.id.imgselectIcons:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK);

                GridView gridview = new GridView(getActivity());

                gridview.setAdapter(new IconAdapter(getActivity(), iconList));
                gridview.setNumColumns(4);
                gridview.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // The position indexes iconList directly, so IconAdapter has to show the
                        // icons in iconList order. getBigIconRes supplies the large icon.
                        selectedIcon = iconList.get(position).getIconRes();
                        selectedBigIcon = iconList.get(position).getBigIconRes();
                        iconImage.setImageResource(selectedBigIcon);
                        // Dismisses the dialog stored in iconDialog, which by the time of any
                        // click is the dialog created just below.
                        iconDialog.dismiss();
                    }
                });
                builder.setView(gridview);
                iconDialog = builder.create();
                iconDialog.show();

                break;
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added elsewhere, so the menu holds only menu_main's items.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each ad item is consumed here. Any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_ad1:
                MarketingHelper.showFirstAd(getActivity());
                return true;
            case R.id.action_ad2:
                MarketingHelper.showSecondAd();
                return true;
            case R.id.action_ad3:
                MarketingHelper.showThirdAd(getActivity());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the bitmap that DateFormatter.takeScreenshot produces from this fragment's root
     * view.
     */
    @Override
    public Bitmap b() {
        return DateFormatter.takeScreenshot(rootView);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(R.layout.mainpage_layout, container, false);
        // The inflated view is stored in the field as well as the local variable, because b()
        // needs it later for screenshots.
        this.rootView = rootView;
        // A new list for each view, filled by loadIcons below before the picker can be opened.
        iconList = new ArrayList<IconItem>();
        scheduleText = (TextView) rootView.findViewById(R.id.txtScheduleDateTime);
        titleEdit = (EditText) rootView.findViewById(R.id.txtNewNoteTitle);
        titleEdit.requestFocus();
        contentEdit = (EditText) rootView.findViewById(R.id.txtNewNoteText);
        persistentCheck = (CheckBox) rootView.findViewById(R.id.chkNewIsPersistant);
        persistentCheck.setOnClickListener(this);
        expandableCheck = (CheckBox) rootView.findViewById(R.id.chkIsExpandable);
        expandableCheck.setOnClickListener(this);
        showActionsCheck = (CheckBox) rootView.findViewById(R.id.chkShowActionButtons);
        showActionsCheck.setOnClickListener(this);
        notifyButton = (AppCompatButton) rootView.findViewById(R.id.btnNotify);
        notifyButton.setOnClickListener(this);
        // Must be read before the setLayoutParams call below. After that call the button holds the
        // new weighted params, and the original width and height would be lost.
        defaultButtonLayoutParams = notifyButton.getLayoutParams();
        newButton = (AppCompatButton) rootView.findViewById(R.id.btnNew);
        newButton.setOnClickListener(this);
        deleteButton = (AppCompatButton) rootView.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        // Starts at weight 3 because a new form has Delete and New hidden.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 3f);
        notifyButton.setLayoutParams(lp2);
        loadIcons();

        scheduleImage = (ImageView) rootView.findViewById(R.id.imgSchedule);
        scheduleImage.setOnClickListener(this);

        iconImage = (ImageView) rootView.findViewById(R.id.imgselectIcons);
        iconImage.setImageResource(R.drawable.icon_select);
        // These defaults match resetForm, so an icon is stored even if the user never opens the
        // picker.
        selectedIcon = R.drawable.icon_25;
        selectedBigIcon = R.drawable.icon_25_big;
        iconImage.setOnClickListener(this);

        expandableLayout = (RelativeLayout) rootView.findViewById(R.id.viewExpandable);
        expandableLayout.setOnClickListener(this);

        persistentLayout = (LinearLayout) rootView.findViewById(R.id.viewPersistant);

        scheduleLayout = (LinearLayout) rootView.findViewById(R.id.viewSchedule);
        scheduleLayout.setOnClickListener(this);

        showActionsLayout = (RelativeLayout) rootView.findViewById(R.id.viewShowActionButton);
        showActionsLayout.setOnClickListener(this);

        // A persistent check defaults to off and action buttons default to on. Both come from the
        // stored preferences, and loadNote may override them from the note.
        if (myApplication.preferences.getBoolean("persistant", false)) {
            persistentCheck.setChecked(true);
        }
        // actionbuttons
        if (myApplication.preferences.getBoolean("actionbuttons", true))
            showActionsCheck.setChecked(true);
        //keyboard

        if (myApplication.preferences.getBoolean("keyboard", true)) {
            // With the keyboard preference on, which is the default, the soft keyboard is asked to
            // show when the window opens.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // The arguments' noteid wins; without one, the static currentNoteId (a note saved in this
        // form before its view was recreated) is loaded.
        if (getArguments() != null && getArguments().getInt("noteid") > 0)
            currentNoteId=getArguments().getInt("noteid");
        // Loads the note only after every view has been found, because loadNote writes to the
        // fields and buttons.
        if (currentNoteId > 0)
        {
            loadNote(currentNoteId);
        }

        return rootView;
    }


}
