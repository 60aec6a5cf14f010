/*
 * Turns Bluetooth headset connection broadcasts into plug events on the HeadsetPlugManager
 * singleton, which passes them to every registered listener.
 */
package com.dorlerex.sdk.headset;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Bluetooth headset connection changes: connected and disconnected are handed on, the states in
 * between are not.
 */
public class BluetoothHeadsetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        // Defaulting to STATE_DISCONNECTED means an intent without the extra is reported as an
        // unplug. Intermediate states such as connecting fall through both branches and produce no
        // call.
        int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
        if (state == BluetoothProfile.STATE_CONNECTED) {
            HeadsetPlugManager.getInstance().notifyBluetoothHeadsetPlugged(true);
        } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
            HeadsetPlugManager.getInstance().notifyBluetoothHeadsetPlugged(false);
        }
    }
}
