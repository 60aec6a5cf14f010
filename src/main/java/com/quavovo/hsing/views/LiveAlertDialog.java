/*
 * A Dialog that builds its own centred TextView in onCreate, starts the countdown each time it
 * starts and tears the countdown down on stop. The countdown is an AnimatorSet of one-second
 * ObjectAnimators played in sequence, each setting its digit as it begins. The set's end callback
 * runs onCountdownFinished, which subclasses can override.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavovo.hsing.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The "3, 2, 1" before a take or a live start: each number pops up large and fades in a second.
 * When the last one is gone the OnActionListener and the animation-end listener are told (the
 * callers dismiss the dialog there). Built in code.
 */
public class LiveAlertDialog extends Dialog {

    /** The countdown ran out. */
    public interface OnActionListener {
        void onAction();
    }

    /**
     * The countdown runs from this number down to 1, one step per number, so 3 gives three
     * seconds.
     */
    private static final int FROM = 3;

    private TextView numberView;
    private AnimatorSet countdown;
    private OnActionListener actionListener;
    private Animator.AnimatorListener animationEndListener;

    public LiveAlertDialog(Context context) {
        super(context);
    }

    public LiveAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public void setAnimationEndListener(Animator.AnimatorListener listener) {
        this.animationEndListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(getContext());
        numberView = new TextView(getContext());
        numberView.setTextColor(Color.WHITE);
        numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 72);
        numberView.getPaint().setFakeBoldText(true);
        numberView.setGravity(Gravity.CENTER);
        numberView.setShadowLayer(DensityUtils.dip2px(4f), 0, 0, Color.parseColor("#66000000"));
        int size = DensityUtils.dip2px(160f);
        root.addView(numberView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // The content is sized to the 160dp box, and the window background is made transparent so
        // only the digit shows.
        setContentView(root, new ViewGroup.LayoutParams(size, size));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, after onCreate has built numberView, so a dialog shown again
        // counts down from the top.
        startCountdown();
    }

    @Override
    protected void onStop() {
        // Listeners are removed before cancel because AnimatorSet.cancel also fires
        // onAnimationEnd; otherwise a dismissed dialog would still report the countdown as
        // finished.
        if (countdown != null) {
            countdown.removeAllListeners();
            countdown.cancel();
            countdown = null;
        }
        super.onStop();
    }

    private void startCountdown() {
        // The same guard applies on a restart: the old set is silenced and stopped before a new
        // one is built.
        if (countdown != null) {
            countdown.removeAllListeners();
            countdown.cancel();
        }
        List<Animator> steps = new ArrayList<>();
        for (int n = FROM; n >= 1; n--) {
            final String text = String.valueOf(n);
            // Each step shrinks the digit from 1.8x to normal size while fading it from full
            // opacity to 0.2.
            ObjectAnimator step = ObjectAnimator.ofPropertyValuesHolder(numberView,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1.8f, 1f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.8f, 1f),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0.2f));
            step.setDuration(1000);
            step.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The text is set when the step starts, not when it is built, because all
                    // steps are created up front.
                    numberView.setText(text);
                }
            });
            steps.add(step);
        }
        countdown = new AnimatorSet();
        countdown.playSequentially(steps);
        countdown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onCountdownFinished(animation);
            }
        });
        countdown.start();
    }

    /** The last number is gone. */
    protected void onCountdownFinished(Animator animation) {
        // The action listener runs first, then the end listener, which receives the whole set as
        // the animation.
        if (actionListener != null) {
            actionListener.onAction();
        }
        if (animationEndListener != null) {
            animationEndListener.onAnimationEnd(animation);
        }
    }
}
