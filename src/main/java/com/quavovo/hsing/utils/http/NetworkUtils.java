package com.quavovo.hsing.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ItemKey;

/**
 * Connectivity state from ConnectivityManager. The network is described as an ItemKey: row 1 wifi,
 * 2 mobile, 3 other; column the subtype; label the type name; selected when connected. The getters
 * return null while there is no active network.
 */
public class NetworkUtils {

    /** The update description the app checks at start (UpdateUtil, "update_info"). */
    public static final String baseUrl = AppUrls.homeUrl + "update_info.json";

    private static final NetworkUtils instance = new NetworkUtils();

    /** Connectivity as of the last getInstance() call. */
    public boolean connected;

    private NetworkUtils() {
    }

    public static NetworkUtils getInstance() {
        instance.connected = isNetworkAvailable();
        return instance;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) HSingApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static ItemKey getNetworkInfo() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return null;
        }
        ItemKey key = new ItemKey();
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                key.row = 1;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                key.row = 2;
                break;
            default:
                key.row = 3;
                break;
        }
        key.column = info.getSubtype();
        key.label = info.getTypeName();
        key.selected = info.isConnected();
        return key;
    }

    public static ItemKey getNetworkState() {
        return getNetworkInfo();
    }

    public static ItemKey getNetworkStatus() {
        return getNetworkInfo();
    }

    public static ItemKey getCurrentNetwork() {
        return getNetworkInfo();
    }

    public static ItemKey getCurrentKey() {
        return getNetworkInfo();
    }

    public static ItemKey getNetworkKey() {
        return getNetworkInfo();
    }
}
