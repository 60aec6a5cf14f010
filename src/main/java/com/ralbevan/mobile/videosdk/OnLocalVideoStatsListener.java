package com.ralbevan.mobile.videosdk;

/** Receives the local video send statistics the video layer computes periodically. */
public abstract class OnLocalVideoStatsListener {
    public abstract void onLocalVideoStats(LocalVideoStats stats);
}
