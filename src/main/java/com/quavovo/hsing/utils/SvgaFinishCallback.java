package com.quavovo.hsing.utils;

import android.os.Message;

import com.opensource.svgaplayer.SVGACallback;
import com.quavovo.hsing.event.EventBus;

class SvgaFinishCallback implements SVGACallback
{
    final AnimController controller;

    SvgaFinishCallback(AnimController controller) {
        this.controller = controller;
    }

    /**
     * Posts the animation's finish message when the view's tag carries one. Without a view it only
     * marks the controller finished.
     */
    @Override
    public void onFinished() {
        if (this.controller.animView == null) {
            this.controller.finished = true;
            return;
        }
        final AnimController.AnimInfo animInfo = (AnimController.AnimInfo)this.controller.animView.getTag();
        if (animInfo != null) {
            final Message f = animInfo.finishMessage;
            if (f != null) {
                final EventBus.BusEvent e = new EventBus.BusEvent(animInfo.eventId);
                e.extraB = f;
                EventBus.getDefault().post(e);
            }
        }
        // finished is set on every path, so the controller is never left waiting.
        this.controller.finished = true;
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
