package com.draritro.notificationreminders.data;

/** The columns of the notes table. */
public class NoteColumns {

    /**
     * Every notes column in the order NotesDatabase creates them; NoteNotificationData.load reads
     * each by name, so the order does not matter there.
     */
    public static final String[] ALL_COLUMNS = {"_id", "flag", "recordid", "notetext", "notetitle",
            "description", "icon", "bigicon", "isExpandeble", "ispersistant", "showactionbuttons",
            "createdon"};
}
