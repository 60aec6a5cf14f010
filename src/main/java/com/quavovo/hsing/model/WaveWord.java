package com.quavovo.hsing.model;

import android.graphics.Rect;

/**
 * A note of the scoring view: from startTime to lastTime (ms) at pitch level, drawn in row
 * position; wordIndex ties a sung note to the lyric note it matches, score/addScore what it
 * earned.
 */
public class WaveWord {
    public int startTime;
    public int lastTime;
    public int level;
    public int position;
    public int wordIndex;
    public int score;
    public int addScore;
    public Rect drawRect;

    public WaveWord(int startTime, int lastTime, int level, int position) {
        this.startTime = startTime;
        this.lastTime = lastTime;
        this.level = level;
        this.position = position;
    }
}
