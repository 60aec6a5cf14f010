package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.TimeFormatUtils;

/**
 * The radio room's treasure box: the box picture with the time left until it can be opened
 * ("mm:ss", counted down each second by TreasureCountdownHandler); at zero it shows it is ready.
 * treasureInfo is the number of boxes waiting (0: none). getTreasureInfo returns {boxes, seconds
 * left}. Views are built in code.
 */
public class TreasureLayout extends FrameLayout {
    private static final int TICK = 0;

    /** Boxes waiting to be opened; 0 means none. */
    int treasureInfo;
    /** Seconds until the next box can be opened. */
    int remainingTime;
    private final ImageView boxView;
    private final TextView timeView;
    private final TreasureCountdownHandler handler;
    private boolean running;

    public TreasureLayout(Context context) {
        this(context, null);
    }

    public TreasureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxView = new ImageView(context);
        boxView.setImageResource(R.drawable.kroom_treasure2);
        int size = DensityUtils.dip2px(36f);
        addView(boxView, new LayoutParams(size, size, Gravity.CENTER));
        timeView = new TextView(context);
        timeView.setTextColor(Color.WHITE);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        timeView.setShadowLayer(2f, 0, 0, Color.BLACK);
        addView(timeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        handler = new TreasureCountdownHandler(this);
    }

    /** New state from the room: boxes waiting and seconds left; the countdown (re)starts. */
    public void update(int treasure, int seconds) {
        start(treasure, seconds);
    }

    public void start(int treasure, int seconds) {
        handler.removeMessages(TICK);
        treasureInfo = treasure;
        remainingTime = seconds;
        running = true;
        updateCountdown(treasure, seconds, false);
    }

    /** Stops the countdown and returns the seconds that were left. */
    public int stop() {
        running = false;
        handler.removeMessages(TICK);
        return remainingTime;
    }

    public int[] getTreasureInfo() {
        return new int[]{treasureInfo, remainingTime};
    }

    /** Shows the state; while seconds remain and the countdown runs, the next tick is due in a second. */
    void updateCountdown(int treasure, int seconds, boolean fromTick) {
        treasureInfo = treasure;
        remainingTime = Math.max(0, seconds);
        boxView.setAlpha(treasure > 0 ? 1f : 0.5f);
        if (treasure <= 0) {
            timeView.setText("");
        } else if (remainingTime > 0) {
            String[] time = TimeFormatUtils.splitMinutesSeconds(remainingTime);
            timeView.setText(time[0] + ":" + time[1]);
        } else {
            timeView.setText("");
        }
        if (running && treasure > 0 && remainingTime > 0) {
            handler.sendEmptyMessageDelayed(TICK, 1000L);
        }
    }

    public void release() {
        stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(TICK);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running && treasureInfo > 0 && remainingTime > 0 && !handler.hasMessages(TICK)) {
            handler.sendEmptyMessageDelayed(TICK, 1000L);
        }
    }
}
