/*
 * Callbacks from Mp3EncoderThread: rising whole percentages, then one completion call.
 */
package app.audio.decode;

public interface ProgressListener{
	void onProgress(int percent);
	void onComplete();
}
