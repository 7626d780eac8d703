/*
 * Lets the user pick a snooze length: a slider maps its first six positions to fixed minute counts
 * shown in a label, and position 6 reveals a text field for a custom count prefilled with 120.
 */
package com.draritro.notificationreminders;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritro.notificationreminders.widgets.rangbar.RangeSliderView;

public class SnoozeActivity extends Activity implements View.OnClickListener {

    private ImageView okButton;
    private EditText minutesInput;
    private LinearLayout enterMinutesLayout;
    private TextView minutesLabel;
    private RangeSliderView rangeSlider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snooze_activity);

        okButton = (ImageView) findViewById(R.id.imgOk);
        okButton.setOnClickListener(this);

        minutesInput = (EditText) findViewById(R.id.txtMinutes);
        minutesInput.setText("120");

        enterMinutesLayout = (LinearLayout) findViewById(R.id.viewEnterMinutes);
        // The custom-minutes field starts hidden and is shown only when the slider reaches
        // position 6.
        enterMinutesLayout.setVisibility(View.GONE);

        minutesLabel = (TextView) findViewById(R.id.txtSnoozeMinutes);

        rangeSlider = (RangeSliderView) findViewById(R.id.rsv_small);
        // Starts the slider at index 2, the 30-minute preset, before the listener is attached; the
        // label text is written only by showPreset.
        rangeSlider.setInitialIndex(2);

        RangeSliderView.OnSlideListener snoozeSelector = new RangeSliderView.OnSlideListener() {

            @Override
            public void onSlide(int index) {

                showPreset(index);

            }
        };

        rangeSlider.setOnSlideListener(snoozeSelector);
    }

    private void showPreset(int index) {

        // Hiding the custom field first means moving away from position 6 hides it again.
        this.enterMinutesLayout.setVisibility(View.GONE);

        // Indexes 0 to 5 map to 5, 15, 30, 45, 60 and 90 minutes; any other index only hides the
        // custom field and leaves the label unchanged.
        switch (index) {

            case 0:
                this.minutesLabel.setText("Snooze in Minutes: 5");
                break;
            case 1:
                this.minutesLabel.setText("Snooze in Minutes: 15");
                break;
            case 2:
                this.minutesLabel.setText("Snooze in Minutes: 30");
                break;
            case 3:
                this.minutesLabel.setText("Snooze in Minutes: 45");
                break;
            case 4:
                this.minutesLabel.setText("Snooze in Minutes: 60");
                break;
            case 5:
                this.minutesLabel.setText("Snooze in Minutes: 90");
                break;
            case 6:

                // Last position lets the user type a custom number of minutes.
                this.enterMinutesLayout.setVisibility(View.VISIBLE);
                // Selecting the prefilled text lets typing replace it at once.
                minutesInput.selectAll();
                minutesInput.requestFocus();
                // Set again each time position 6 is reached, this listener keeps the soft keyboard
                // visible whenever the field gains focus.
                minutesInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    }
                });

                break;
        }

    }

    @Override
    public void onClick(View v) {

        v.getId();
    }
}
