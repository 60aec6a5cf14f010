package com.ralbevan.mobile.videosdk;

/**
 * What the local video stream sends: bit rate and frame rate, as the video service reports them.
 */
public final class LocalVideoStats
{
    final int mSentBitrate;

    final int mSentFrameRate;

    public LocalVideoStats(int sentBitrate, int sentFrameRate)
    {
        mSentBitrate = sentBitrate;
        mSentFrameRate = sentFrameRate;
    }

    public final int getSentBitrate()
    {
        return mSentBitrate;
    }

    public final int getSentFrameRate()
    {
        return mSentFrameRate;
    }

    public final String toString()
    {
        return "LocalVideoStats{mSentBitrate=" + mSentBitrate + ",mSentFrameRate=" + mSentFrameRate + "}";
    }
}
