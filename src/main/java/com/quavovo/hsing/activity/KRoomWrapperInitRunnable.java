package com.quavovo.hsing.activity;

import androidx.fragment.app.K;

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
            K transaction = activity.getSupportFragmentManager().b();
            transaction.c(activity.roomFragment);
            transaction.b();
        }
        if (HSingApplication.pendingRoomEvent) {
            EventBus.getDefault().post(new EventBus.BusEvent(6605));
        }
        EventBus.getDefault().unsubscribe(activity);
    }
}
