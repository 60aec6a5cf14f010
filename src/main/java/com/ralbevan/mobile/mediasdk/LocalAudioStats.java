/*
 * Immutable pair of a sent bitrate and a transmit packet-loss rate, set in the constructor, read
 * through getters and printed by toString. No units or ranges are checked.
 */
package com.ralbevan.mobile.mediasdk;

public final class LocalAudioStats
{
    final int mSentBitrate;

    final int mTxPacketLossRate;

    public LocalAudioStats(int sentBitrate, int txPacketLossRate)
    {
        mSentBitrate = sentBitrate;
        mTxPacketLossRate = txPacketLossRate;
    }

    public final int getSentBitrate()
    {
        return mSentBitrate;
    }

    public final int getTxPacketLossRate()
    {
        return mTxPacketLossRate;
    }

    public final String toString()
    {
        return (new StringBuilder("LocalAudioStats{mSentBitrate=")).append(mSentBitrate).append(",mTxPacketLossRate=").append(mTxPacketLossRate).append("}").toString();
    }
}
