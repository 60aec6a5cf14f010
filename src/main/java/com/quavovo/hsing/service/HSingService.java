/*
 * Registers one broadcast receiver in onCreate for headset-plug and connectivity broadcasts and
 * passes each event to every listener in the matching copy-on-write list. Screens reach the
 * service through LocalBinder and add or remove listeners through several alias methods that share
 * the same lists. registerCallback tells a newly added callback at once that the service is up.
 * onDestroy unregisters the receiver and clears the three lists it owns, while song listeners are
 * handed on to DownloadTaskManager and kept there.
 */
package com.quavovo.hsing.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import com.quavovo.hsing.event.ChatStateListener;
import com.quavovo.hsing.event.HeadsetListener;
import com.quavovo.hsing.event.SongListener;
import com.quavovo.hsing.utils.DownloadTaskManager;
import com.quavovo.hsing.utils.ItemKey;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.http.NetworkUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's background service, started and bound by HSingApplication while an activity is in the
 * foreground. It watches the network and the wired headset and tells the screens that listen; song
 * listeners follow the accompaniment downloads.
 */
public class HSingService extends Service {

    /** Told once the service is there for the caller. */
    public interface ServiceCallback {
        void onServiceStarted();
    }

    public interface ServiceListener extends ServiceCallback {
    }

    /** A screen's callback is also one of the service's listeners (KRoomFragment registers as one, removes as the other). */
    public interface Callback extends ServiceListener {
    }

    public interface StateCallback extends ServiceCallback {
    }

    /**
     * Binding within the same process: the binder simply returns this service instance, so callers
     * call its methods directly.
     */
    public class LocalBinder extends Binder {
        public HSingService getService() {
            return HSingService.this;
        }
    }

    /**
     * The same binder instance is returned by every onBind call.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Copy-on-write lists let onReceive loop over a snapshot, so a listener that removes itself
     * during a callback does not break the loop.
     */
    private final CopyOnWriteArrayList<HeadsetListener> headsetListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ChatStateListener> networkListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ServiceCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * False until the first headset broadcast arrives; only the receiver writes it.
     */
    private boolean headsetPlugged;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // A "state" extra of 1 means plugged in; a missing extra falls back to 0, which
                // counts as unplugged.
                headsetPlugged = intent.getIntExtra("state", 0) == 1;
                boolean hasMicrophone = intent.getIntExtra("microphone", 0) == 1;
                LogUtil.info("HSingService", "headset plugged " + headsetPlugged + " mic " + hasMicrophone);
                for (HeadsetListener listener : headsetListeners) {
                    listener.onHeadsetChanged(headsetPlugged, hasMicrophone);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // Network info is read once per broadcast, and the same ItemKey is passed to every
                // network listener.
                ItemKey network = NetworkUtils.getNetworkInfo();
                for (ChatStateListener listener : networkListeners) {
                    listener.onChatStateChanged(network);
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with the unregisterReceiver call in onDestroy; ACTION_HEADSET_PLUG is a sticky
        // broadcast, so the current headset state is usually delivered soon after registering.
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to restart the service after it is killed, possibly with a
        // null intent, which is fine because the intent is not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before the lists are cleared, so no broadcast reaches
        // listeners that are being dropped.
        unregisterReceiver(receiver);
        headsetListeners.clear();
        networkListeners.clear();
        callbacks.clear();
        super.onDestroy();
    }

    public boolean isHeadsetPlugged() {
        return headsetPlugged;
    }

    public void addHeadsetListener(HeadsetListener listener) {
        // Adding a listener twice has no effect, so each listener hears each event once.
        headsetListeners.addIfAbsent(listener);
    }

    public void removeHeadsetListener(HeadsetListener listener) {
        headsetListeners.remove(listener);
    }

    /**
     * Alias of addHeadsetListener that uses the same list.
     */
    public void addListener(HeadsetListener listener) {
        addHeadsetListener(listener);
    }

    public void removeListener(HeadsetListener listener) {
        removeHeadsetListener(listener);
    }

    /**
     * The overload is chosen by the argument's static type; this one removes only from callbacks
     * and leaves the headset list alone.
     */
    public void removeListener(ServiceCallback callback) {
        callbacks.remove(callback);
    }

    public void registerCallback(ServiceCallback callback) {
        // onServiceStarted runs on the caller's thread, and only when the callback was not already
        // registered.
        if (callbacks.addIfAbsent(callback)) {
            callback.onServiceStarted();
        }
    }

    public void addNetworkListener(ChatStateListener listener) {
        networkListeners.addIfAbsent(listener);
    }

    public void removeNetworkListener(ChatStateListener listener) {
        networkListeners.remove(listener);
    }

    /**
     * This and the alias pairs below all act on networkListeners.
     */
    public void addNetworkStatusListener(ChatStateListener listener) {
        addNetworkListener(listener);
    }

    public void removeNetworkStatusListener(ChatStateListener listener) {
        removeNetworkListener(listener);
    }

    public void registerChatStateListener(ChatStateListener listener) {
        addNetworkListener(listener);
    }

    public void unregisterChatStateListener(ChatStateListener listener) {
        removeNetworkListener(listener);
    }

    public void registerListener(ChatStateListener listener) {
        addNetworkListener(listener);
    }

    public void unregisterListener(ChatStateListener listener) {
        removeNetworkListener(listener);
    }

    /** Song listeners hear the progress and end of the accompaniment downloads. */
    public void addSongListener(SongListener listener) {
        // The service keeps no list of its own here, so song listeners are not cleared in
        // onDestroy and stay registered until removed.
        DownloadTaskManager.getInstance().addListener(listener);
    }

    public void removeSongListener(SongListener listener) {
        DownloadTaskManager.getInstance().removeListener(listener);
    }
}
