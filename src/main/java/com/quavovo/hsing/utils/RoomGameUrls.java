package com.quavovo.hsing.utils;

/**
 * Web pages of room games, under the name the melee view uses.
 */
public class RoomGameUrls {
    /** The "less wins more" (melee) game's rules page. */
    public static final String lessWinMoreUrl = AppUrls.lessWinMoreUrl;
}
