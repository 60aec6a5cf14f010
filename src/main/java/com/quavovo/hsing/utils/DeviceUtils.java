/*
 * Passes version and install checks through to AppInfo and starts the system installer for a
 * downloaded package file.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Version checks and the installer for a downloaded update.
 */
public class DeviceUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppInfo.isAppInstalled(context, packageName);
    }

    public static int getVersionCode(Context context) {
        return AppInfo.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return AppInfo.getVersionName(context);
    }

    /** Hands the downloaded package to the system installer. */
    public static void installApk(Context context, String apkPath) {
        // The installer runs in another app, so it gets a provider uri, and the read grant below
        // lets it open that uri.
        Uri uri = HSingFileProvider.getUriForFile(new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context, such as the application, start the installer.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
