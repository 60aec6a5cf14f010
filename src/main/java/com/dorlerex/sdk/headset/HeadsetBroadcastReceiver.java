package com.dorlerex.sdk.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ACTION_HEADSET_PLUG: the "state" extra is 1 while a wired headset is in.
 */
public class HeadsetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.hasExtra("state")) {
            HeadsetPlugManager.getInstance().notifyWiredHeadsetPlugged(intent.getIntExtra("state", 0) == 1);
        }
    }
}
