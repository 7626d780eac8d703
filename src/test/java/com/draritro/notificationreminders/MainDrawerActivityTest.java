/*
 * Exercises MainDrawerActivity together with BillingProvider and AdProvider, whose static state
 * the tests set directly. Ad requests are counted through log lines tagged AdProvider, and a
 * purchase is switched on with setPurchasedForTest. Covered are the navigation items, back
 * handling with its one-time ad, opening notes from an intent and from the list, the settings
 * switches, and the promotion banner. The banner test serves the banner's icon from a local HTTP
 * server.
 */
package com.draritro.notificationreminders;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.preference.Preference;
import android.support.design.widget.NavigationView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draritro.notificationreminders.data.NotesContentProvider;
import com.draritro.notificationreminders.marketing.*;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainDrawerActivityTest {

    @After
    public void reset() {
        // Billing and ad state are static and outlive any activity, so they are cleared after
        // every test to keep tests independent.
        BillingProvider.setPurchasedForTest(false);
        AdProvider.setAdApp(null);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static MainDrawerActivity start() {
        return start(MainDrawerActivity.class, null);
    }

    private static Fragment shown(Activity a) {
        // Fragment transactions may be posted, so the looper is idled before the content frame is
        // read.
        shadowOf(getMainLooper()).idle();
        return a.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Runs the menu item's action directly, without opening the drawer.
     */
    private static void nav(Activity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Ads are counted by the log lines under the AdProvider tag. Counts are cumulative within a
     * test, so they are compared with earlier values.
     */
    private static int ads() {
        return ShadowLog.getLogsForTag("AdProvider").size();
    }

    private static String text(Object v) {
        return ((TextView) v).getText().toString();
    }

    private static int saveNote(String title) {
        ContentValues values = new ContentValues();
        values.put("notetitle", title);
        values.put("notetext", title + " text");
        // parseId reads the numeric id at the end of the URI returned by the provider's insert.
        return (int) ContentUris.parseId(myApplication.appContext.getContentResolver()
                .insert(NotesContentProvider.CONTENT_URI, values));
    }

    @Test
    public void navigationItemsDoWhatNavigateToSays() {
        MainDrawerActivity a = start();
        assertTrue(shown(a) instanceof HomeFragment);
        nav(a, R.id.nav_list);
        assertTrue(shown(a) instanceof NotesListFragment);
        nav(a, R.id.nav_settings);
        assertTrue(shown(a) instanceof SettingsFragment);
        // While locked, opening settings adds one ad.
        assertEquals(1, ads());
        nav(a, R.id.nav_home);
        assertTrue(shown(a) instanceof HomeFragment);
        nav(a, R.id.nav_removeAds);
        // Remove-ads starts unlockActivity, which is launched here from that intent. Its purchase
        // is refused, so the refusal text shows and the app stays locked.
        unlockActivity unlock = start(unlockActivity.class, next(a));
        unlock.findViewById(R.id.btnUnlock).performClick();
        assertEquals(unlock.getString(R.string.txt_unlock_refused), text(unlock.findViewById(R.id.txtUnlockResult)));
        assertFalse(myApplication.isAppUnlocked());
        nav(a, R.id.nav_moreapps);
        assertEquals(Intent.ACTION_VIEW, next(a).getAction());
        nav(a, R.id.nav_about);
        // About starts its own activity here, whereas in MainActivity it is a fragment.
        assertEquals("1.0", text(start(aboutAppActivity.class, next(a)).findViewById(R.id.txtAboutVersion)));
        nav(a, R.id.nav_exit);
        assertTrue(a.isFinishing());

        // Once purchased, settings adds no ad, so the count stays 1. The remove-ads item is
        // retitled Share and opens a chooser whose text ends with this package's store id.
        BillingProvider.setPurchasedForTest(true);
        a = start();
        nav(a, R.id.nav_settings);
        assertEquals(1, ads());
        NavigationView menu = a.findViewById(R.id.nav_view);
        assertEquals("Share", menu.getMenu().findItem(R.id.nav_removeAds).getTitle());
        nav(a, R.id.nav_removeAds);
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + a.getPackageName()));
    }

    @Test
    public void backClosesTheDrawerThenShowsTheAdOnceThenLeaves() {
        MainDrawerActivity a = start();
        a.drawerLayout.openDrawer(Gravity.START, false);
        // The first back press only closes the open drawer, so no ad is counted.
        a.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.drawerLayout.computeScroll(); // Robolectric draws nothing, so the closing slide is stepped here
        shadowOf(getMainLooper()).idle();
        assertFalse(a.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(0, ads());
        // With the drawer closed, the first back shows an ad and keeps the activity, and the
        // second back finishes it.
        a.onBackPressed();
        assertEquals(1, ads());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // On a fresh activity the home button follows the same rule: an ad first, bringing the
        // total to 2, then finishing on the next press. The one-time ad is therefore tracked per
        // activity.
        a = start();
        RoboMenuItem home = new RoboMenuItem(android.R.id.home);
        assertTrue(a.onOptionsItemSelected(home));
        assertEquals(2, ads());
        assertFalse(a.isFinishing());
        a.onOptionsItemSelected(home);
        assertTrue(a.isFinishing());

        // When unlocked, back finishes at once without an ad.
        BillingProvider.setPurchasedForTest(true);
        a = start();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void noteActionOpensTheNoteAndNoteListAsHomeStartsOnTheList() {
        // The saved note's id follows noteaction~, and the editor opens with that note loaded.
        MainDrawerActivity a = start(MainDrawerActivity.class, new Intent("noteaction~" + saveNote("Milk")));
        assertTrue(shown(a) instanceof HomeFragment);
        assertEquals("Milk", text(a.findViewById(R.id.txtNewNoteTitle)));

        // With notelistashome set, a plain start shows the list instead of the editor.
        myApplication.preferences.edit().putBoolean("notelistashome", true).commit();
        assertTrue(shown(start()) instanceof NotesListFragment);
    }

    @Test
    public void listShowsSavedNotesNewestFirstAndATapOpensOne() {
        saveNote("First");
        saveNote("Second");
        MainDrawerActivity a = start();
        nav(a, R.id.nav_list);
        // The list is newest first: row 0 is the second note saved, with its title and text in the
        // two standard text views.
        ListView list = ((NotesListFragment) shown(a)).getListView();
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Second", text(row.findViewById(android.R.id.text1)));
        assertEquals("Second text", text(row.findViewById(android.R.id.text2)));
        // Clicking position 1, the older note, swaps in the editor loaded with that note.
        shadowOf(list).performItemClick(1);
        assertTrue(shown(a) instanceof HomeFragment);
        assertEquals("First", text(a.findViewById(R.id.txtNewNoteTitle)));
    }

    @Test
    public void settingsChangeThePreferencesTheCodeReads() {
        // The keys follow the order of the settings list, each paired with the default it is read
        // with. Clicking a row must flip the stored value away from that default.
        String[] keys = {"isLeftDrawer", "notelistashome", "isVibrate", "isPlayTone", "hidestatusicon",
                "actionbuttons", "isWakeup", "closeapp", "persistant", "keyboard", "is24foramt"};
        boolean[] defaults = {false, false, true, true, false, true, true, false, false, true, true};
        MainDrawerActivity a = start();
        nav(a, R.id.nav_settings);
        ListView list = shown(a).getView().findViewById(android.R.id.list);
        assertEquals(keys.length, list.getCount());
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], ((Preference) list.getItemAtPosition(i)).getKey());
            shadowOf(list).performItemClick(i);
            // The key serves as the assertion message, so a failure names the preference.
            assertEquals(keys[i], !defaults[i], myApplication.preferences.getBoolean(keys[i], defaults[i]));
        }
    }

    @Test
    public void adBannerShowsThePromotionOnlyWhileLocked() throws Exception {
        // With no ad app set, the banner stays hidden.
        assertEquals(View.GONE, start().findViewById(R.id.viewAppBrainAdBanner1).getVisibility());

        // A small PNG is served from a local server, and the counter records every fetch.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+"
                + "AAAAEklEQVR42mM4ISf3HxkzkC4AAEG4IDEBR6maAAAAAElFTkSuQmCC");
        AtomicInteger downloads = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back to build the icon URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            downloads.incrementAndGet();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
            // The ad app gives the name, description, icon URL and store link that activities
            // started after this should show.
            AdProvider.setAdApp(new AdAppInfo("Other", "Does more", url, "market://details?id=other.app"));
            MainDrawerActivity a = start();
            assertEquals(View.VISIBLE, a.findViewById(R.id.viewAppBrainAdBanner1).getVisibility());
            assertEquals("Other", text(a.findViewById(R.id.txtAdsAppName)));
            assertEquals("Does more", text(a.findViewById(R.id.txtAdsAppDescription)));
            ImageView icon = a.findViewById(R.id.imgAdsAppIcon);
            // The icon arrives asynchronously. The loop waits up to about four seconds, idling the
            // looper so the loaded image can reach the view.
            for (int i = 0; i < 400 && icon.getDrawable() == null; i++) {
                Thread.sleep(10);
                shadowOf(getMainLooper()).idle();
            }
            assertEquals(4, icon.getDrawable().getIntrinsicWidth());
            // Install starts a view of the store link given above.
            a.findViewById(R.id.btnAdsInstall).performClick();
            assertEquals("market://details?id=other.app", next(a).getDataString());
            // A second screen takes the icon from the cache at once.
            int served = downloads.get();
            assertNotNull(((ImageView) start().findViewById(R.id.imgAdsAppIcon)).getDrawable());
            // An unchanged fetch count means no new request reached the server.
            assertEquals(served, downloads.get());

            BillingProvider.setPurchasedForTest(true);
            // Once purchased, the banner hides even though an ad app is still set.
            assertEquals(View.GONE, start().findViewById(R.id.viewAppBrainAdBanner1).getVisibility());
        } finally {
            // stop(0) shuts the server without delay, and the finally block runs even when an
            // assertion fails.
            server.stop(0);
        }
    }
}
