package com.ralbevan.mobile.mediasdk;

/** Receives the local audio send statistics the media layer computes periodically. */
public interface OnLocalAudioStatsListener {
    void onLocalAudioStats(LocalAudioStats stats);
}
