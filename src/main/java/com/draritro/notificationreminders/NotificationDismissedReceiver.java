/*
 * Marks a note as dismissed when its notification is dismissed, by updating that note's row
 * through the notes content provider.
 */
package com.draritro.notificationreminders;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.draritro.notificationreminders.data.NotesContentProvider;

public class NotificationDismissedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        /* mark the note as dismissed when its notification is dismissed */

        int notificationId = intent.getExtras().getInt("noteid");

        ContentValues values = new ContentValues();

        values.put("flag", "dismissed");
        // The "noteid" extra, 0 if absent, is appended to CONTENT_URI to address a single note
        // row.
        Uri uri = Uri.parse(NotesContentProvider.CONTENT_URI + "/" + notificationId);

        myApplication.appContext.getContentResolver().update(uri, values, null, null);

    }

}
