package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A work entered in a good-voice competition, with its state there (mStatus as in
 * GoodVoicePastRankItem), its rating and rank, and the list's playback state of it.
 */
public class GoodVoiceSongItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public SongFriendsCircleItem mSongItem;
    public String mSubType;
    public int mStatus;
    public float mRate;
    public int mRanking;
    public int mTotal;
    public transient boolean mIsPlaying;
    public transient boolean mShowingPlayer;
    public transient int mCurrTime;
    public transient int mTotalTime;
    public transient int mProgress;
}
