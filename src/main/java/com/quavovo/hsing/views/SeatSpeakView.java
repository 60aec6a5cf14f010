/*
 * Sizing and pulsing are separate. sizePx, set by either setter, forces a square size in onMeasure
 * wherever the parent leaves the size open. The pulse is one infinite ValueAnimator whose updates
 * set this view's scale and alpha. stopSpeaking restores scale and alpha and hides the view, and
 * detaching from the window calls it.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * The "talking" ring around a radio seat's avatar: startSpeaking pulses the ring picture (it grows
 * a little and fades, over and over), stopSpeaking stops and hides the pulse. setInfo gives the
 * ring's side in dp, setTalkingDrawable its picture and size in px.
 */
public class SeatSpeakView extends AppCompatImageView {
    private ValueAnimator pulse;
    /**
     * 0 means no size is set, so onMeasure leaves measuring to the image view.
     */
    private int sizePx;

    public SeatSpeakView(Context context) {
        this(context, null);
    }

    public SeatSpeakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** The ring's side, in dp. */
    public void setInfo(float sizeDp) {
        sizePx = DensityUtils.dip2px(sizeDp);
        requestLayout();
    }

    public void setTalkingDrawable(int drawableRes, int width, int height) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        setImageDrawable(drawable);
        // The larger value becomes the side so the ring stays square; for example 60 by 48 px
        // gives 60.
        sizePx = Math.max(width, height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sizePx > 0) {
            int spec = MeasureSpec.makeMeasureSpec(sizePx, MeasureSpec.EXACTLY);
            // A size the parent makes EXACTLY is kept; only other modes use sizePx, checked for
            // each axis separately.
            super.onMeasure(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? widthMeasureSpec : spec,
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec : spec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public boolean isSpeaking() {
        return pulse != null && pulse.isRunning();
    }

    public void startSpeaking() {
        // Returns early while the pulse runs, so repeated calls do not stack animators.
        if (isSpeaking()) {
            return;
        }
        pulse = ValueAnimator.ofFloat(0f, 1f);
        pulse.setDuration(900);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.setInterpolator(new LinearInterpolator());
        pulse.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            // At t 0 the ring is at scale 0.9 and fully opaque; at t 1 it is at scale 1.1 with
            // alpha 0.3. It then jumps back for the next 900ms cycle.
            float scale = 0.9f + 0.2f * t;
            setScaleX(scale);
            setScaleY(scale);
            setAlpha(1f - 0.7f * t);
        });
        setVisibility(VISIBLE);
        pulse.start();
    }

    public void stopSpeaking() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
        // INVISIBLE rather than GONE keeps the ring's space in the layout.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the infinite animator when the view leaves the window; otherwise it would keep
        // running and updating the detached view.
        stopSpeaking();
        super.onDetachedFromWindow();
    }
}
