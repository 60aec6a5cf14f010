/*
 * Reads the app's own package record from the PackageManager for its version name and code,
 * falling back to "" and 0 when the record can't be found, and checks whether other packages are
 * installed by whether their lookup throws.
 */
package com.quavovo.hsing.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version and process, and whether another app is installed.
 */
public class AppInfo {

    /**
     * Flags 0 ask for the bare record; null stands for a missing package, so each caller picks its
     * own fallback.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * True only when the lookup succeeds; a NameNotFoundException means the package is not
     * installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getCurrentProcessName() {
        return Application.getProcessName();
    }
}
