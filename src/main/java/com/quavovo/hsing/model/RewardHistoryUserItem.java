package com.quavovo.hsing.model;

import java.io.Serializable;

/** A user who won a past rank: the user, the charm counted and the reward got. */
public class RewardHistoryUserItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mUid;
    public UserInfo mUserInfo;
    public int mCharm;
    public String mAward;
}
