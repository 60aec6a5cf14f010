/*
 * Reports whether an enabled Bluetooth adapter has a connected device on the A2DP, headset or
 * health profile.
 */
package com.quavovo.hsing.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

public class BluetoothUtils {

    public static boolean isBluetoothConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Devices with no Bluetooth hardware have no default adapter, so this counts as not
        // connected.
        if(adapter == null) {
            return false;
        }

        if(adapter.isEnabled()) {
            int a2dp = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
            int headset = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
            int health = adapter.getProfileConnectionState(BluetoothProfile.HEALTH);
            // The state of the first connected profile is kept only to test it against -1, so the
            // order of checks does not change the result.
            int connected = -1;
            if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                connected = a2dp;
            } else if (headset == BluetoothProfile.STATE_CONNECTED) {
                connected = headset;
            } else if (health == BluetoothProfile.STATE_CONNECTED) {
                connected = health;
            }

            if(connected != -1) {
                return true;
            }
        }

        return false;
    }
}
