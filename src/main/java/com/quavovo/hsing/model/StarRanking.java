package com.quavovo.hsing.model;

import java.io.Serializable;

/** A place of the star rank: the user's name, picture and stars. */
public class StarRanking implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mUid;
    public String mName;
    public String mHeadImg;
    public int mStar;
}
