/*
 * Broadcast receiver for the user works page that handles two actions. The accompany count action
 * passes the chorus count extra and the fragment's recording count to the adapter, and the update
 * action requests the user's songs again.
 */
package com.quavovo.hsing.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavovo.hsing.background.MySongRequest;

class UserWorksBroadcastReceiver extends BroadcastReceiver {
    final UserWorksFragment fragment;

    UserWorksBroadcastReceiver(UserWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UserWorksFragment.ACTION_GET_ACCOMPANY_COUNT.equals(intent.getAction())) {
            String chorusCount = intent.getStringExtra("chorusCount");
            // The chorusCount extra is a numeric string parsed with Integer.valueOf.
            this.fragment.adapter.setChorusInfo(Integer.valueOf(chorusCount), this.fragment.recordingCount);
        }

        if (UserWorksFragment.ACTION_UPDATE_DATA_LIST.equals(intent.getAction()) && this.fragment.adapter != null) {
            (new MySongRequest(this.fragment.userInfo.uid, 0, 203, 0)).send();
        }

    }
}
