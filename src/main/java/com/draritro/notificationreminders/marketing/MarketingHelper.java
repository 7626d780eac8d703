package com.draritro.notificationreminders.marketing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.draritro.notificationreminders.R;
import com.draritro.notificationreminders.myApplication;

/**
 * The ad slots hand on to the ad service (myApplication.marketingManager); sharing, links and
 * more apps open the store or the system's share sheet.
 */
public class MarketingHelper {

    public static void showFirstAd(Activity activity) {
        myApplication.marketingManager.showAd(activity);
    }

    public static void showSecondAd() {
        myApplication.marketingManager.showAd();
    }

    public static void showThirdAd(Activity activity) {
        myApplication.marketingManager.showAd(activity);
    }

    public static void openAppLink(String link, Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /** Shares this app's store link. */
    public static void shareApp(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.txt_Sharevia)));
    }

    /** Opens the store's search for the maker's other apps. */
    public static void showMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=draritro")));
    }
}
