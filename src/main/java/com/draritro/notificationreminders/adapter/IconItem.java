package com.draritro.notificationreminders.adapter;

/** One pair of the icon picker: the small icon and its big twin. */
public class IconItem {

    private final int iconRes, bigIconRes;

    public IconItem(int iconRes, int bigIconRes) {
        this.iconRes = iconRes;
        this.bigIconRes = bigIconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getBigIconRes() {
        return bigIconRes;
    }
}
