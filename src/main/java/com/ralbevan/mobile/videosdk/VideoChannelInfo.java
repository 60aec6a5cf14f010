/*
 * Immutable value carrying one long, handed to VideoCrossPlatformApi.preSetJoinChannelInfo;
 * toString exposes it for logs.
 */
package com.ralbevan.mobile.videosdk;

public final class VideoChannelInfo {

    /*package*/ final long mJoinchannelMillisecond;

    public VideoChannelInfo(
            long joinchannelMillisecond) {
        this.mJoinchannelMillisecond = joinchannelMillisecond;
    }

    public final long getJoinchannelMillisecond() {
        return mJoinchannelMillisecond;
    }

    @Override
    public final String toString() {
        return "VideoChannelInfo{" +
                "mJoinchannelMillisecond=" + mJoinchannelMillisecond +
                "}";
    }

}
