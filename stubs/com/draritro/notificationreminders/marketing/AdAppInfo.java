/*
 * Holds four strings set once at construction and returns each unchanged.
 */
package com.draritro.notificationreminders.marketing;

/** Stand-in for the ad service's description of a promoted app. */
public class AdAppInfo {

    private final String appName, appDescription, iconUrl, appLink;

    public AdAppInfo(String appName, String appDescription, String iconUrl, String appLink) {
        this.appName = appName;
        this.appDescription = appDescription;
        this.iconUrl = iconUrl;
        this.appLink = appLink;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppLink() {
        return appLink;
    }
}
