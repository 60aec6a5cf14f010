package com.tencent.a.a.a.a;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/** Helpers of the MID stores. */
public final class h_2 {
    private h_2() {
    }

    /** A MID is valid when it is 40 characters of letters or digits. */
    public static boolean e(String mid) {
        if (mid == null || mid.trim().length() != 40) {
            return false;
        }
        for (int i = 0; i < mid.length(); i++) {
            if (!Character.isLetterOrDigit(mid.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Non-empty after trimming. */
    public static boolean d(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /** The device id (ANDROID_ID; the IMEI needs a permission the app does not hold). */
    public static String b(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address, "" when unavailable. */
    public static String c(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            String mac = info != null ? info.getMacAddress() : null;
            return mac != null ? mac : "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
