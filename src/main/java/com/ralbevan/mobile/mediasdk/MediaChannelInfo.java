/*
 * Wraps one long, mJoinchannelMillisecond, set once in the constructor and exposed through a
 * getter and a toString for logging.
 */
package com.ralbevan.mobile.mediasdk;

public final class MediaChannelInfo
{
    final long mJoinchannelMillisecond;

    public MediaChannelInfo(long joinchannelMillisecond)
    {
        mJoinchannelMillisecond = joinchannelMillisecond;
    }

    public final long getJoinchannelMillisecond()
    {
        return mJoinchannelMillisecond;
    }

    public final String toString()
    {
        return (new StringBuilder("MediaChannelInfo{mJoinchannelMillisecond=")).append(mJoinchannelMillisecond).append("}").toString();
    }
}
