package com.draritro.notificationreminders.marketing;

/**
 * Stand-in for the app store's billing service. It answers unpaid: every purchase is refused, and
 * only a test's own call to setPurchasedForTest marks the unlock as bought.
 */
public class BillingProvider {

    private static boolean purchased = false;

    public static boolean isPurchased() {
        return purchased;
    }

    /** Asks to buy the unlock; the stand-in always refuses, so this returns false. */
    public static boolean purchase() {
        return false;
    }

    /** For tests only. */
    public static void setPurchasedForTest(boolean value) {
        purchased = value;
    }
}
