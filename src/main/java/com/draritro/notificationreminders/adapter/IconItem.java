package com.draritro.notificationreminders.adapter;

/** One pair of the icon picker: the small icon and its big twin. */
public class IconItem {

    private final int iconRes, labelRes;

    public IconItem(int iconRes, int labelRes) {
        this.iconRes = iconRes;
        this.labelRes = labelRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getLabelRes() {
        return labelRes;
    }
}
