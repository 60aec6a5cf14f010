/*
 * Shows one digit, clamped to 0–9, on an orange rounded card, and changes it either at once or by
 * a two-stage flip about the X axis. setDay owns the single flip field. Each call cancels the
 * animator held there first, so only the latest digit is applied. The fold's end listener swaps
 * the text and stores the unfold in the same field.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * One digit of the clan sign-in day count, on a small card. setDay with animation flips the card
 * (it folds away, the digit changes, it unfolds); without, the digit just changes.
 */
public class SignDayView extends AppCompatTextView {
    /**
     * Starts at -1, so the first setDay never matches it, and a first animated call always flips;
     * getDay returns -1 until then.
     */
    private int day = -1;
    private ObjectAnimator flip;

    public SignDayView(Context context) {
        this(context, null);
    }

    public SignDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        getPaint().setFakeBoldText(true);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FF693E"));
        background.setCornerRadius(DensityUtils.dip2px(4f));
        setBackground(background);
        setMinWidth(DensityUtils.dip2px(30f));
        setMinHeight(DensityUtils.dip2px(40f));
        setText("0");
    }

    public int getDay() {
        return day;
    }

    public void setDay(int digit, boolean animate) {
        // Out-of-range input is clamped, e.g. 12 becomes 9 and -3 becomes 0.
        final int value = Math.max(0, Math.min(9, digit));
        // Cancelling runs the old listener's onAnimationCancel and then its onAnimationEnd; the
        // canceled flag keeps that end from writing a stale digit or starting an unfold.
        if (flip != null) {
            flip.cancel();
            flip = null;
        }
        // Resetting rotation to 0 also straightens a card left half-folded by the cancel above.
        if (!animate || value == day) {
            day = value;
            setText(String.valueOf(value));
            setRotationX(0f);
            return;
        }
        day = value;
        // Folds to 90 degrees, edge-on, so the text swap at the end is not seen.
        flip = ObjectAnimator.ofFloat(this, View.ROTATION_X, 0f, 90f);
        flip.setDuration(200);
        flip.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                setText(String.valueOf(value));
                // Unfolds from -90, so the new digit comes in from the other side; kept in flip so
                // a later setDay can cancel it.
                ObjectAnimator unfold = ObjectAnimator.ofFloat(SignDayView.this, View.ROTATION_X, -90f, 0f);
                unfold.setDuration(200);
                flip = unfold;
                unfold.start();
            }
        });
        flip.start();
    }
}
