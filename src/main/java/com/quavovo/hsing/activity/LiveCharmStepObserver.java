/*
 * Restyles the background of LiveCharmActivity whenever the observed level changes. Each level
 * from 0 to 3 gets its own three-stop top-to-bottom gradient on the background view and its own
 * step image. Null, or any value outside 0 to 3, leaves the current look as it is.
 */
package com.quavovo.hsing.activity;

import android.graphics.drawable.GradientDrawable;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.BackgroundBuilder;

final class LiveCharmStepObserver<T> implements Observer<Integer> {

    final LiveCharmActivity activity;

    LiveCharmStepObserver(final LiveCharmActivity liveCharmActivity) {
        this.activity = liveCharmActivity;
    }

    @Override
    public final void onChanged(Integer n) {
        // The null check has to come first, because the comparison unboxes the Integer and would
        // throw on null.
        if (n != null && n == 0) {
            // All four levels share the same last gradient stop; only the first two stops differ.
            // For example, level 2 gets the yellow step image.
            BackgroundBuilder.Companion.bindView(LiveCharmActivity.getBgView(this.activity)).setGradientBackground(new int[]{(int) 4293735741L, (int) 4293293434L, (int) 4294638330L}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0.0f, 0, 0);
            LiveCharmActivity.getBgStepView(this.activity).setImageResource(R.drawable.bg_step_red);
        } else if (n != null && n == 1) {
            BackgroundBuilder.Companion.bindView(LiveCharmActivity.getBgView(this.activity)).setGradientBackground(new int[]{(int) 4287367423L, (int) 4288752887L, (int) 4294638330L}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0.0f, 0, 0);
            LiveCharmActivity.getBgStepView(this.activity).setImageResource(R.drawable.bg_step_purple);
        } else if (n != null && n == 2) {
            BackgroundBuilder.Companion.bindView(LiveCharmActivity.getBgView(this.activity)).setGradientBackground(new int[]{(int) 4292917008L, (int) 4292396075L, (int) 4294638330L}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0.0f, 0, 0);
            LiveCharmActivity.getBgStepView(this.activity).setImageResource(R.drawable.bg_step_yellow);
        } else if (n != null && n == 3) {
            BackgroundBuilder.Companion.bindView(LiveCharmActivity.getBgView(this.activity)).setGradientBackground(new int[]{(int) 4291563951L, (int) 4293874903L, (int) 4294638330L}, GradientDrawable.Orientation.TOP_BOTTOM, 0, 0.0f, 0, 0);
            LiveCharmActivity.getBgStepView(this.activity).setImageResource(R.drawable.bg_step_pink);
        }
    }
}
