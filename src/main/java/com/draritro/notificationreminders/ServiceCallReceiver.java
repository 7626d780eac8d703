package com.draritro.notificationreminders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class ServiceCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Forward the broadcast's action and extras to notificationActionService
        Intent callNoteService = new Intent(context, notificationActionService.class);

        callNoteService.setAction(intent.getAction());

        Bundle extras = intent.getExtras();

        if (extras != null) {

            // Extras are copied only when present, and the forwarded intent keeps the same action.
            callNoteService.putExtras(extras);
        }

        // From API 26 on, the service has to be started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // A service started this way must call startForeground shortly after starting, or the
            // system stops it and reports an error.
            context.startForegroundService(callNoteService);
        } else {

            context.startService(callNoteService);
        }
    }
}
