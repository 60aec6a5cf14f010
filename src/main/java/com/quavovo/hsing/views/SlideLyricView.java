package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a range of lyric lines for a recorded clip. The lines are listed; the chosen range is
 * highlighted. A tap on a line after the range's start makes it the end; a tap on the start line
 * or before it starts a new range there. Each change is posted as bus event -45 (payload start
 * time and extraA end time in ms, extraB and extraC the first and last line, counted from 1) and
 * -46 (payload true when the range is longer than a minute). The first range is the lines of the
 * first 30 seconds.
 */
public class SlideLyricView extends ScrollView implements View.OnClickListener {
    private static final long MAX_RANGE_MS = 60_000L;
    private static final long DEFAULT_RANGE_MS = 30_000L;

    private final LinearLayout lineContainer;
    private final List<LyricObject> lyrics = new ArrayList<>();
    private int startIndex = -1;
    private int endIndex = -1;

    public SlideLyricView(Context context) {
        this(context, null);
    }

    public SlideLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineContainer = new LinearLayout(context);
        lineContainer.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dip2px(20f);
        lineContainer.setPadding(padding, padding, padding, padding);
        addView(lineContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLyrics(ArrayList<LyricObject> list) {
        lyrics.clear();
        lineContainer.removeAllViews();
        if (list != null) {
            for (LyricObject lyric : list) {
                if (lyric != null && lyric.lrc != null && lyric.lrc.trim().length() > 0) {
                    lyrics.add(lyric);
                }
            }
        }
        for (int i = 0; i < lyrics.size(); i++) {
            TextView line = new TextView(getContext());
            line.setText(lyrics.get(i).lrc);
            line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            line.setGravity(Gravity.CENTER);
            int v = DensityUtils.dip2px(8f);
            line.setPadding(0, v, 0, v);
            line.setTag(i);
            line.setOnClickListener(this);
            lineContainer.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (lyrics.isEmpty()) {
            startIndex = endIndex = -1;
            return;
        }
        startIndex = 0;
        endIndex = 0;
        long limit = lyrics.get(0).begintime + DEFAULT_RANGE_MS;
        while (endIndex + 1 < lyrics.size() && end(endIndex + 1) <= limit) {
            endIndex++;
        }
        applyRange();
    }

    private long end(int index) {
        LyricObject lyric = lyrics.get(index);
        return lyric.begintime + lyric.getTimeLine();
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (startIndex < 0 || index <= startIndex) {
            startIndex = index;
            endIndex = index;
        } else {
            endIndex = index;
        }
        applyRange();
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    private void applyRange() {
        for (int i = 0; i < lineContainer.getChildCount(); i++) {
            TextView line = (TextView) lineContainer.getChildAt(i);
            boolean inRange = i >= startIndex && i <= endIndex;
            line.setTextColor(inRange ? Color.parseColor("#FF693E") : Color.parseColor("#B3FFFFFF"));
        }
        if (startIndex < 0) {
            return;
        }
        long startTime = lyrics.get(startIndex).begintime;
        long endTime = end(endIndex);
        EventBus.BusEvent range = new EventBus.BusEvent(-45);
        range.payload = startTime;
        range.extraA = endTime;
        range.extraB = startIndex + 1;
        range.extraC = endIndex + 1;
        EventBus.getDefault().post(range);
        EventBus.BusEvent tooLong = new EventBus.BusEvent(-46);
        tooLong.payload = endTime - startTime > MAX_RANGE_MS;
        EventBus.getDefault().post(tooLong);
    }
}
