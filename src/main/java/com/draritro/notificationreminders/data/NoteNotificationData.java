/*
 * Holds the fields of one note that a notification needs, read from the notes table through
 * NotesContentProvider by load. An instance cannot change once built, and exists costs a full
 * load.
 */
package com.draritro.notificationreminders.data;

import android.database.Cursor;
import android.net.Uri;

import com.draritro.notificationreminders.myApplication;

/** What a note's notification shows: icon indexes, title, text and its flags. */
public class NoteNotificationData {

    private final int icon, bigIcon, noteId;
    private final String title, text;
    private final boolean persistent, showActionButtons;

    /** The expandable flags are taken but not read. */
    public NoteNotificationData(int icon, int bigIcon, int noteId, String title, String text,
                                boolean persistent, boolean expandable, boolean showActionButtons,
                                long expandableValue) {
        this.icon = icon;
        this.bigIcon = bigIcon;
        this.noteId = noteId;
        this.title = title;
        this.text = text;
        this.persistent = persistent;
        this.showActionButtons = showActionButtons;
    }

    public int getIcon() {
        return icon;
    }

    public int getBigIcon() {
        return bigIcon;
    }

    public int getNoteId() {
        return noteId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isShowActionButtons() {
        return showActionButtons;
    }

    /** The stored note with this id, or null when its row is gone. */
    public static NoteNotificationData load(int noteId) {
        // The id appended to CONTENT_URI makes the provider replace any selection with _id=? on
        // that id.
        Cursor c = myApplication.appContext.getContentResolver().query(
                Uri.parse(NotesContentProvider.CONTENT_URI + "/" + noteId), NoteColumns.ALL_COLUMNS, null, null, null);
        NoteNotificationData data = null;
        // No row means the note was deleted, so null is returned; callers such as
        // notificationActionService check for it.
        if (c.moveToFirst()) {
            // ispersistant and showactionbuttons count as true only when stored as 1; the
            // expandable arguments are filled but dropped by the constructor.
            data = new NoteNotificationData(c.getInt(c.getColumnIndex("icon")), c.getInt(c.getColumnIndex("bigicon")),
                    noteId, c.getString(c.getColumnIndex("notetitle")), c.getString(c.getColumnIndex("notetext")),
                    c.getInt(c.getColumnIndex("ispersistant")) == 1, false,
                    c.getInt(c.getColumnIndex("showactionbuttons")) == 1, c.getLong(c.getColumnIndex("isExpandeble")));
        }
        // Closed on both paths before returning, since the result holds only plain values read
        // from the cursor.
        c.close();
        return data;
    }

    public static boolean exists(int noteId) {
        // Runs the whole query and builds the object only to test it against null.
        return load(noteId) != null;
    }
}
