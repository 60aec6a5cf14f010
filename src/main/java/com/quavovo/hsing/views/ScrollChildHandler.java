/*
 * On the child view's handler, what 1 starts the slide-out animation, and what 2, 3 and 4 post bus
 * events -61, -62 and -60, so the offset picked by the animation listener becomes one of those
 * events. Any other code is ignored, and every message still reaches the base handler.
 */
package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Message;

import com.quavovo.hsing.event.EventBus;

class ScrollChildHandler extends Handler {
    final ScrollChildView view;

    ScrollChildHandler(ScrollChildView view) {
        super();
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 1: {
                this.view.startAnimation(this.view.slideOutAnimation);
                break;
            }
            case 2: {
                EventBus.getDefault().post(new EventBus.BusEvent(-61));
                break;
            }
            case 3: {
                EventBus.getDefault().post(new EventBus.BusEvent(-62));
                break;
            }
            case 4: {
                EventBus.getDefault().post(new EventBus.BusEvent(-60));
                break;
            }
        }

        super.handleMessage(msg);
    }
}
