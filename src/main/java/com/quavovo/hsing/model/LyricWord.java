package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * One word of a lyric line: the text, how long it is sung (lineTime, ms), when it ends in the
 * song (endTime, ms; set by LyricObject.changeWordList) and its drawn width (txtLength).
 */
public class LyricWord implements Serializable {
    private static final long serialVersionUID = 1L;

    public String word;
    public long lineTime;
    public long endTime;
    public float txtLength;

    public LyricWord(String word, long lineTime) {
        this.word = word;
        this.lineTime = lineTime;
    }

    public LyricWord(String word, int lineTime) {
        this(word, (long) lineTime);
    }
}
