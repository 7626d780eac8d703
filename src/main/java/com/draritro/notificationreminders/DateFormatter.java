/*
 * Turns stored icon indexes into drawable resources and back, formats dates in the device's time
 * zone and locale, and wraps the keyboard, toast and view-to-bitmap calls the screens use. Icon
 * lookups go through myApplication.appContext, so they work only after the application has
 * started.
 */
package com.draritro.notificationreminders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Date texts, the stored icon index, and small view helpers shared by the screens. */
public class DateFormatter {

    /** Big icons are stored 100 above their small twin: icon_7 is 7, icon_7_big is 107. */
    private static final int BIG = 100;

    public static int getIconResource(int index) {
        Context context = myApplication.appContext;
        // Example: 7 gives icon_7 and 107 gives icon_7_big; exactly 100 is not above BIG and so
        // looks up icon_100.
        String name = index > BIG ? "icon_" + (index - BIG) + "_big" : "icon_" + index;
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getIconIndex(int resource) {
        String name = myApplication.appContext.getResources().getResourceEntryName(resource);
        // Strips both markers to leave the number, so icon_7_big parses to 7 and returns 107; a
        // name of any other form makes parseInt throw.
        int index = Integer.parseInt(name.replace("icon_", "").replace("_big", ""));
        return name.endsWith("_big") ? index + BIG : index;
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String formatDateTime(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timeInMillis));
    }

    public static void showKeyboard(View view, Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showToast(String text, Context context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** The view drawn into a bitmap, for the side menu's reveal. */
    public static Bitmap takeScreenshot(View view) {
        // Bitmap.createBitmap throws on a zero width or height, as a view not yet laid out has, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
