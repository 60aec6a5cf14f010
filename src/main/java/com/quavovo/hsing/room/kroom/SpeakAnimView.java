/*
 * Speaking indicator built from two wave images. setGender picks the male or female drawables, and
 * startAnimation pulses the first image's alpha from 0 to 1 to 0 every 2 seconds, without end. The
 * view makes itself visible through its own animator listener when the pulse starts, and
 * stopAnimation cancels the pulse and hides the whole view. Child views come from
 * layout_speak_anim_view, inflated in onFinishInflate, and are looked up through a per-view id
 * cache.
 */
package com.quavovo.hsing.room.kroom;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;

import java.util.HashMap;

public final class SpeakAnimView extends ConstraintLayout implements Animator.AnimatorListener {
    /**
     * Null until the first startAnimation creates it, then reused for every later start.
     */
    private ObjectAnimator waveAnimator;
    private HashMap _$_findViewCache;

    public SpeakAnimView(Context context) {
        super(context);
    }

    public final void setGender(boolean isMale) {
        if (isMale) {
            ((ImageView) _$_findCachedViewById(R.id.speak_anim_1)).setImageResource(R.drawable.speak_wave_anim_man1);
            ((ImageView) _$_findCachedViewById(R.id.speak_anim_2)).setImageResource(R.drawable.speak_wave_anim_man2);
        } else {
            ((ImageView) _$_findCachedViewById(R.id.speak_anim_1)).setImageResource(R.drawable.speak_wave_anim_woman1);
            ((ImageView) _$_findCachedViewById(R.id.speak_anim_2)).setImageResource(R.drawable.speak_wave_anim_woman2);
        }
    }

    public final void startAnimation() {
        ObjectAnimator animator = this.waveAnimator;
        if (animator != null) {
            // Returns early when already running, so repeated calls leave the current pulse alone.
            if (animator.isRunning()) {
                return;
            }
        }

        if (this.waveAnimator == null) {
            this.waveAnimator = ObjectAnimator.ofFloat((ImageView) this._$_findCachedViewById(R.id.speak_anim_1), "alpha", 0.0F, 1.0F, 0.0F);
            if (this.waveAnimator != null) {
                // -1 is ValueAnimator.INFINITE and repeat mode 1 is RESTART, so each 2000 ms cycle
                // begins again at alpha 0.
                this.waveAnimator.setRepeatCount(-1);
            }

            if (this.waveAnimator != null) {
                this.waveAnimator.setRepeatMode(1);
            }

            if (this.waveAnimator != null) {
                this.waveAnimator.setDuration(2000L);
            }

            if (this.waveAnimator != null) {
                // Registers this view, so onAnimationStart makes it visible on each start.
                this.waveAnimator.addListener(this);
            }
        }

        if (this.waveAnimator != null) {
            this.waveAnimator.start();
        }

    }

    public final void stopAnimation() {
        if (this.waveAnimator != null) {
            this.waveAnimator.cancel();
        }

        // Hides the whole view, not only the animated image; onAnimationCancel does nothing, so
        // visibility is handled here.
        this.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are inflated only here, so setGender and startAnimation find their images only
        // after the framework has called onFinishInflate.
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_speak_anim_view, this, true);
    }

    public SpeakAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeakAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Caches lookups by id; a missing id stores null, so that id is searched again on the next
     * call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }
}
