/*
 * Tracks whether a bluetooth headset is connected and whether SCO audio is up, using a broadcast
 * receiver registered at construction. The receiver updates scoState and headsetConnected and asks
 * AudioDeviceManager to re-evaluate the route. startSco blocks its caller while polling scoState,
 * which the receiver sets on the main thread. release tears the link and the receiver down once
 * and leaves every query returning false.
 */
package com.ralbevan.mobile.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.ralbevan.mobile.util.BizLogger;

/**
 * Tracks the connected bluetooth headset and drives the SCO link for the device manager's monitor
 * thread. scoState is 1 while SCO audio is connected, 0 otherwise. The monitor thread unregisters
 * the receiver on teardown (see AudioDeviceManager.AudioMonitorThread).
 */
public final class BluetoothController {
    private static final String TAG = "BluetoothController";
    /**
     * startSco polls every SCO_POLL_MS until this deadline, so it checks scoState about 30 times
     * before giving up.
     */
    private static final long SCO_WAIT_MS = 3000L;
    private static final long SCO_POLL_MS = 100L;

    public Context context;
    public AudioManager audioManager;
    /**
     * Written by the receiver and by stopSco, and read by the polling loop in startSco on another
     * thread, hence volatile.
     */
    public volatile int scoState;
    public volatile boolean receiverRegistered;
    public volatile boolean released;
    /**
     * Cleared at the start of each startSco call; setting it true from another thread ends the
     * wait early.
     */
    public volatile boolean stopRequested;
    public volatile boolean stopped;
    private volatile boolean headsetConnected;
    private volatile String deviceName;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                // A missing extra defaults to the error state, which maps to 0 below.
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
                // Only the connected state counts as 1; connecting, disconnected and error all
                // give 0.
                scoState = state == AudioManager.SCO_AUDIO_STATE_CONNECTED ? 1 : 0;
                BizLogger.info(TAG, "sco audio state " + state);
            } else if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                headsetConnected = state == BluetoothProfile.STATE_CONNECTED;
                String name = null;
                if (device != null) {
                    // getName can throw SecurityException when the app lacks bluetooth connect
                    // permission; the name then stays null.
                    try {
                        name = device.getName();
                    } catch (SecurityException ignored) {
                    }
                }
                // Empty when the headset disconnected or its name could not be read, never null.
                deviceName = headsetConnected ? (name == null ? "" : name) : "";
                BizLogger.info(TAG, "headset \"" + deviceName + "\" state " + state);
                // The manager can still be null while it is being set up; the route is
                // re-evaluated only once it exists.
                AudioDeviceManager manager = AudioDeviceManager.instance;
                if (manager != null) {
                    manager.changeSpeakerType();
                }
            }
        }
    };

    public BluetoothController(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        scoState = 0;
        deviceName = "";
        // Queried before the receiver is registered, so a headset that was already connected is
        // seen without waiting for a broadcast.
        headsetConnected = queryHeadsetConnected();
        register();
    }

    private void register() {
        // Prevents a double registration and any registration after release.
        if (receiverRegistered || released) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        try {
            context.registerReceiver(receiver, filter);
            receiverRegistered = true;
        } catch (RuntimeException e) {
            BizLogger.error(TAG, "register receiver failed: " + e);
        }
    }

    /**
     * Returns false when there is no adapter, the adapter is off, or the call throws, including a
     * SecurityException.
     */
    private static boolean queryHeadsetConnected() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A bluetooth headset is connected (A2DP/HFP), whether or not SCO is up. */
    public boolean isBluetoothAvailable() {
        if (released) {
            return false;
        }
        // A cached true skips the adapter query; a cached false falls back to asking the adapter
        // directly.
        return headsetConnected || queryHeadsetConnected();
    }

    /** SCO can be used right now: a headset is connected and the system allows SCO off call. */
    public boolean isScoReady() {
        return isBluetoothAvailable() && audioManager != null && audioManager.isBluetoothScoAvailableOffCall();
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Starts SCO and waits up to 3 s for the link. Returns false on timeout, when stopRequested is
     * set meanwhile, or when no audio manager is available.
     */
    public boolean startSco() {
        if (audioManager == null || released) {
            return false;
        }
        // Cleared before starting, so a stop request left over from a previous attempt does not
        // cancel this one.
        stopRequested = false;
        try {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        } catch (RuntimeException e) {
            BizLogger.error(TAG, "startBluetoothSco failed: " + e);
            return false;
        }
        long deadline = System.currentTimeMillis() + SCO_WAIT_MS;
        // Ends when the receiver reports SCO connected, when a stop is requested, or at the
        // deadline.
        while (scoState != 1 && !stopRequested && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(SCO_POLL_MS);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early; the result is still read from scoState.
                break;
            }
        }
        // The result comes only from scoState after the loop, whatever ended it.
        boolean ok = scoState == 1;
        BizLogger.info(TAG, "startSco " + (ok ? "connected" : "failed"));
        return ok;
    }

    public void stopSco() {
        if (audioManager == null) {
            return;
        }
        try {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        } catch (RuntimeException e) {
            BizLogger.error(TAG, "stopBluetoothSco failed: " + e);
        }
        // Cleared right away instead of waiting for the disconnected broadcast.
        scoState = 0;
    }

    /** Stops SCO and unregisters the receiver; the controller is unusable afterwards. */
    public void release() {
        // stopSco runs only when the link is up.
        if (scoState == 1) {
            stopSco();
        }
        // Unregisters at most once, and only if registration succeeded.
        if (!released && receiverRegistered && context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (RuntimeException ignored) {
            }
            receiverRegistered = false;
        }
        // Set whether or not unregistering happened, so isBluetoothAvailable and register are
        // disabled from now on.
        released = true;
        stopped = true;
    }
}
