/*
 * Runs the launcher screen under Robolectric and checks where it sends the user. The isLeftDrawer
 * preference picks between MainActivity and MainDrawerActivity, and a VIEW intent with data stores
 * the isPartnerRewarded flag in the shared preferences.
 */
package com.draritro.notificationreminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** Starts the launcher and returns the screen it opened; it finishes itself. */
    private String opened(Intent intent) {
        // Only create() is driven. The test then reads the finishing flag and the first activity
        // the launcher started.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).create().get();
        assertTrue(launcher.isFinishing());
        return Shadows.shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensTheMainScreenThePreferenceChooses() {
        assertEquals(MainActivity.class.getName(), opened(null));
        // A plain start must leave the reward flag unset, and this is checked before the drawer
        // preference is turned on.
        assertFalse(myApplication.preferences.contains("isPartnerRewarded"));
        myApplication.preferences.edit().putBoolean("isLeftDrawer", true).commit();
        assertEquals(MainDrawerActivity.class.getName(), opened(null));
    }

    @Test
    public void intentDataStoresThePartnerReward() {
        opened(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/partner")));
        assertTrue(myApplication.preferences.getBoolean("isPartnerRewarded", false));
    }
}
