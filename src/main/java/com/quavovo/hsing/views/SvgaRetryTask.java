/*
 * Cancelable task that reruns a WrapSVGAImageView load for url and resId unless it was cancelled.
 * An attached view, or any view below API 19, loads at once, while a detached one is only marked
 * pendingLoad.
 */
package com.quavovo.hsing.views;

import android.os.Build;

import com.quavovo.hsing.utils.CancelableTask;

public final class SvgaRetryTask extends CancelableTask {

    final WrapSVGAImageView view;

    final String url;

    final int resId;

    SvgaRetryTask(WrapSVGAImageView view, String url, int resId) {
        this.view = view;
        this.url = url;
        this.resId = resId;
    }

    @Override // com.quavovo.hsing.utils.CancelableTask
    public void run() {
        if (!isCancelled()) {
            if (Build.VERSION.SDK_INT < 19 || this.view.isAttachedToWindow()) {
                // The rerun passes true as load's third argument. System.gc() then asks the VM to
                // collect garbage after the load call.
                this.view.load(this.url, this.resId, true);
                System.gc();
                return;
            }
            WrapSVGAImageView.setPendingLoad(this.view, true);
        }
    }
}
