package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One lyric line: its text, when it starts (begintime, ms) and how long it lasts (timeline, ms),
 * its words, and the marks the lyric-choosing screens set (mType: 1 mine, 2 partner's, 3 both;
 * mIsSelected, mIsPart a continuation of the line before).
 */
public class LyricObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public long begintime;
    public long timeline;
    public long tempBeginTime;
    public String lrc;
    public int lrcLength;
    public String Singer;
    public String Song;
    public ArrayList<LyricWord> wordList = new ArrayList<>();
    public int mType;
    public boolean mIsSelected;
    public boolean mIsPart;
    public boolean mIsAllLine;

    public long getTimeLine() {
        return timeline;
    }

    /** Sets each word's endTime from the line's start and the words' durations. */
    public void changeWordList() {
        if (wordList == null) return;
        long time = begintime;
        for (LyricWord word : wordList) {
            time += word.lineTime;
            word.endTime = time;
        }
    }
}
