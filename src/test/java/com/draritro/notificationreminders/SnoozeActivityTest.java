/*
 * Checks the snooze slider by sending touches to the centres of its seven equal parts. A down or
 * move on parts 0 to 5 writes that preset into the label. Part 6 opens the custom minutes entry
 * with 120 filled in, and moving back to a preset hides it again. Lifting on the part already
 * selected confirms that preset.
 */
package com.draritro.notificationreminders;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnoozeActivityTest {

    private View slider;

    /** Touches the slider in the middle of the i-th of its seven equal parts. */
    private void touch(int action, int i) {
        // Centre of part i of seven: i = 2 gives 5/14 of the width, the middle of the third part.
        float x = slider.getWidth() * (2 * i + 1) / 14f;
        // Down and event times are both 0 and there is no meta state; y is the vertical middle of
        // the slider.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, slider.getHeight() / 2f, 0));
    }

    @Test
    public void sliderPicksPresetsAndCustomMinutes() {
        Activity activity = Robolectric.buildActivity(SnoozeActivity.class).setup().get();
        slider = activity.findViewById(R.id.rsv_small);
        TextView label = activity.findViewById(R.id.txtSnoozeMinutes);
        View custom = activity.findViewById(R.id.viewEnterMinutes);
        // Starts at index 2 (30 minutes) but the label is only written by a slide.
        assertEquals("", label.getText().toString());
        assertEquals(View.GONE, custom.getVisibility());

        // Lifting on the current position confirms it.
        touch(MotionEvent.ACTION_DOWN, 2);
        touch(MotionEvent.ACTION_UP, 2);
        assertEquals("Snooze in Minutes: 30", label.getText().toString());

        // Presets for parts 0 to 5, in order; part 6 is handled as the custom choice below.
        int[] minutes = {5, 15, 30, 45, 60, 90};
        for (int i = 0; i < minutes.length; i++) {
            touch(MotionEvent.ACTION_DOWN, i);
            assertEquals("Snooze in Minutes: " + minutes[i], label.getText().toString());
        }

        touch(MotionEvent.ACTION_MOVE, 6);
        assertEquals(View.VISIBLE, custom.getVisibility());
        // The custom field is filled with 120 when it appears.
        assertEquals("120", ((TextView) activity.findViewById(R.id.txtMinutes)).getText().toString());
        touch(MotionEvent.ACTION_MOVE, 4);
        assertEquals(View.GONE, custom.getVisibility());
        // Returning to part 4 restores its preset label, 60.
        assertEquals("Snooze in Minutes: 60", label.getText().toString());
    }
}
