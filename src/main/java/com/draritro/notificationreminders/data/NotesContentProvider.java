/*
 * Exposes the notes table of NotesDatabase as a content provider chosen by uri shape: one path
 * segment means the whole table with the caller's selection, two mean the single row whose id is
 * the last segment.
 */
package com.draritro.notificationreminders.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the notes table: CONTENT_URI lists every note and takes inserts; CONTENT_URI/ID reads,
 * updates or deletes that one note.
 */
public class NotesContentProvider extends ContentProvider {

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.draritro.notificationreminders.notes/" + NotesDatabase.NOTES);

    @Override
    public boolean onCreate() {
        // Opens nothing here; NotesDatabase.get needs NotesDatabase.open to have run first.
        return true;
    }

    /** Limits the selection to the note whose id ends the uri, when there is one. */
    private static String select(Uri uri, String selection) {
        // CONTENT_URI has one segment, notes; CONTENT_URI/5 has two, so the caller's selection is
        // dropped for _id=? and args becomes {"5"}.
        return uri.getPathSegments().size() < 2 ? selection : "_id=?";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return uri.getPathSegments().size() < 2 ? selectionArgs : new String[]{uri.getLastPathSegment()};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return NotesDatabase.get().query(NotesDatabase.NOTES, projection, select(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The uri is not read, so inserts always go to the notes table; a failed insert yields -1
        // appended as the id.
        return ContentUris.withAppendedId(CONTENT_URI, NotesDatabase.get().insert(NotesDatabase.NOTES, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // With an id uri at most one row is removed; the count returned is the number of rows
        // deleted.
        return NotesDatabase.get().delete(NotesDatabase.NOTES, select(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return NotesDatabase.get().update(NotesDatabase.NOTES, values, select(uri, selection), args(uri, selectionArgs));
    }
}
