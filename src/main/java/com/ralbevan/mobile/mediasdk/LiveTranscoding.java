/*
 * Immutable set of live transcoding output settings: width and height, video bitrate, frame rate,
 * GOP and a low-latency flag, watermark and background images, audio sample rate, bitrate,
 * channels, audio and video codec profiles, a background colour string, extra info and a per-user
 * map. The constructor fixes all sixteen values and matching getters read them back. toString
 * renders everything, nesting each image's own toString and the map's contents.
 */
package com.ralbevan.mobile.mediasdk;

import java.util.HashMap;

public final class LiveTranscoding
{

    final int mWidth;

    final int mHeight;

    final int mVideoBitrate;

    final int mVideoFramerate;

    final boolean mLowLatency;

    final int mVideoGop;

    final BigoImage mWatermark;

    final BigoImage mBackgroundImage;

    final AudioSampleRateType mAudioSampleRate;

    final int mAudioBitrate;

    final int mAudioChannels;

    final AudioCodecProfileType mAudioCodecProfile;

    final VideoCodecProfileType mVideoCodecProfile;

    final String mBackgroundColor;

    final String mTranscodingExtraInfo;

    /**
     * Keyed by Long; the map passed in is stored by reference, not copied, so later changes made
     * through it show up here.
     */
    final HashMap<Long, TranscodingUser> mTranscodingUsers;

    /**
     * Takes sixteen positional arguments with no validation. width, height, videoBitrate and
     * videoFramerate are adjacent ints, so swapping two of them still compiles. Null images, enums
     * and strings are stored as given.
     */
    public LiveTranscoding(int width, int height, int videoBitrate, int videoFramerate, boolean lowLatency, int videoGop, BigoImage watermark, BigoImage backgroundImage, AudioSampleRateType audioSampleRate, int audioBitrate, int audioChannels, AudioCodecProfileType audioCodecProfile,
                           VideoCodecProfileType videoCodecProfile, String backgroundColor, String transcodingExtraInfo, HashMap<Long, TranscodingUser> transcodingUsers)
    {
        mWidth = width;
        mHeight = height;
        mVideoBitrate = videoBitrate;
        mVideoFramerate = videoFramerate;
        mLowLatency = lowLatency;
        mVideoGop = videoGop;
        mWatermark = watermark;
        mBackgroundImage = backgroundImage;
        mAudioSampleRate = audioSampleRate;
        mAudioBitrate = audioBitrate;
        mAudioChannels = audioChannels;
        mAudioCodecProfile = audioCodecProfile;
        mVideoCodecProfile = videoCodecProfile;
        mBackgroundColor = backgroundColor;
        mTranscodingExtraInfo = transcodingExtraInfo;
        mTranscodingUsers = transcodingUsers;
    }

    public final int getAudioBitrate()
    {
        return mAudioBitrate;
    }

    public final int getAudioChannels()
    {
        return mAudioChannels;
    }

    public final AudioCodecProfileType getAudioCodecProfile()
    {
        return mAudioCodecProfile;
    }

    public final AudioSampleRateType getAudioSampleRate()
    {
        return mAudioSampleRate;
    }

    public final String getBackgroundColor()
    {
        return mBackgroundColor;
    }

    public final BigoImage getBackgroundImage()
    {
        return mBackgroundImage;
    }

    public final int getHeight()
    {
        return mHeight;
    }

    public final boolean getLowLatency()
    {
        return mLowLatency;
    }

    public final String getTranscodingExtraInfo()
    {
        return mTranscodingExtraInfo;
    }

    /**
     * Returns the stored map itself, so a caller can change this object's user set through it.
     */
    public final HashMap<Long, TranscodingUser> getTranscodingUsers()
    {
        return mTranscodingUsers;
    }

    public final int getVideoBitrate()
    {
        return mVideoBitrate;
    }

    public final VideoCodecProfileType getVideoCodecProfile()
    {
        return mVideoCodecProfile;
    }

    public final int getVideoFramerate()
    {
        return mVideoFramerate;
    }

    public final int getVideoGop()
    {
        return mVideoGop;
    }

    public final BigoImage getWatermark()
    {
        return mWatermark;
    }

    public final int getWidth()
    {
        return mWidth;
    }

    /**
     * Null fields print as "null"; the user map prints through HashMap.toString, whose entry order
     * is not fixed.
     */
    public final String toString()
    {
        return (new StringBuilder("LiveTranscoding{mWidth=")).append(mWidth).append(",mHeight=").append(mHeight).append(",mVideoBitrate=").append(mVideoBitrate).append(",mVideoFramerate=").append(mVideoFramerate).append(",mLowLatency=").append(mLowLatency).append(",mVideoGop=").append(mVideoGop).append(",mWatermark=").append(mWatermark).append(",mBackgroundImage=").append(mBackgroundImage).append(",mAudioSampleRate=").append(mAudioSampleRate).append(",mAudioBitrate=").append(mAudioBitrate).append(",mAudioChannels=")
                .append(mAudioChannels).append(",mAudioCodecProfile=").append(mAudioCodecProfile).append(",mVideoCodecProfile=").append(mVideoCodecProfile).append(",mBackgroundColor=").append(mBackgroundColor).append(",mTranscodingExtraInfo=").append(mTranscodingExtraInfo).append(",mTranscodingUsers=").append(mTranscodingUsers).append("}").toString();
    }
}
