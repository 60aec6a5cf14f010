/*
 * Finishes a start-live launch after the camera permission request by starting the prepared intent
 * from the stored activity.
 */
package com.quavovo.hsing.room.live.join;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.callback.RequestCallback;

import java.util.List;

final class PermissionCallback implements RequestCallback {
    final FragmentActivity activity;
    final Intent intent;

    PermissionCallback(FragmentActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onResult(boolean allGranted, List<String> list,
                               List<String> list2) {
        // The intent starts only when every requested permission was granted. A refusal ends the
        // launch with no message, and the granted and denied lists are not used.
        if (allGranted) {
            activity.startActivity(intent);
        }
    }
}
