/*
 * Immutable report of one RTMP stream's status: the mSid value, its RTMP URL, a
 * KMediaRtmpStreamState and a KMediaRtmpStreamErrCode. The constructor sets all four and getters
 * expose them. LiveTranscodingCallback.onLiveTranscodingStateChanged receives this object, and
 * toString prints every field for logging.
 */
package com.ralbevan.mobile.mediasdk;

public final class KAudioSdkRtmpStreamStateInfo
{
    final long mSid;

    final String mRtmpUrl;

    final KMediaRtmpStreamState mState;

    final KMediaRtmpStreamErrCode mErrCode;

    public KAudioSdkRtmpStreamStateInfo(long sid, String rtmpUrl, KMediaRtmpStreamState state, KMediaRtmpStreamErrCode errCode)
    {
        mSid = sid;
        mRtmpUrl = rtmpUrl;
        mState = state;
        mErrCode = errCode;
    }

    public final KMediaRtmpStreamErrCode getErrCode()
    {
        return mErrCode;
    }

    public final String getRtmpUrl()
    {
        return mRtmpUrl;
    }

    public final long getSid()
    {
        return mSid;
    }

    public final KMediaRtmpStreamState getState()
    {
        return mState;
    }

    public final String toString()
    {
        return (new StringBuilder("KAudioSdkRtmpStreamStateInfo{mSid=")).append(mSid).append(",mRtmpUrl=").append(mRtmpUrl).append(",mState=").append(mState).append(",mErrCode=").append(mErrCode).append("}").toString();
    }
}
