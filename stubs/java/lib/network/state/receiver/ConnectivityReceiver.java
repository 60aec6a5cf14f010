/*
 * NetworkMonitor is initialized before the receiver is registered, so the first broadcast is
 * compared with a known state. Once registration succeeds, later register calls do nothing.
 */
package lib.network.state.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import lib.network.state.monitor.NetworkMonitor;

/**
 * Stand-in for the private SDK's connectivity receiver (lib.network.state.receiver, not served by any registry):
 * registered once on the application context, it hands the system's connectivity broadcasts to NetworkMonitor.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

    public static final class Holder {
        private static final ConnectivityReceiver INSTANCE = new ConnectivityReceiver();

        private Holder() {
        }

        public static ConnectivityReceiver getInstance() {
            return INSTANCE;
        }
    }

    private boolean registered;

    private ConnectivityReceiver() {
    }

    public synchronized void register(Context context) {
        if (registered || context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        NetworkMonitor.getInstance().init(app);
        app.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkMonitor.getInstance().onConnectivityChanged();
        }
    }
}
