/*
 * Keeps one process-wide helper that requests and abandons audio focus through AudioManager and
 * relays every focus change to registered AudioFocusListener objects. getInstance builds the
 * single instance from the application context. setAudioFocus records hasFocus and the granted
 * stream type. The shared focusListener forwards each change together with that recorded stream
 * type.
 */
package com.ralbevan.mobile.util;

import android.content.Context;
import android.media.AudioManager;

import java.util.HashSet;
import java.util.Set;

public final class AudioFocusHelper {
	public interface AudioFocusListener {
		void onAudioFocusCahanged(int streamType,int focusChange);
	}
	private Context context;
	private AudioManager audioManager;
	/**
	 * Created lazily by getInstance from the application context, so the singleton never holds an
	 * Activity.
	 */
	public static AudioFocusHelper instance=null; 
	Set<AudioFocusListener> listeners = new HashSet<AudioFocusListener>();
	private boolean hasFocus=false;
	int streamType;
	
	private AudioFocusHelper(Context context) {
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public synchronized static AudioFocusHelper getInstance(Context context) {
		if (instance==null){
			instance = new AudioFocusHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * The same listener object goes to both requestAudioFocus and abandonAudioFocus, so abandoning
	 * releases the focus that was requested here.
	 */
	public AudioManager.OnAudioFocusChangeListener focusListener=new AudioManager.OnAudioFocusChangeListener(){
		@Override
		public void onAudioFocusChange(int focusChange) {
			for (AudioFocusListener l:listeners){
				l.onAudioFocusCahanged(streamType,focusChange);
			}
		}
	};
	
	/**
	 * Returns true only when the system answers AUDIOFOCUS_REQUEST_GRANTED. A refusal or an
	 * exception returns false and leaves hasFocus and streamType unchanged. With a null
	 * audioManager nothing is done or logged.
	 */
	public final boolean setAudioFocus(int streamType,boolean enable){
		boolean ret=false;
		if (audioManager!=null) {
			try {
				//enable == false表示关闭，
				if (enable) {
					if (audioManager.requestAudioFocus(focusListener, streamType, AudioManager.AUDIOFOCUS_GAIN)==AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
						hasFocus = true;
						this.streamType = streamType;
						ret=true;
					}
				} else {
					if (audioManager.abandonAudioFocus(focusListener)==AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
						hasFocus = false;
						this.streamType = 0;
						ret=true;
					}
				}
				
			} catch (Exception e) {
				BizLogger.error("AudioFocusHelper", "enableAudioFocusManagement throws exception", e);
			}
			BizLogger.log("AudioFocusHelper", "Abandon AudioFocus for steam "+ streamType +" ret " + ret+", hasFocus:"+hasFocus);
		}
		return ret;
	}
	/**
	 * Backed by a HashSet, so adding the same listener twice has no extra effect.
	 */
	public final void addListener(AudioFocusListener l){
		listeners.add(l);
	}
}
