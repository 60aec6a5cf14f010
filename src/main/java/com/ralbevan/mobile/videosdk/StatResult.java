package com.ralbevan.mobile.videosdk;

import java.util.Arrays;

/** One statistics report of the video engine: its type, the session it belongs to and the payload. */
public final class StatResult {
    final int mType;
    final long mSid;
    final byte[] mData;

    public StatResult(int type, long sid, byte[] data) {
        mType = type;
        mSid = sid;
        mData = data;
    }

    public int getType() {
        return mType;
    }

    public long getSid() {
        return mSid;
    }

    public byte[] getData() {
        return mData;
    }

    @Override
    public String toString() {
        return "StatResult{mType=" + mType + ",mSid=" + mSid + ",mData=" + Arrays.toString(mData) + "}";
    }
}
