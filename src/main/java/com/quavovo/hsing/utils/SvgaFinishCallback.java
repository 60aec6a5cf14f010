package com.quavovo.hsing.utils;

import android.os.Message;

import com.opensource.svgaplayer.SVGACallback;
import com.quavovo.hsing.event.EventBus;

class SvgaFinishCallback implements SVGACallback
{
    final AnimController controller;
    final boolean clearAfterEnd;

    SvgaFinishCallback(AnimController controller, boolean clearAfterEnd) {
        this.controller = controller;
        this.clearAfterEnd = clearAfterEnd;
    }

    /**
     * Posts the animation's finish message when the view's tag carries one: on the event bus
     * under its event id, or straight to its handler without one. Then the next queued animation
     * plays.
     */
    @Override
    public void onFinished() {
        if (this.controller.animView == null) {
            this.controller.next();
            return;
        }
        final AnimController.AnimInfo animInfo = (AnimController.AnimInfo)this.controller.animView.getTag();
        if (clearAfterEnd) {
            this.controller.animView.stopAnimation(true);
        }
        if (animInfo != null) {
            final Message f = animInfo.getFinishMessage();
            if (f != null) {
                if (animInfo.getEventId() != 0) {
                    final EventBus.BusEvent e = new EventBus.BusEvent(animInfo.getEventId());
                    e.extraB = f;
                    EventBus.getDefault().post(e);
                } else if (f.getTarget() != null) {
                    f.sendToTarget();
                }
            }
        }
        // next() marks the controller finished on every path, so it is never left waiting.
        this.controller.next();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(final int n, final double n2) {
    }
}
