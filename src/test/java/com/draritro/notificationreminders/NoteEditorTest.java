/*
 * Each test opens a fresh MainDrawerActivity, whose first screen is the HomeFragment editor, and
 * drives it through its views. writeAndNotify fills the title and text, clicks Notify, and reads
 * the saved note's id from the static HomeFragment.currentNoteId. Notifications are read from the
 * NotificationManager shadow, and note state from the provider's flag column, which reads notified
 * or dismissed or vanishes with the row. notificationActionService is started directly with an
 * action and a noteid extra. This lets snooze, dismiss, delete and scheduled repeats be checked
 * without waiting.
 */
package com.draritro.notificationreminders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.draritro.notificationreminders.data.NoteNotificationData;
import com.draritro.notificationreminders.data.NoteSchedule;
import com.draritro.notificationreminders.data.NotesContentProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The note editor in the drawer screen, its notification, alarms and the notification's buttons. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {

    /**
     * Rebuilt before every test, so each test starts on a new editor.
     */
    private MainDrawerActivity activity;
    private NotificationManager notifications;

    @Before
    public void openEditor() {
        // setup() brings the activity to resume, so the editor fragment's views exist.
        activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private <T extends android.view.View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    private int writeAndNotify(String title, String text) {
        ((EditText) view(R.id.txtNewNoteTitle)).setText(title);
        ((EditText) view(R.id.txtNewNoteText)).setText(text);
        view(R.id.btnNotify).performClick();
        // 0 means nothing was saved. Otherwise the value is the note's row id, which also serves
        // as its notification id.
        return HomeFragment.currentNoteId;
    }

    private String flag(int noteId) {
        return column(noteId, "flag");
    }

    /**
     * Queries the single-note URI, CONTENT_URI/id, for one column. The result is null when no row
     * matches.
     */
    private String column(int noteId, String column) {
        Cursor c = activity.getContentResolver().query(Uri.parse(NotesContentProvider.CONTENT_URI + "/" + noteId),
                new String[]{column}, null, null, null);
        String flag = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return flag;
    }

    @Test
    public void notifyRefusesEmptyTitleThenSavesAndPostsTheNote() {
        // An empty title stops the save: the id stays 0, the field shows an error, and nothing is
        // posted.
        assertEquals(0, writeAndNotify("", "text"));
        assertEquals(activity.getString(R.string.txt_note_title_please), ((EditText) view(R.id.txtNewNoteTitle)).getError());
        assertEquals(0, notifications.getActiveNotifications().length);

        ((CheckBox) view(R.id.chkNewIsPersistant)).setChecked(true);
        // With persistent checked, the post has the ongoing flag, icon_25 as the default small
        // icon, a large icon, three action buttons, and the flag notified.
        int id = writeAndNotify("Milk", "Buy two");
        Notification n = shadowOf(notifications).getNotification(id);
        assertEquals("Milk", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Buy two", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.drawable.icon_25, n.getSmallIcon().getResId());
        assertNotNull(n.getLargeIcon());
        assertEquals(3, n.actions.length);
        assertEquals("notified", flag(id));

        // Hiding the status icon switches to a transparent small icon, and unchecking both boxes
        // drops the ongoing flag and the buttons.
        myApplication.preferences.edit().putBoolean("hidestatusicon", true).commit();
        ((CheckBox) view(R.id.chkNewIsPersistant)).setChecked(false);
        ((CheckBox) view(R.id.chkShowActionButtons)).setChecked(false);
        // Notifying again while the same note is open updates that row and notification under the
        // same id instead of adding a note.
        assertEquals(id, writeAndNotify("Milk", "Buy three"));
        assertEquals("Buy three", column(id, "notetext"));
        n = shadowOf(notifications).getNotification(id);
        assertEquals(R.drawable.fulltransparent, n.getSmallIcon().getResId());
        assertNull(n.actions);
        assertEquals(0, n.flags & Notification.FLAG_ONGOING_EVENT);
    }

    @Test
    public void iconPickerSetsThePairThatIsStoredAndShown() {
        // The picker is an AlertDialog holding a GridView. Clicking position 9 is expected to
        // select icon_10 and its partner icon_10_big.
        view(R.id.imgselectIcons).performClick();
        GridView grid = (GridView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        grid.performItemClick(null, 9, 9);
        int id = writeAndNotify("Pick", "icon");
        assertEquals(R.drawable.icon_10, shadowOf(notifications).getNotification(id).getSmallIcon().getResId());

        // newInstance(0, id) opens the stored note. Its fields show that both icons were saved
        // with it.
        HomeFragment opened = HomeFragment.newInstance(0, id);
        activity.getFragmentManager().beginTransaction().replace(R.id.content_frame, opened).commitNow();
        assertEquals(R.drawable.icon_10, opened.selectedIcon);
        assertEquals(R.drawable.icon_10_big, opened.selectedBigIcon);
    }

    @Test
    public void openedNoteShowsItsValuesNewClearsAndDeleteRemovesEverything() {
        ((CheckBox) view(R.id.chkShowActionButtons)).setChecked(false);
        int id = writeAndNotify("Call", "Mum");
        // A recreated view shows the note just saved, not an empty new one.
        HomeFragment editor = (HomeFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        // Detaching and attaching rebuilds the fragment's view while keeping the same fragment
        // instance.
        activity.getFragmentManager().beginTransaction().detach(editor).commitNow();
        activity.getFragmentManager().beginTransaction().attach(editor).commitNow();
        assertEquals("Call", ((EditText) view(R.id.txtNewNoteTitle)).getText().toString());
        // A schedule and a pending alarm are added so the delete below has one of each to remove.
        NoteSchedule schedule = new NoteSchedule();
        schedule.setNoteId(id);
        NoteSchedule.insertSchedule(schedule);
        notificationActionService.scheduleAlarm(activity, id, System.currentTimeMillis() + 60000, "action_execute_snooze");

        // New clears the form and resets currentNoteId to 0, so the next Notify makes a new note.
        view(R.id.btnNew).performClick();
        assertEquals("", ((EditText) view(R.id.txtNewNoteTitle)).getText().toString());
        assertEquals(0, HomeFragment.currentNoteId);

        activity.getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, HomeFragment.newInstance(0, id)).commitNow();
        assertEquals("Call", ((EditText) view(R.id.txtNewNoteTitle)).getText().toString());
        assertEquals("Mum", ((EditText) view(R.id.txtNewNoteText)).getText().toString());
        // The unchecked action-button box was stored with the note and comes back.
        assertFalse(((CheckBox) view(R.id.chkShowActionButtons)).isChecked());

        // Delete is expected to remove the row, its schedule, its notification and the pending
        // alarm together.
        view(R.id.btnDelete).performClick();
        assertNull(flag(id));
        assertNull(NoteSchedule.getByNoteId(id));
        assertNull(shadowOf(notifications).getNotification(id));
        assertTrue(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        // The deleted note's schedule is gone from the form: the next note is shown at once.
        assertNotNull(shadowOf(notifications).getNotification(writeAndNotify("Next", "one")));
    }

    @Test
    public void firedAlarmReachesTheServiceWhichPostsTheNote() {
        // The note is inserted straight into the provider with its icon values, bypassing the
        // editor.
        ContentValues values = new ContentValues();
        values.put("notetitle", "Alarm");
        values.put("notetext", "rings");
        values.put("icon", 3);
        values.put("bigicon", 103);
        int id = (int) android.content.ContentUris.parseId(activity.getContentResolver().insert(NotesContentProvider.CONTENT_URI, values));
        notificationActionService.scheduleAlarm(activity, id, System.currentTimeMillis() + 1000, "action_execute_snooze");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // Firing the alarm sends its pending intent, and idling lets that start the service.
        // Robolectric only records started services, so the test starts it by hand with the
        // recorded intent.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("action_execute_snooze", started.getAction());
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand.
        Robolectric.buildService(notificationActionService.class, started).startCommand(0, 1);
        assertEquals("Alarm", shadowOf(notifications).getNotification(id).extras.getString(Notification.EXTRA_TITLE));
    }

    /** Starts the service as a button or an alarm does. */
    private void start(String action, int noteId) {
        Intent intent = new Intent(activity, notificationActionService.class).setAction(action).putExtra("noteid", noteId);
        Robolectric.buildService(notificationActionService.class, intent).startCommand(0, 1);
    }

    @Test
    public void notificationButtonsSnoozeReadDeleteAndSwipe() {
        int id = writeAndNotify("Buttons", "all");
        Notification n = shadowOf(notifications).getNotification(id);

        // Snooze removes the notification and sets an alarm about 30 minutes ahead. The 5-second
        // tolerance covers time spent in the test.
        start("action_snooze", id);
        assertNull(shadowOf(notifications).getNotification(id));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(30 * 60000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 5000);

        // Dismiss writes dismissed into the note's flag.
        start("action_dismiss", id);
        assertEquals("dismissed", flag(id));

        // The note is posted again and its delete intent is delivered, as a swipe would deliver
        // it, leaving the flag dismissed.
        HomeFragment.showNotification(activity, NoteNotificationData.load(id));
        new NotificationDismissedReceiver().onReceive(activity, shadowOf(n.deleteIntent).getSavedIntent());
        assertEquals("dismissed", flag(id));

        // Delete removes both the row and the notification.
        start("action_delete", id);
        assertNull(flag(id));
        assertNull(shadowOf(notifications).getNotification(id));
    }

    private boolean fire(int noteId) {
        // Clearing all notifications first makes the result show only whether this run posted one.
        notifications.cancelAll();
        start("action_execute_snooze_next_schedule", noteId);
        return shadowOf(notifications).getNotification(noteId) != null;
    }

    @Test
    public void scheduledAlarmPostsOnlyWhileTheScheduleAllows() {
        int id = writeAndNotify("Daily", "pill");
        String[] weekdays = activity.getResources().getStringArray(R.array.weekdays);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The test uses weekdays[day - 1] as
        // today and weekdays[day % 7] as the next day, so Saturday (7) wraps to index 0.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        NoteSchedule schedule = new NoteSchedule();
        schedule.setNoteId(id);
        schedule.setRepeatOn(1);
        schedule.setDays(weekdays[day % 7]);
        schedule.setRepeatTill(2);
        schedule.setOccurrenceLimit(1);
        int scheduleId = NoteSchedule.insertSchedule(schedule).getId();
        // Only the next day is listed, so a run today posts nothing.
        assertFalse(fire(id));

        ContentValues values = new ContentValues();
        // Adding today lets one run post and raises the occurrence count to 1. With a limit of 1,
        // the run after that posts nothing.
        values.put("days", weekdays[day - 1] + ", " + weekdays[day % 7]);
        NoteSchedule.updateSchedule(values, scheduleId);
        assertTrue(fire(id));
        assertEquals(1, NoteSchedule.getSchedule(scheduleId).getOccurrencesTillNow());
        assertFalse(fire(id));

        values.clear();
        // With repeattill 1 and a date limit one day (86400000 ms) in the past, nothing posts.
        // Moving the limit to now lets a run post again, even though the occurrence limit was
        // already reached.
        values.put("repeattill", 1);
        values.put("occurancedatelimitinmili", System.currentTimeMillis() - 86400000L);
        NoteSchedule.updateSchedule(values, scheduleId);
        assertFalse(fire(id));
        values.put("occurancedatelimitinmili", System.currentTimeMillis());
        NoteSchedule.updateSchedule(values, scheduleId);
        assertTrue(fire(id));
    }

    @Test
    public void startupPostsAgainOnlyThePersistentNotesNoLongerShowing() {
        ((CheckBox) view(R.id.chkNewIsPersistant)).setChecked(true);
        // Only the first note is persistent, and New between the two makes the second a separate
        // note.
        int persistent = writeAndNotify("Stay", "here");
        view(R.id.btnNew).performClick();
        ((CheckBox) view(R.id.chkNewIsPersistant)).setChecked(false);
        int plain = writeAndNotify("Go", "away");
        notifications.cancelAll();
        // Every notification was cancelled beforehand. refresh then brings back only the
        // persistent note.
        StartupHelper.refresh(activity);
        assertNotNull(shadowOf(notifications).getNotification(persistent));
        assertNull(shadowOf(notifications).getNotification(plain));
    }

    @Test
    public void adMenuItemsAskTheAdService() {
        // Each ad item goes straight to the fragment's handler, which returns true and adds one
        // AdProvider log line.
        HomeFragment editor = (HomeFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        int before = ShadowLog.getLogsForTag("AdProvider").size();
        for (int item : new int[]{R.id.action_ad1, R.id.action_ad2, R.id.action_ad3}) {
            assertTrue(editor.onOptionsItemSelected(new RoboMenuItem(item)));
        }
        assertEquals(3, ShadowLog.getLogsForTag("AdProvider").size() - before);
    }
}
