/*
 * Immutable value holder: the constructor keeps the six values as given, each getter returns its
 * field, and toString prints both arrays element by element through Arrays.toString, which writes
 * "null" for a null array.
 */
package com.ralbevan.mobile.videosdk;

import java.util.Arrays;

/**
 * The video server's answer to an enable-mic request: result code, the request's sequence id and
 * the seat list after the change (same layout as VsMicSeats).
 */
public final class VsEnableMicRes {
    final long mSid;
    final int mSeqId;
    final int mResCode;
    final long mOrderVersion;
    final long[] mMicInfo;
    final String[] mRemarks;

    /**
     * No checks are made: a null array or any result code is stored as passed, and the getters
     * hand back these same array references.
     */
    public VsEnableMicRes(long sid, int seqId, int resCode, long orderVersion, long[] micInfo, String[] remarks) {
        mSid = sid;
        mSeqId = seqId;
        mResCode = resCode;
        mOrderVersion = orderVersion;
        mMicInfo = micInfo;
        mRemarks = remarks;
    }

    public long getSid() {
        return mSid;
    }

    public int getSeqId() {
        return mSeqId;
    }

    public int getResCode() {
        return mResCode;
    }

    public long getOrderVersion() {
        return mOrderVersion;
    }

    public long[] getMicInfo() {
        return mMicInfo;
    }

    public String[] getRemarks() {
        return mRemarks;
    }

    @Override
    public String toString() {
        return "VsEnableMicRes{mSid=" + mSid + ",mSeqId=" + mSeqId + ",mResCode=" + mResCode
                + ",mOrderVersion=" + mOrderVersion + ",mMicInfo=" + Arrays.toString(mMicInfo)
                + ",mRemarks=" + Arrays.toString(mRemarks) + "}";
    }
}
