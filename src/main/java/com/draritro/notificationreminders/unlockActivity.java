package com.draritro.notificationreminders;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draritro.notificationreminders.marketing.BillingProvider;

/**
 * Offers the unlock (no ads, monthly repeat) and asks the billing service for it. A refused
 * purchase is reported on the screen and the app stays locked.
 */
public class unlockActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        findViewById(R.id.btnUnlock).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (BillingProvider.purchase()) {
            finish();
        } else {
            ((TextView) findViewById(R.id.txtUnlockResult)).setText(R.string.txt_unlock_refused);
        }
    }
}
