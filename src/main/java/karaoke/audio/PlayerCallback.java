package karaoke.audio;

/**
 * 播放回调
 */
public interface PlayerCallback {

	/**
	 * 开始播放
	 */
	void onStart3();
	
	/**
	 * 播放位置
	 * @param ms		位置(Ms)
	 */
	void onPosition(long ms);
	
	/**
	 * 播放结束
	 */
	boolean onPlayingChanged(boolean playing);
}
