/*
 * When run, removes KRoomWrapperActivity's room fragment and its event-bus subscription.
 */
package com.quavovo.hsing.activity;

import androidx.fragment.app.FragmentTransaction;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;

class KRoomWrapperInitRunnable implements Runnable {
    final KRoomWrapperActivity activity;

    KRoomWrapperInitRunnable(KRoomWrapperActivity kRoomWrapperActivity) {
        activity = kRoomWrapperActivity;
    }

    @Override
    public void run() {
        if (!activity.destroyed) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(activity.roomFragment);
            // commitAllowingStateLoss avoids the exception that a plain commit throws once the
            // activity has saved its state.
            transaction.commitAllowingStateLoss();
        }
        if (HSingApplication.debugMode) {
            EventBus.getDefault().post(new EventBus.BusEvent(6605));
        }
        // This runs even when the activity is already destroyed, so the subscription is dropped on
        // every path.
        EventBus.getDefault().unsubscribe(activity);
    }
}
