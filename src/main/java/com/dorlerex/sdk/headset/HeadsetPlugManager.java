/*
 * A single shared instance keeps a list of listeners. The two broadcast receivers in this package
 * call its notify methods, and each event is passed to every listener in the list.
 */
package com.dorlerex.sdk.headset;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the headset events of the broadcast receivers to every registered listener.
 */
public final class HeadsetPlugManager {
    private static final HeadsetPlugManager INSTANCE = new HeadsetPlugManager();
    /**
     * Copy-on-write lets a notify loop walk a snapshot while listeners are added or removed, even
     * from inside a callback.
     */
    private final CopyOnWriteArrayList<IHeadsetPlugListener> listeners = new CopyOnWriteArrayList<>();

    private HeadsetPlugManager() {
    }

    public static HeadsetPlugManager getInstance() {
        return INSTANCE;
    }

    public void registerHeadsetPlugListener(IHeadsetPlugListener listener) {
        // addIfAbsent means a listener registered twice is still called only once per event.
        listeners.addIfAbsent(listener);
    }

    public void unregisterHeadsetPlugListener(IHeadsetPlugListener listener) {
        listeners.remove(listener);
    }

    /**
     * Package-private, so only this package's receivers can raise events.
     */
    void notifyWiredHeadsetPlugged(boolean plugged) {
        for (IHeadsetPlugListener l : listeners) {
            l.notifyWiredHeadsetPlugged(plugged);
        }
    }

    void notifyBluetoothHeadsetPlugged(boolean plugged) {
        for (IHeadsetPlugListener l : listeners) {
            l.notifyBluetoothHeadsetPlugged(plugged);
        }
    }
}
