package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * One entry of the message list: a chat with a user, or a notice box (mType 101 gifts, 102
 * comments, 103 likes, 106 fans), with its last message and unread count.
 */
public class SessionItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mId;
    public int mType;
    public int mUid;
    public String mName;
    public String mBody;
    public long mTime;
    public int mSpeakerId;
    public boolean mIsOnline;
    public int mUnReadCount;
}
