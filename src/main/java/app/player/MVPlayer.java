/*
 * Plays an MV by driving a VideoPlayer and an AudioPlayer together and merging their callbacks.
 * Audio starts only after the first video progress callback, and audio progress is fed to the
 * video player for sync. The listener's onFinished fires only once both sides have finished. pause
 * mutes audio instead of stopping its thread, and a seek goes through the video player first so
 * the audio follows the position it reports.
 */
package app.player;

import android.view.SurfaceView;

import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.LogUtil;

import app.audio.decode.EffectMapper;

import java.io.File;

public class MVPlayer implements VideoPlaybackListener, AudioPlayer.AudioProgressListener, VideoPlayer.PlaybackListener {
	
	public interface PlayerListener {
		void onFinished();
		void onPlayerProgress(float progress);
	}
	
    private String logTag = "MVPlayer";
	private VideoPlayer videoPlayer;
	private AudioPlayer audioPlayer;
	private boolean audioFinished;
	private boolean videoFinished;
	private PlayerListener listener;
	/**
	 * True from construction and prepare until the first video progress starts the audio thread;
	 * seeks are refused meanwhile.
	 */
	private boolean waitingStart = true;
	/**
	 * Set by seekToMs and cleared only in onPlaybackEnd, so one seek blocks further seeks until
	 * then.
	 */
	private boolean seeking = false;
	private boolean paused;
	
	public MVPlayer(SurfaceView sfView, int w, int h) {
		LogUtil.info("TEST2", "MVPlayer Create:" + this);
		File dir = new File(AppUrls.rootDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		videoPlayer = new VideoPlayer(sfView, this, this, w, h);
		audioPlayer = new AudioPlayer();
		audioPlayer.setName("MVAudioPlayerThread");
	}
	
	public void setListener(PlayerListener l) {
		this.listener = l;
	}
	
	public void setVocalVolume(float v) {
		if (audioPlayer != null)
			audioPlayer.setVocalVolume(v);
	}
	
	public void setAccompanimentVolume(float v) {
		if (audioPlayer != null)
			audioPlayer.setAccompanimentVolume(v);
	}
	
	public long getAudioPosition() {
		return audioPlayer != null ? audioPlayer.getPosition() : 0;
	}
	
	public long getVideoPosition() {
		return videoPlayer != null ? videoPlayer.getDuration() : 0;
	}
	
	public void pause() {
		if (videoPlayer != null) {
			videoPlayer.pause();
		}
		if (audioPlayer != null)
			audioPlayer.mute();
		paused = true;
	}
	
	public void resume() {
		if (videoPlayer != null) {
			videoPlayer.resume();
		}
		if (audioPlayer != null)
			audioPlayer.unmute();
		paused = false;
	}
	
	public void stop() {
		LogUtil.info("TEST2", "MVPlayer Stop:" + Thread.currentThread().getId());
		
		// Audio is released first; both references are nulled, and the null checks in the other
		// methods rely on that after stop.
		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}
		
		if (videoPlayer != null) {
			videoPlayer.release();
			videoPlayer = null;
		}
		
		waitingStart = false;
		audioFinished = false;
		videoFinished = false; 
	}
	
	public void prepare(File h264File, File lengthFile, File pcmFile, File accompany, File vocal, File cache, float pitch) {
		if (h264File == null || lengthFile == null || pcmFile == null || accompany == null) {
			return;
		}
	
		audioFinished = false;
		videoFinished = false;
		
		videoPlayer.open(h264File, lengthFile, pcmFile, cache);
		// The listener passed is this object, so audio progress and finish come back through
		// onProgress and onFinish.
		audioPlayer.prepare(vocal.getPath(), accompany.getPath(), this, pitch);
		waitingStart = true;
	}
	
	public void setVoiceOffset(int positionMs) {
		if (audioPlayer != null) {
			audioPlayer.setSeekMs(positionMs);
		}
		
		if (videoPlayer != null) {
			videoPlayer.setSyncOffset(positionMs);
		}
	}
	
	public long seekToMs(int positionMs) {
		if (seeking || waitingStart) {
			return -1;
		}
		
		seeking = true;
		synchronized (this) {
			
			// Video is paused and audio muted during the seek; resume below runs regardless of the
			// paused flag, so a seek leaves playback running.
			pause();
			
			long ms = -1;
			if (videoPlayer != null) {
				ms = videoPlayer.seekTo(positionMs);
			}
			AudioPlayer player = audioPlayer;
			// A negative result from the video seek leaves the audio where it is.
			if (ms >= 0 && player != null) {
				player.seek(ms);
			}
			
			resume();
			
			return ms;
		}
	}

	@Override
	public void onPlaybackEnd() {
		seeking = false;
	}
	
	public void setEffectMode(EffectMapper.EffectMode mode) {
		if (audioPlayer != null)
			audioPlayer.setEffectMode(mode);
	}

	@Override
	public void onVideoFinished() {
		LogUtil.info("TEST2", "MVPlayer onMVVideoPlayFinish:" + Thread.currentThread().getId());
		videoFinished = true;
		if (videoFinished && audioFinished && listener != null) {
			listener.onFinished();
		}
	}

	@Override
	public void onVideoProgress(float progress) {
		if (waitingStart) {
			// begin to play while the first video frame is arrived.
			LogUtil.info("TEST2", "MVPlayer onMVVideoPlayProgress:  " + Thread.currentThread().getId());
			audioPlayer.startPlayback();
			waitingStart = false;
		}
	}

	@Override
	public void onProgress(float progress, int seconds) {
		if (videoPlayer != null) {
			// seconds carries AudioPlayer's millisecond position, passed on as the video's sync
			// clock.
			videoPlayer.setAudioPosition(seconds);
		}
		if (listener != null) {
			listener.onPlayerProgress(progress);
		}
	}

	@Override
	public void onFinish() {
		LogUtil.info("TEST2", "MVPlayer onMVAudioPlayFinish:" + Thread.currentThread().getId());
		audioFinished = true;
		
		if (videoPlayer != null) {			
			// Tells the video player that audio has ended before the joint finish check.
			videoPlayer.setFinishing(true);
		}
		
		if (videoFinished && audioFinished && listener != null) {
			listener.onFinished();
		}
	}
}
