/*
 * Builds its four children in code in a fixed order and only stores state: setPlayState swaps the
 * icon and keeps the flag isPlaying returns, while the time labels and seek bar show whatever text
 * and values callers pass. The layout neither formats times nor reacts to its own icon; the caller
 * drives both from its player and listens to the bar.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * The MV preview's and editor's play bar: play state icon, the played time, a seek bar and the
 * total time. The seek bar reports to the listener set with setSeekLinstener. Built in code.
 */
public class MvControlLayout extends LinearLayout {
    private final ImageView stateView;
    private final TextView inTimeView;
    private final TextView allTimeView;
    private final SeekBar seekBar;
    /**
     * Changes only through setPlayState; nothing here reacts to a tap on the icon.
     */
    private boolean playing;

    public MvControlLayout(Context context) {
        this(context, null);
    }

    public MvControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(10f);
        setPadding(padding, 0, padding, 0);
        stateView = new ImageView(context);
        int icon = DensityUtils.dip2px(24f);
        addView(stateView, new LayoutParams(icon, icon));
        inTimeView = time(context);
        LayoutParams inParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        inParams.setMarginStart(DensityUtils.dip2px(6f));
        addView(inTimeView, inParams);
        seekBar = new SeekBar(context);
        // Zero width with weight 1: the bar takes all the width the icon and labels leave.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        allTimeView = time(context);
        addView(allTimeView);
        // Placeholders until the caller passes real times.
        inTimeView.setText("00:00");
        allTimeView.setText("00:00");
        // Starts in the paused state, showing the play icon.
        setPlayState(false);
    }

    /**
     * Shared look for both time labels.
     */
    private static TextView time(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        return view;
    }

    /** true: playing (the icon offers pause). */
    public void setPlayState(boolean playing) {
        this.playing = playing;
        // Platform drawables, so no app resources are needed for the icon.
        stateView.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setSeekProgress(int progress) {
        // The bar clamps progress to its current max (100 by default), so set the max first.
        seekBar.setProgress(progress);
    }

    public void setMaxProgress(int max) {
        // A max below the current progress pulls the progress down to it.
        seekBar.setMax(max);
    }

    public void setInTime(String text) {
        inTimeView.setText(text);
    }

    public void setAllTime(String text) {
        allTimeView.setText(text);
    }

    public void setSeekLinstener(SeekBar.OnSeekBarChangeListener listener) {
        // Replaces any earlier listener; changes from setSeekProgress reach it too, with fromUser
        // false.
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }
}
