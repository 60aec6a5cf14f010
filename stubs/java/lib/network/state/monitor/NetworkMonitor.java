package lib.network.state.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the private SDK's network monitor (lib.network.state.monitor, not served by any registry).
 * It keeps the last known network availability and tells its listeners when it changes; the
 * ConnectivityReceiver of lib.network.state.receiver reports the system's connectivity broadcasts to it.
 */
public final class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final CopyOnWriteArrayList<NetworkListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private Boolean available;

    private NetworkMonitor() {
    }

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            available = isNetworkAvailable();
        }
    }

    public void addListener(NetworkListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isNetworkAvailable() {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Called when the system reports a connectivity change; listeners hear of real changes only. */
    public void onConnectivityChanged() {
        boolean now = isNetworkAvailable();
        synchronized (this) {
            if (available != null && available == now) {
                return;
            }
            available = now;
        }
        for (NetworkListener listener : listeners) {
            listener.onNetworkStateChanged(now);
        }
    }
}
