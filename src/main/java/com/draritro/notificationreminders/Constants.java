package com.draritro.notificationreminders;

import java.util.Calendar;

/** Date and time texts and values of the schedule dialog. */
public class Constants {

    public static String getTwoDigitNumberString(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /** The month is 0-based, as in Calendar.MONTH. */
    public static String getDateTextFromInts(int year, int month, int day) {
        return year + "-" + getTwoDigitNumberString(month + 1) + "-" + getTwoDigitNumberString(day);
    }

    public static String getTimeTextFromInts(int hour, int minute) {
        return "Time: " + getTwoDigitNumberString(hour) + ":" + getTwoDigitNumberString(minute);
    }

    /** Midnight at the start of that day. */
    public static long getTimeInMili(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }
}
