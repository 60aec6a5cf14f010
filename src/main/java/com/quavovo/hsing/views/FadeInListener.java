package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of the fade of the live show's top bar: the bar hides and the listener learns whether the
 * show is the user's own.
 */
class FadeInListener implements Animation.AnimationListener {
    final LiveShowLayout layout;
    final boolean show;

    FadeInListener(LiveShowLayout layout, boolean show) {
        this.layout = layout;
        this.show = show;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.topView.setVisibility(View.GONE);
        if (layout.finishShowListener != null) {
            layout.finishShowListener.onToggled(show);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
