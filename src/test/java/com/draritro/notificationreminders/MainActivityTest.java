/*
 * Drives MainActivity under Robolectric. The tests cover the first fragment it shows, chosen from
 * preferences, and its hand-over to MainDrawerActivity when isLeftDrawer is set. They also cover
 * the custom side menu, which swaps fragments behind a bitmap overlay, the options menu's outgoing
 * intents, and opening a saved note from a noteaction~id intent. Preferences written in one test
 * step stay in effect for the activities started later in the same test. The content helper
 * advances the looper and steps the drawer scroll by hand, so the closing slide finishes before
 * the fragment is read.
 */
package com.draritro.notificationreminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.draritro.notificationreminders.data.NotesContentProvider;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume, so its menus and fragments
        // exist before any assertion.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Lets a drawer slide finish (a drawn frame would call computeScroll) and returns the screen. */
    private static Fragment content(MainActivity activity) {
        // idleFor runs the delayed slide steps, computeScroll settles the drawer, and the second
        // idle runs whatever the close then posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void startsOnTheEditorOrTheListOrHandsOverToTheDrawerScreen() {
        assertTrue(content(start(null)) instanceof HomeFragment);
        // The preference is committed before the next start, so that start opens the list instead
        // of the editor.
        myApplication.preferences.edit().putBoolean("notelistashome", true).commit();
        assertTrue(content(start(null)) instanceof NotesListFragment);

        myApplication.preferences.edit().putBoolean("isLeftDrawer", true).commit();
        // Only create() is driven, because the activity forwards itself during creation. The
        // forwarded intent keeps the action and carries the number after the tilde as the int
        // extra noteid, here 5.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent("noteaction~5")).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainDrawerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("noteaction~5", next.getAction());
        assertEquals(5, next.getIntExtra("noteid", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sideMenuItemsSwitchScreensWithTheReveal() {
        MainActivity activity = start(null);
        View overlay = activity.findViewById(R.id.content_overlay);
        // Indexes follow the drawer's child order. Child 0 is Close, which has no screen, and
        // child 5, Rate Us, also shows the list.
        Class<?>[] screens = {null, HomeFragment.class, NotesListFragment.class, SettingsFragment.class,
                AboutFragment.class, NotesListFragment.class};
        for (int i = 0; i < screens.length; i++) {
            Fragment before = content(activity);
            // Clearing the overlay first lets the later check tell whether this click set a new
            // snapshot.
            overlay.setBackground(null);
            activity.drawerLayout.openDrawer(GravityCompat.START, false);
            // Seven children: the six listed above plus Exit at index 6. The drawer is expected to
            // be refilled on every open, since it is empty after each close.
            assertEquals(7, activity.leftDrawer.getChildCount());
            activity.leftDrawer.getChildAt(i).performClick();
            Fragment after = content(activity);
            assertEquals("the closed drawer is cleared", 0, activity.leftDrawer.getChildCount());
            if (i == 0) {
                assertSame("Close", before, after);
                assertNull(overlay.getBackground());
                continue;
            }
            assertNotSame(before, after);
            assertEquals(screens[i], after.getClass());
            // The old screen's picture lies under the new one while it is revealed.
            assertTrue(overlay.getBackground() instanceof BitmapDrawable);
            if (i == 4) {
                // The About screen fills its version text, which is expected to read 1.0.
                assertEquals("1.0", ((TextView) after.getView().findViewById(R.id.txtAboutVersion)).getText().toString());
            }
        }
        // Rate Us, the last one above, also opened the store.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // isFinishing is checked before the click, so the later assertion shows that Exit caused
        // it.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        assertFalse(activity.isFinishing());
        activity.leftDrawer.getChildAt(6).performClick();
        assertTrue("Exit", activity.isFinishing());
    }

    @Test
    public void optionsMenuReportsSharesAndShowsMoreApps() {
        ShadowActivity activity = shadowOf(start(null));
        // clickMenuItem runs the activity's item handler. Each assertion reads the next started
        // intent in order.
        activity.clickMenuItem(R.id.action_report);
        assertEquals(Intent.ACTION_SENDTO, activity.getNextStartedActivity().getAction());
        activity.clickMenuItem(R.id.action_share);
        // Share goes through a chooser, so the actual share intent is the EXTRA_INTENT of the
        // started one.
        Intent share = activity.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.draritro.notificationreminders",
                share.getStringExtra(Intent.EXTRA_TEXT));
        activity.clickMenuItem(R.id.action_moreApps);
        assertEquals(Intent.ACTION_VIEW, activity.getNextStartedActivity().getAction());
    }

    @Test
    public void noteActionOpensThatNoteInTheEditor() {
        ContentValues values = new ContentValues();
        values.put("notetitle", "Buy milk");
        values.put("notetext", "Two litres");
        // The note goes in through the content provider, and its id is taken from the last segment
        // of the returned URI.
        Uri note = myApplication.appContext.getContentResolver().insert(NotesContentProvider.CONTENT_URI, values);
        MainActivity activity = start(new Intent("noteaction~" + note.getLastPathSegment()));
        // Pending fragment work must finish before the editor's title field is read.
        content(activity);
        assertEquals("Buy milk", ((EditText) activity.findViewById(R.id.txtNewNoteTitle)).getText().toString());
    }
}
