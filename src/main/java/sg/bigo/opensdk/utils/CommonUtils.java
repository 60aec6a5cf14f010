package sg.bigo.opensdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Clock, network and address helpers. An IPv4 address held as an int keeps its first octet in the
 * low byte (the order TcpConnection writes into the socks request).
 */
public final class CommonUtils {
    public static final short NETWORK_NONE = 0;
    public static final short NETWORK_WIFI = 1;
    public static final short NETWORK_2G = 2;
    public static final short NETWORK_3G = 3;
    public static final short NETWORK_4G = 4;
    public static final short NETWORK_5G = 5;
    public static final short NETWORK_OTHER = 6;

    /**
     * Wall-clock time when the SDK classes were loaded; getSysTs counts from it.
     */
    public static final long baseSysTs = System.currentTimeMillis();

    private CommonUtils() {
    }

    public static long getNow() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getSysTs() {
        return System.currentTimeMillis() - baseSysTs;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * One of the NETWORK_* codes for the active network.
     */
    public static short getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_3G;
        }
    }

    /**
     * True when no process of this app is in the foreground.
     */
    public static boolean isAppBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance
                        != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >>> 8) & 0xff) + "." + ((ip >>> 16) & 0xff) + "."
                + ((ip >>> 24) & 0xff);
    }

    /**
     * 0 for anything but a 4-byte address.
     */
    public static int ipToInt(byte[] address) {
        if (address == null || address.length != 4) {
            return 0;
        }
        return (address[0] & 0xff) | ((address[1] & 0xff) << 8) | ((address[2] & 0xff) << 16)
                | ((address[3] & 0xff) << 24);
    }
}
