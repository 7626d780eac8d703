/*
 * Owns the single SQLite file behind notes and schedules: open must run once before any get, and
 * get returns the helper's writable database, creating both tables on first use.
 */
package com.draritro.notificationreminders.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's one database: the notes table and the schedules table. */
public class NotesDatabase extends SQLiteOpenHelper {

    public static final String NOTES = "notes";
    public static final String SCHEDULES = "schedules";
    /**
     * Null until open runs; get before then throws a NullPointerException.
     */
    private static NotesDatabase instance;

    private NotesDatabase(Context context) {
        super(context, "notes.db", null, 1);
    }

    /** Called once as the app starts. */
    public static void open(Context context) {
        instance = new NotesDatabase(context);
    }

    public static SQLiteDatabase get() {
        // The helper keeps the opened database, so repeated calls return the same connection while
        // it stays open.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matches NoteColumns.ALL_COLUMNS, and the schedules columns match the names
        // NoteSchedule reads and writes.
        db.execSQL("CREATE TABLE " + NOTES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, flag TEXT,"
                + " recordid INTEGER, notetext TEXT, notetitle TEXT, description TEXT, icon INTEGER,"
                + " bigicon INTEGER, isExpandeble INTEGER, ispersistant INTEGER,"
                + " showactionbuttons INTEGER, createdon TEXT)");
        db.execSQL("CREATE TABLE " + SCHEDULES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " noteid INTEGER, dateinmili INTEGER, days TEXT, repeaton INTEGER,"
                + " occurancelimit INTEGER, occurancedatelimitinmili INTEGER, repeattill INTEGER,"
                + " timehours INTEGER, timeminutes INTEGER, occurancestillnow INTEGER)");
    }

    /**
     * Runs only when the version passed to the constructor exceeds the stored one; at version 1 it
     * does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
