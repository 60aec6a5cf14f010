package com.quavovo.hsing.model;

/**
 * Adds a title and a row kind to a FocusUser. mType takes one of the TYPE_* codes from 0 to 4.
 */
public class RecomFocusItem extends FocusUser
{
    /**
     * The head codes are 1 and 3 and the friend codes are 2 and 4.
     */
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_FB_FRIEND = 2;
    public static final int TYPE_FB_HEAD = 1;
    public static final int TYPE_HSING_FRIEND = 4;
    public static final int TYPE_HSING_HEAD = 3;
    public String mTitle;
    public int mType;
}
