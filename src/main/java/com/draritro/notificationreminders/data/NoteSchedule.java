/*
 * Maps rows of the schedules table to objects and back, going straight to NotesDatabase rather
 * than through the provider. query builds every read; insertSchedule writes all fields and sets
 * id, while updateSchedule and deleteSchedule address a row by _id, with updates given as raw
 * column values. The setters change only this object; nothing here writes an edited object back.
 */
package com.draritro.notificationreminders.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** One row of the schedules table: when and how often a note is shown. */
public class NoteSchedule {

    /**
     * notificationActionService.countOccurrence reads these: repeatOn 1 or 2 restricts showing to
     * the weekdays named in days, repeatTill 1 limits by occurrenceDateLimit, and repeatTill 2
     * compares occurrencesTillNow with occurrenceLimit.
     */
    private int id, noteId, repeatOn, occurrenceLimit, repeatTill, timeHours, timeMinutes, occurrencesTillNow;
    private long dateInMillis, occurrenceDateLimit;
    private String days;

    public int getId() {
        return id;
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public long getDateInMillis() {
        return dateInMillis;
    }

    public void setDateInMillis(long dateInMillis) {
        this.dateInMillis = dateInMillis;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public int getRepeatOn() {
        return repeatOn;
    }

    public void setRepeatOn(int repeatOn) {
        this.repeatOn = repeatOn;
    }

    public int getOccurrenceLimit() {
        return occurrenceLimit;
    }

    public void setOccurrenceLimit(int occurrenceLimit) {
        this.occurrenceLimit = occurrenceLimit;
    }

    public long getOccurrenceDateLimit() {
        return occurrenceDateLimit;
    }

    public void setOccurrenceDateLimit(long occurrenceDateLimit) {
        this.occurrenceDateLimit = occurrenceDateLimit;
    }

    public int getRepeatTill() {
        return repeatTill;
    }

    public void setRepeatTill(int repeatTill) {
        this.repeatTill = repeatTill;
    }

    public int getTimeHours() {
        return timeHours;
    }

    public void setTimeHours(int timeHours) {
        this.timeHours = timeHours;
    }

    public int getTimeMinutes() {
        return timeMinutes;
    }

    public void setTimeMinutes(int timeMinutes) {
        this.timeMinutes = timeMinutes;
    }

    public int getOccurrencesTillNow() {
        return occurrencesTillNow;
    }

    public void setOccurrencesTillNow(int occurrencesTillNow) {
        this.occurrencesTillNow = occurrencesTillNow;
    }

    private static List<NoteSchedule> query(String selection, String... args) {
        List<NoteSchedule> list = new ArrayList<NoteSchedule>();
        // Rows come back in ascending _id order; a null selection with no args returns every row.
        Cursor c = NotesDatabase.get().query(NotesDatabase.SCHEDULES, null, selection, args, null, null, "_id");
        while (c.moveToNext()) {
            NoteSchedule s = new NoteSchedule();
            // Column names keep the stored spellings such as occurancelimit; a name not in the
            // table gives getColumnIndex -1 and the read fails.
            s.id = c.getInt(c.getColumnIndex("_id"));
            s.noteId = c.getInt(c.getColumnIndex("noteid"));
            s.dateInMillis = c.getLong(c.getColumnIndex("dateinmili"));
            s.days = c.getString(c.getColumnIndex("days"));
            s.repeatOn = c.getInt(c.getColumnIndex("repeaton"));
            s.occurrenceLimit = c.getInt(c.getColumnIndex("occurancelimit"));
            s.occurrenceDateLimit = c.getLong(c.getColumnIndex("occurancedatelimitinmili"));
            s.repeatTill = c.getInt(c.getColumnIndex("repeattill"));
            s.timeHours = c.getInt(c.getColumnIndex("timehours"));
            s.timeMinutes = c.getInt(c.getColumnIndex("timeminutes"));
            s.occurrencesTillNow = c.getInt(c.getColumnIndex("occurancestillnow"));
            list.add(s);
        }
        // The cursor is closed once all rows are copied into objects, so the list stays usable.
        c.close();
        return list;
    }

    public static List<NoteSchedule> getAllSchedules() {
        return query(null);
    }

    /** The schedule with this id, or null when there is none. */
    public static NoteSchedule getSchedule(int id) {
        List<NoteSchedule> list = query("_id=?", String.valueOf(id));
        // An empty list means no such row; _id is the primary key, so at most one row matches.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The note's schedule, or null when the note has none. */
    public static NoteSchedule getByNoteId(int noteId) {
        // Nothing here keeps noteid unique; if several rows share it, the one with the lowest _id
        // is returned because query sorts by _id.
        List<NoteSchedule> list = query("noteid=?", String.valueOf(noteId));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Stores a new row and returns the schedule with its new id. */
    public static NoteSchedule insertSchedule(NoteSchedule schedule) {
        // Every field except id is written; _id is left for AUTOINCREMENT to assign.
        ContentValues values = new ContentValues();
        values.put("noteid", schedule.noteId);
        values.put("dateinmili", schedule.dateInMillis);
        values.put("days", schedule.days);
        values.put("repeaton", schedule.repeatOn);
        values.put("occurancelimit", schedule.occurrenceLimit);
        values.put("occurancedatelimitinmili", schedule.occurrenceDateLimit);
        values.put("repeattill", schedule.repeatTill);
        values.put("timehours", schedule.timeHours);
        values.put("timeminutes", schedule.timeMinutes);
        values.put("occurancestillnow", schedule.occurrencesTillNow);
        // SQLiteDatabase.insert returns the new row id, or -1 on error, and that value becomes the
        // schedule's id; the same object is returned, not a copy.
        schedule.id = (int) NotesDatabase.get().insert(NotesDatabase.SCHEDULES, null, values);
        return schedule;
    }

    public static void updateSchedule(ContentValues values, int id) {
        // Keys in values must be column names such as occurancestillnow; an id with no row updates
        // nothing.
        NotesDatabase.get().update(NotesDatabase.SCHEDULES, values, "_id=?", new String[]{String.valueOf(id)});
    }

    public static void deleteSchedule(int id) {
        // Deleting an id with no row changes nothing.
        NotesDatabase.get().delete(NotesDatabase.SCHEDULES, "_id=?", new String[]{String.valueOf(id)});
    }
}
