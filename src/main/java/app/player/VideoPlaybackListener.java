/*
 * Callbacks reporting video playback progress and its end.
 */
package app.player;

/**
 * 视频播放监听器
 */
public interface VideoPlaybackListener {
	void onVideoFinished();
	void onVideoProgress(float progress);
}
