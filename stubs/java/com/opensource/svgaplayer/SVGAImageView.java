/*
 * Plays the SVGADrawable shown by this ImageView with one ValueAnimator that counts frame indices
 * from the start frame to the last at the movie's fps. Each update sets the drawable's frame and
 * reports onStep, and repeats and the end go to the callback. Play, pause, stop and detach all
 * drop the previous animator after stripping its listeners, so a cancelled run never reports
 * onFinished. The end handler clears the field only if it still holds that run.
 */
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Stand-in for SVGAPlayer's view (com.opensource.svgaplayer, not served by any registry): an ImageView that plays
 * the SVGADrawable it shows, frame by frame at the movie's frame rate, for the set number of loops (0 or less:
 * forever), and tells its SVGACallback of every step, loop, pause and the end.
 */
public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private int loops;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    /** Shows the movie (as an SVGADrawable), ready for startAnimation. */
    public void setVideoItem(SVGAVideoEntity videoItem) {
        stopAnimation();
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void startAnimation() {
        play(0);
    }

    /** Shows the given frame; with andPlay the animation goes on from there. */
    public void stepToFrame(int frame, boolean andPlay) {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        if (andPlay) {
            play(frame);
        } else {
            pauseAnimation();
            drawable.setCurrentFrame(Math.max(0, Math.min(frame, drawable.getVideoItem().frames - 1)));
        }
    }

    public void pauseAnimation() {
        if (animator != null) {
            cancelAnimator();
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    /** Stops playing; with clear the drawable is removed, else the current frame stays shown. */
    public void stopAnimation(boolean clear) {
        cancelAnimator();
        if (clear) {
            setImageDrawable(null);
        }
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    private void cancelAnimator() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.removeAllListeners();
            running.removeAllUpdateListeners();
            running.cancel();
        }
    }

    private void play(int fromFrame) {
        final SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        cancelAnimator();
        final SVGAVideoEntity movie = drawable.getVideoItem();
        final int frames = Math.max(1, movie.frames);
        final int start = Math.max(0, Math.min(fromFrame, frames - 1));
        ValueAnimator anim = ValueAnimator.ofInt(start, frames - 1);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration((long) ((frames - start) * (1000.0 / Math.max(1, movie.fps))));
        anim.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        anim.addUpdateListener(a -> {
            int frame = (Integer) a.getAnimatedValue();
            drawable.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) frames);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) {
                    animator = null;
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator = anim;
        anim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
    }
}
