package com.quavovo.hsing.model;

import java.io.Serializable;

/** One place of a good-voice competition's rank: the work, its rank and rating. */
public class GoodVoiceRankItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public SongFriendsCircleItem mSongItem;
    public int mRanking;
    public float mRate;
}
