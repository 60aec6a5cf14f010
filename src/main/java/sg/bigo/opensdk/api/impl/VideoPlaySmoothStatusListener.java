package sg.bigo.opensdk.api.impl;

import com.ralbevan.mobile.videosdk.YYVideoInterface;

/**
 * Told whether remote video currently plays smoothly (no stalls); the video engine calls
 * onVideoPlaySmoothStatusUpdate.
 */
public interface VideoPlaySmoothStatusListener extends YYVideoInterface.OnVideoPlaySmoothStatusListener {
}
