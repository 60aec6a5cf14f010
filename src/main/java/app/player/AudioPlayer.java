/*
 * Streams two raw PCM files to an AudioTrack on its own thread in 20 ms frames. Before each write
 * it combines the second file with the first through AudioJNI, with optional effect and pitch
 * processing. prepare must run first, because it sets the paths and creates and starts the track.
 * startPlayback then launches run(), which reads, processes, writes and reports progress until the
 * first file ends or playing is cleared. seek, setSeekMs, mute and the volume setters only store
 * fields that the loop reads between frames, and release clears playing under lock, waits for the
 * thread and frees the track.
 */
package app.player;

import JNI.pack.AudioJNI;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import app.audio.decode.EffectMapper;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class AudioPlayer extends Thread {
	
	/**
	 * onProgress is called after every written frame; onFinish is called when run() ends while
	 * playing is still set.
	 */
	public interface AudioProgressListener {
		void onProgress(float progress, int pos);
		void onFinish();
	}
	
	private final String logTag = "MVAudioPlayer";
	private AudioTrack track = null;
	private String instrumentalPath;
	private String vocalPath;
	private AudioProgressListener listener;
	
	private float pitchShift;
	int minBufferSize = 0;
	/**
	 * Bytes of the first file consumed so far; progress, vocal alignment and getPosition all
	 * derive from it, and a seek overwrites it.
	 */
	public long playedBytes = 0L;
	public int sampleRate = 44100;
	private boolean seekPending;
	private long seekTarget = 0;
	private boolean muted = false;
	private boolean playing = false;
	
	private long totalBytes = 0L;
	private int frameBytes = 0;
	private float mixVolume = 1.0f;
	/**
	 * Byte offset from setSeekMs: a positive value delays the second file, and a negative value
	 * skips its start.
	 */
	private int seekOffset = 0;
	private int effectMode = 0;
	private long effectHandle;
	
	/**
	 * Serializes release against the loop's AudioJNI effect calls and against track teardown.
	 */
	private Object lock = new Object();
	private float accompanimentVolume = 1.0f;
	private float vocalVolume = 1.0f;
	
	public AudioPlayer() {
	}
	
	public void setVocalVolume(float v) {
		vocalVolume = v;
	}
	
	public void setAccompanimentVolume(float v) {
		accompanimentVolume = v;
	}
	
	public void mute() {
		muted = true;
	}
	
	public void unmute() {
		muted = false;
	}
	
	/**
	 * playing must be true before start() or the loop exits at once; a Thread can be started only
	 * once, so each instance plays once.
	 */
	public void startPlayback() {
		playing = true;
		start();
	}
	
	public void release() {
		
		// Clearing playing while holding lock means no loop effect call, which checks playing
		// under the same lock, can begin after AudioJNI.c().
		synchronized (lock) {
			playing = false;
			AudioJNI.c();
		}
		long time = System.currentTimeMillis();
		try {
			// Waits up to 2 s for run() to leave its loop before the track is torn down below.
			join(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (isAlive()) {
			this.interrupt();
		}
		time = System.currentTimeMillis() - time;
		Log.i(logTag, "ChorusAudioPlayer free  " + time);
		synchronized (lock) {
			if (track != null) {
				// stop() is only valid on an initialized track, so it is skipped otherwise;
				// release() follows in either case.
				if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {
					track.stop();
				}
				track.release();
				track = null;
			}
		}
		
	}

	@Override
	public void run() {
		Log.i(logTag, "----Start run----");
		seekPending = false;
		int offset = seekOffset;
		RandomAccessFile raf1 = null;
		RandomAccessFile raf2 = null;
		try {
			// 20 ms of 16-bit stereo: 44100 * 2 * 2 * 20 / 1000 = 3528 bytes, passed below as 1764
			// samples.
			frameBytes = sampleRate * 2 * 2 * 20 / 1000;
			// Effect id 100 sets up the effect with the id of the recording-studio mode; any other
			// id is used directly.
			if (effectMode != 100) {
				AudioJNI.a(effectMode, 0.7f, frameBytes / 2, sampleRate);
			} else {
				AudioJNI.a(EffectMapper.getEffectId(EffectMapper.EffectMode.kRecordingStudio), 0.7f, frameBytes / 2, sampleRate);
			}
			// Pitch processing gets its own handle, created for the sample rate and 2 channels and
			// handed back to AudioJNI.a after the loop or on error.
			if (pitchShift != 0) {				
				effectHandle = AudioJNI.a(sampleRate, 2);
				AudioJNI.a(pitchShift, effectHandle);
			}
			ByteBuffer buffer1 = null;
			ByteBuffer buffer2 = null;
			raf1 = new RandomAccessFile(instrumentalPath, "r");
			FileChannel fc1 = raf1.getChannel();
			raf2 = new RandomAccessFile(vocalPath, "r");
			FileChannel fc2 = raf2.getChannel();
			
			long bytesRead = 0L;
			buffer2 = ByteBuffer.allocate(frameBytes);
			buffer1 = ByteBuffer.allocate(frameBytes);
			byte[] buffer_ins = new byte[frameBytes];
			byte[] buffer_voi = new byte[frameBytes];
			byte[] buffer_silence = new byte[frameBytes];
			byte[] buffer_effect = null;
			if (pitchShift != 0) {
				buffer_effect = new byte[frameBytes];
			}
			// A negative offset starts the second file -offset bytes in, and bytesRead counts from
			// there, so the totalBytes limit includes the skipped part.
			if (offset < 0) {
				bytesRead = -offset;
				fc2.position(bytesRead);
			}
			
			while (playing) {
				
				// While muted, silence frames keep the track fed without reading either file, so
				// playedBytes and progress stay frozen until unmute; the blocking write paces this
				// loop.
				if (muted) {
					track.write(buffer_silence, 0, frameBytes);
					continue;
				}
				int read = fc1.read(buffer1);
				// End of the first file ends playback, which leads to onFinish.
				if (read == -1) {
					break;
				}
				
				buffer1.rewind();
				buffer1.get(buffer_ins);
				buffer1.clear();
				
				if (pitchShift != 0) {
					AudioJNI.a(buffer_ins, frameBytes, buffer_effect, effectHandle);
				}
				if (fc2 != null) {
					// The second file joins only once playedBytes reaches offset; e.g. offset
					// 21168 (120 ms) leaves the first six 3528-byte frames uncombined.
					if (playedBytes - offset >= 0) {
						read = fc2.read(buffer2);
						bytesRead += read;
						// Stops when the second file ends or its byte count passes the first
						// file's length.
						if (read == -1 || bytesRead > totalBytes) {
							break;
						}
						buffer2.rewind();
						buffer2.get(buffer_voi);
						buffer2.clear();
						if (effectMode != 100) {
							synchronized (lock) {
								if (playing) {
									AudioJNI.a(buffer_voi);
								}
							}
						}
						// With pitch on, buffer_effect replaces buffer_ins as the second input;
						// buffer_ins is also passed as the last buffer and is the array written to
						// the track below.
						if (pitchShift == 0)
							AudioJNI.a(buffer_voi, accompanimentVolume, buffer_ins, vocalVolume, buffer_ins, mixVolume, frameBytes / 2);
						else
							AudioJNI.a(buffer_voi, accompanimentVolume, buffer_effect, vocalVolume, buffer_ins, mixVolume, frameBytes / 2);
					}
				} else {
					if (effectMode != 100) {
						synchronized (lock) {
							if (playing) {
								AudioJNI.a(buffer_ins);
							}
						}
					}
				}
				
				playedBytes += frameBytes;
				
				track.write(buffer_ins, 0, frameBytes);
				
				if (listener != null) {
					// pos is playedBytes / 176.4, i.e. milliseconds, since 176.4 = 44100 * 4 /
					// 1000 bytes per ms of 16-bit stereo; e.g. 352800 bytes give 2000.
					listener.onProgress((float) playedBytes / totalBytes, (int) (playedBytes / 176.4));
				}

				// A seek applies after the current frame is written: the first file jumps to
				// seekTarget and the second to seekTarget - offset, clamped at 0, e.g. 176400 -
				// 21168 = 155232.
				if (seekPending) {
					seekPending = false;
					
					playedBytes = seekTarget;
					fc1.position(playedBytes);
					
					if (fc2 != null) {
						bytesRead = playedBytes - offset;
						if (bytesRead < 0) {
							bytesRead = 0;
						}
						
						fc2.position(bytesRead);
					}
				}
				
				// A new offset from setSeekMs realigns only the second file against the current
				// position.
				if (seekOffset != offset) {
					
					offset = seekOffset;
					bytesRead = playedBytes - offset;
					if (bytesRead < 0) {
						bytesRead = 0;
					}
					
					fc2.position(bytesRead);
				}
			}
			fc1.close();
			raf1.close();
			if (fc2 != null) {
				fc2.close();
			}
			raf2.close();
			
			if (pitchShift != 0) {
				AudioJNI.a(effectHandle);
			}
			
			Log.i(logTag, "recodeData player finished");
		} catch (Exception e) {
			e.printStackTrace();
			closeQuietly(raf1);
			closeQuietly(raf2);
			if (pitchShift != 0 && effectHandle != 0) {
				AudioJNI.a(effectHandle);
			}
		}
		
		// After release() has cleared playing, no finish is reported.
		if (playing && listener != null) {
			listener.onFinish();
		}
	}
	
	private static void closeQuietly(RandomAccessFile raf) {
		if (raf == null) {
			return;
		}
		try {
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void prepare(String instrumental, String vocal, AudioProgressListener l, float pitch) {
		instrumentalPath = instrumental;
		vocalPath = vocal;
		listener = l;
		pitchShift = pitch;
		totalBytes = new File(instrumental).length();
		minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
		track.play();
	}
	
	/**
	 * Ignored unless playing; the target is rounded down to a whole frame, e.g. 1010 ms gives
	 * 178164 bytes, and 178164 / 3528 * 3528 = 176400.
	 */
	public void seek(long ms) {
		
		if (!playing) return;
		
		seekTarget = (long) (ms * 176.4) / frameBytes * frameBytes;
		seekPending = true;
	}
	
	public long getPosition() {
		// Converts bytes to milliseconds with an integer divisor, 176 at 44100 Hz, so 352000 bytes
		// give 2000.
		return 1L * playedBytes / (sampleRate * 4 / 1000);
	}
	
	public void setSeekMs(int offset) {
		
		// Truncates to a multiple of 20 ms, converts to bytes and clears the low four bits; e.g.
		// 130 ms becomes 120 ms, then 21168 bytes, already a multiple of 16.
		offset = offset / 20 * 20;
		offset = sampleRate * 4 * offset / 1000 >> 4 << 4;
		this.seekOffset = offset;
	}
	
	/**
	 * Effect id 100 makes no AudioJNI call here; run() also reads effectMode on every frame.
	 */
	public void setEffectMode(EffectMapper.EffectMode mode) {
		this.effectMode = EffectMapper.getEffectId(mode);
		if (effectMode != 100) {
			AudioJNI.a(effectMode);
		}
	}
}
