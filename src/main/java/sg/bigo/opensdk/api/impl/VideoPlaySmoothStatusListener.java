package sg.bigo.opensdk.api.impl;

/**
 * Whether the video of uid plays smoothly or stalls.
 */
public interface VideoPlaySmoothStatusListener {
    void onVideoPlaySmoothStatus(long uid, boolean smooth);
}
