/*
 * Lottie view playing one of four ring animations picked by level, then hiding itself when
 * playback ends. It registers itself as its own animator listener; only the end callback does any
 * work.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.valtemex.hsing.R;

public class RingCountDownView extends LottieAnimationView implements Animator.AnimatorListener {
    private int[] ringResIds = {R.raw.c_leizhu, R.raw.c_challenger1, R.raw.c_challenger2, R.raw.c_challenger3};

    public RingCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addAnimatorListener(this);
    }

    /**
     * level indexes ringResIds, so it must be 0 to 3; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public void playRing(int level) {
        this.clearAnimation();
        this.setVisibility(VISIBLE);
        this.setRenderMode(RenderMode.HARDWARE);
        this.setAnimation(ringResIds[level]);
        playAnimation();
    }

    public void cancelRing() {
        cancelAnimation();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Hides the view until the next playRing makes it visible again.
        cancelAnimation();
        this.setVisibility(GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
