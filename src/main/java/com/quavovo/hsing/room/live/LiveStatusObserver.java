/*
 * Reacts to the room view model's close event: status 1 loads the live token, 6 runs the close
 * confirmation, 3 finishes the host activity if the fragment is still attached, and null or any
 * other value is ignored.
 */
package com.quavovo.hsing.room.live;

import android.app.Activity;

import androidx.lifecycle.Observer;

final class LiveStatusObserver implements Observer<Integer> {
    final LiveRoomFragment fragment;

    @Override
    public final void onChanged(Integer status) {
        if (status == null || status.intValue() != 1) {
            if (status == null || status.intValue() != 6) {
                if (status != null && status.intValue() == 3) {
                    Activity activity = this.fragment.getActivity();
                    if (activity != null)
                        activity.finish();
                }
                return;
            }
            LiveRoomFragment.confirmCloseOf(this.fragment);
            return;
        }
        LiveRoomFragment.loadLiveTokenOf(this.fragment);
    }

    LiveStatusObserver(LiveRoomFragment fragment) {
        this.fragment = fragment;
    }
}
