/*
 * Reads the installed package's last-update time from the package manager, as the milliseconds
 * value PackageInfo.lastUpdateTime reports.
 */
package sg.bigo.opensdk.rtm.internal.lbs;

import android.content.Context;
import android.content.pm.PackageInfo;

public final class AppUpdateTimeUtil {
    public static long getLastUpdateTime(Context context) {
        long lastUpdateTime = 0;
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            lastUpdateTime = packageInfo.lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays 0 when the lookup throws, because the exception is only printed.
        return lastUpdateTime;
    }
}
