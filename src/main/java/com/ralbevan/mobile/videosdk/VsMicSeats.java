package com.ralbevan.mobile.videosdk;

import java.util.Arrays;

/**
 * Mic seat list of a channel as pushed by the video server. micInfo holds [uid, packed] pairs (see
 * sg.bigo.opensdk.utils.MicSeatUtils); remarks has one entry per pair.
 */
public final class VsMicSeats {
    final long mSid;
    final long mVersion;
    final long[] mMicInfo;
    final String[] mRemarks;

    public VsMicSeats(long sid, long version, long[] micInfo, String[] remarks) {
        mSid = sid;
        mVersion = version;
        mMicInfo = micInfo;
        mRemarks = remarks;
    }

    public long getSid() {
        return mSid;
    }

    public long getVersion() {
        return mVersion;
    }

    public long[] getMicInfo() {
        return mMicInfo;
    }

    public String[] getRemarks() {
        return mRemarks;
    }

    @Override
    public String toString() {
        return "VsMicSeats{mSid=" + mSid + ",mVersion=" + mVersion + ",mMicInfo=" + Arrays.toString(mMicInfo)
                + ",mRemarks=" + Arrays.toString(mRemarks) + "}";
    }
}
