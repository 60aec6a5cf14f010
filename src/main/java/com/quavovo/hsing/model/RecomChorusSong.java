package com.quavovo.hsing.model;

/** A recommended song to sing in chorus, with how often it was sung in chorus. */
public class RecomChorusSong extends Song {
    public int chorusTimes;

    public int getChorusTimes() {
        return chorusTimes;
    }
}
