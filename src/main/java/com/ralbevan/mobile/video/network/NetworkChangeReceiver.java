/*
 * Turns connectivity broadcasts into a single boolean and passes it to listeners held through weak
 * references, so registering does not keep a listener alive.
 */
package com.ralbevan.mobile.video.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralbevan.mobile.util.BizLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public List<WeakReference<NetworkListener>> listeners = new ArrayList<WeakReference<NetworkListener>>();

    public void onReceive(Context context, Intent intent) {
        // A missing EXTRA_NO_CONNECTIVITY defaults to false, so such a broadcast is reported as
        // available.
        boolean noConnectivity = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        boolean available = !noConnectivity;
        BizLogger.warn("yy-audio", "[network-change-receiver]set notifyChanged available="
                + available);
        // Code that changes listeners must lock the same list. Cleared references are skipped here
        // but stay in the list.
        synchronized (listeners) {
            for (WeakReference<NetworkListener> ref : listeners) {
                NetworkListener listener = ref.get();
                if (listener != null) {
                    listener.onNetworkChanged(available);
                }
            }
        }
    }
}
