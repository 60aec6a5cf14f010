package com.quavovo.hsing.views;

/**
 * Fades the entrance animation out once it has been on screen for a while.
 */
final class EnterAnimationRunnable implements Runnable {
    final NormalEnterAnimationListener listener;

    EnterAnimationRunnable(NormalEnterAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        NormalEnterBayAndCarView view = listener.enterView;
        NormalEnterBayAndCarView.getBinding(view).liveAnimSvgaViewNormal
                .startAnimation(NormalEnterBayAndCarView.getAlphaAnimation(view));
    }
}
