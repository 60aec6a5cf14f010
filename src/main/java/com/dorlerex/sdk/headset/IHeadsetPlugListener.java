package com.dorlerex.sdk.headset;

/**
 * Hears wired and Bluetooth headsets come and go.
 */
public interface IHeadsetPlugListener {
    void notifyWiredHeadsetPlugged(boolean plugged);

    void notifyBluetoothHeadsetPlugged(boolean plugged);
}
