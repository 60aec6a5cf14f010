package com.quavovo.hsing.views;

import android.os.Build;

import com.quavovo.hsing.utils.CancelableTask;

public final class SvgaLoadRunnable extends CancelableTask {
    final WrapSVGAImageView svgaView;
    final String svgaUrl;

    SvgaLoadRunnable(WrapSVGAImageView svgaView, String svgaUrl) {
        this.svgaView = svgaView;
        this.svgaUrl = svgaUrl;
    }

    /**
     * While the view is not attached to a window, marks it to play later; otherwise loads the URL.
     */
    public void run() {
        if (!this.isCancelled()) {
            // View.isAttachedToWindow exists only from API 19, so older devices always load at
            // once. A detached view gets no load here.
            if (Build.VERSION.SDK_INT >= 19 && !this.svgaView.isAttachedToWindow()) {
                WrapSVGAImageView.setPendingAttach(this.svgaView, true);
            } else {
                WrapSVGAImageView.loadUrl(this.svgaView, this.svgaUrl);
            }

        }
    }
}
