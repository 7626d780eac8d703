/*
 * Drives the schedule dialog through the real activity under Robolectric and checks that each
 * control writes straight into its stored NoteSchedule. Each test opens the main activity, takes
 * its editor fragment and opens the dialog from the clock image. The helpers click, select or
 * confirm and then drain the main looper, so posted work has run before the asserts. The first
 * test follows one schedule from creation, through saving a note and the alarm that follows, to
 * reopening. The second test checks that a locked choice is refused.
 */
package com.draritro.notificationreminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.draritro.notificationreminders.data.NoteSchedule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleDialogTest {

    private Activity activity;
    private HomeFragment editor;

    @Before
    public void openEditor() {
        // setup() runs create, start and resume, but fragment transactions are posted to the main
        // looper, so idle() must run before the fragment lookup or it can find nothing.
        activity = Robolectric.buildActivity(MainDrawerActivity.class).setup().get();
        idle();
        editor = (HomeFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Clicks the editor's clock image: the dialog it opens. */
    private ScheduleDialogFragment openDialog() {
        activity.findViewById(R.id.imgSchedule).performClick();
        idle();
        // The dialog is found by its class name as tag; null here means the click did not add it
        // under that tag.
        return (ScheduleDialogFragment) activity.getFragmentManager()
                .findFragmentByTag(ScheduleDialogFragment.class.getName());
    }

    private static void idle() {
        // Runs every task queued on the main looper that is due now; callers use it after any
        // action whose effect is posted rather than done at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void select(View view, int id, int position) {
        ((Spinner) view.findViewById(id)).setSelection(position);
        // onItemSelected is posted, so without this idle the stored schedule would not change
        // before the caller's assert.
        idle();
    }

    private static boolean shown(View view, int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks the row, sets the date in the picker it opens and confirms. */
    private static void pickDate(View view, int row, int year, int month, int day) {
        view.findViewById(row).performClick();
        // Takes the most recently shown dialog, so the row click must have shown the picker before
        // this line.
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based: (2030, 0, 15) is shown as 2030-01-15.
        picker.updateDate(year, month, day);
        confirm(picker);
    }

    @Test
    public void dialogStoresEachChoiceAndTheEditorLinksAndQueuesIt() {
        ScheduleDialogFragment dialog = openDialog();
        View view = dialog.getView();
        int id = dialog.scheduleId;
        // A schedule is stored as soon as the dialog opens, before any choice and with no note id
        // (0).
        NoteSchedule stored = NoteSchedule.getSchedule(id);
        assertEquals(0, stored.getNoteId());
        assertEquals(0, stored.getRepeatOn());
        assertFalse(shown(view, R.id.viewDays) || shown(view, R.id.viewRepeatForever));

        select(view, R.id.ddlRepeatSelection, 1);
        assertEquals(1, NoteSchedule.getSchedule(id).getRepeatOn());
        assertTrue(shown(view, R.id.viewDays) && shown(view, R.id.viewRepeatForever));
        assertFalse(shown(view, R.id.viewTillDate) || shown(view, R.id.viewNoOfOccurance));

        // Every day is chosen at first; unticking Sunday stores the other six.
        view.findViewById(R.id.viewDays).performClick();
        idle();
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 is Sunday; the stored string lists the remaining days from Monday, joined by ",
        // ".
        shadowOf(days).clickOnItem(0);
        confirm(days);
        assertEquals("Monday, Tuesday, Wednesday, Thursday, Friday, Saturday", NoteSchedule.getSchedule(id).getDays());
        // Unticking the other six too shows a warning, and the stored days stay.
        view.findViewById(R.id.viewDays).performClick();
        idle();
        days = ShadowAlertDialog.getLatestAlertDialog();
        // Items 1 to 6 untick Monday to Saturday, leaving no day chosen.
        for (int day = 1; day < 7; day++) shadowOf(days).clickOnItem(day);
        confirm(days);
        assertEquals("Monday, Tuesday, Wednesday, Thursday, Friday, Saturday", NoteSchedule.getSchedule(id).getDays());

        pickDate(view, R.id.viewSelectDate, 2030, 0, 15);
        // The expected millis come from the same helper with the same zero-based arguments, so no
        // time zone arithmetic is needed in the test.
        assertEquals(Constants.getTimeInMili(2030, 0, 15), NoteSchedule.getSchedule(id).getDateInMillis());
        assertEquals("2030-01-15", ((TextView) view.findViewById(R.id.txtDate)).getText().toString());

        view.findViewById(R.id.viewSelectTime).performClick();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(23, 59);
        confirm(time);
        stored = NoteSchedule.getSchedule(id);
        // Hours and minutes are folded into one number, 23 * 60 + 59 = 1439, so a single assert
        // checks both.
        assertEquals(23 * 60 + 59, stored.getTimeHours() * 60 + stored.getTimeMinutes());

        select(view, R.id.ddlRepeatForever, 1);
        assertTrue(shown(view, R.id.viewTillDate) && !shown(view, R.id.viewNoOfOccurance));
        pickDate(view, R.id.viewTillDate, 2031, 5, 1);
        stored = NoteSchedule.getSchedule(id);
        // The stored repeatTill equals the spinner position chosen: 1 here, 2 below.
        assertEquals(1, stored.getRepeatTill());
        assertEquals(Constants.getTimeInMili(2031, 5, 1), stored.getOccurrenceDateLimit());

        select(view, R.id.ddlRepeatForever, 2);
        assertTrue(!shown(view, R.id.viewTillDate) && shown(view, R.id.viewNoOfOccurance));
        ((EditText) view.findViewById(R.id.txtNoOfOccuracnce)).setText("7");
        // No idle follows setText, so the occurrence count must be stored while the text changes.
        stored = NoteSchedule.getSchedule(id);
        assertEquals(2, stored.getRepeatTill());
        assertEquals(7, stored.getOccurrenceLimit());

        // OK closes it; the id reaches the editor, which links it when the note is saved.
        view.findViewById(R.id.btnScheduleOk).performClick();
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag(ScheduleDialogFragment.class.getName()));
        assertEquals(id, editor.scheduleId);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Closing the dialog alone queues no alarm; this changes only once the note is saved.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        ((EditText) activity.findViewById(R.id.txtNewNoteTitle)).setText("Water the plants");
        activity.findViewById(R.id.btnNotify).performClick();
        // The click is not followed by idle, so linking the schedule to the new note id and
        // queueing the alarm both happen during the click.
        assertEquals(id, NoteSchedule.getByNoteId(HomeFragment.currentNoteId).getId());
        assertFalse(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // Opened again, it loads that schedule and shows its rows.
        int count = NoteSchedule.getAllSchedules().size();
        view = openDialog().getView();
        // The unchanged count shows that reopening loads the linked schedule instead of storing a
        // new one.
        assertEquals(count, NoteSchedule.getAllSchedules().size());
        assertEquals(1, ((Spinner) view.findViewById(R.id.ddlRepeatSelection)).getSelectedItemPosition());
        assertTrue(shown(view, R.id.viewDays) && shown(view, R.id.viewNoOfOccurance));
        assertEquals("7", ((EditText) view.findViewById(R.id.txtNoOfOccuracnce)).getText().toString());
    }

    @Test
    public void monthlyWhileLockedFallsBackAndOpensUnlock() {
        ScheduleDialogFragment dialog = openDialog();
        select(dialog.getView(), R.id.ddlRepeatSelection, 3);
        assertEquals(0, ((Spinner) dialog.getView().findViewById(R.id.ddlRepeatSelection)).getSelectedItemPosition());
        assertEquals(0, NoteSchedule.getSchedule(dialog.scheduleId).getRepeatOn());
        assertEquals(unlockActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
