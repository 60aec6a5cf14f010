/*
 * Broadcast receiver that asks PersonWithChorusActivity to request its chorus partners again when
 * UPDATE_DATA_ACTION arrives.
 */
package com.quavovo.hsing.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PersonWithChorusReceiver extends BroadcastReceiver {
    final PersonWithChorusActivity activity;

    PersonWithChorusReceiver(PersonWithChorusActivity personWithChorusActivity) {
        activity = personWithChorusActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before the activity's adapter exists are dropped, not queued.
        if (PersonWithChorusActivity.UPDATE_DATA_ACTION.equals(intent.getAction()) && activity.adapter != null) {
            activity.requestChorusPartners();
        }
    }
}
