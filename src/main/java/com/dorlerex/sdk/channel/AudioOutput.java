/*
 * Output routes plus static helpers that drive one shared AudioManager. setContext must run before
 * any other static method, because each of them dereferences mAudioManager. routeAudioTo sets the
 * mode and toggles Bluetooth SCO and speakerphone for the chosen route.
 */
package com.dorlerex.sdk.channel;

import android.content.Context;
import android.media.AudioManager;

public enum AudioOutput {
	HEADPHONE,
	SPEAKER,
	BLUETOOTH;

	protected static AudioManager mAudioManager = null;
	/**
	 * Written only by setAudioMode, which keeps 0 to 2 and maps anything else to 0.
	 */
	protected static int mAudioMode = 0;

	/**
	 * Returns to normal mode, and stops SCO only if it is currently on.
	 */
	public static void dispose() {
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		if (mAudioManager.isBluetoothScoOn()) {
			mAudioManager.setBluetoothScoOn(false);
			mAudioManager.stopBluetoothSco();
		}
	}

	public static boolean isSpeaker() {
		return mAudioManager.isSpeakerphoneOn();
	}

	public static void routeAudioTo(AudioOutput output) {
		if (HEADPHONE.equals(output)) {
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			mAudioManager.stopBluetoothSco();
			mAudioManager.setBluetoothScoOn(false);
			mAudioManager.setSpeakerphoneOn(false);
		} else if (SPEAKER.equals(output)) {
			// The speaker route uses normal mode only when the stored mode is 1; modes 0 and 2 use
			// communication mode, like the other routes.
			if (mAudioMode == 1)
				mAudioManager.setMode(AudioManager.MODE_NORMAL);
			else
				mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			mAudioManager.stopBluetoothSco();
			mAudioManager.setBluetoothScoOn(false);
			mAudioManager.setSpeakerphoneOn(true);
		} else if (BLUETOOTH.equals(output)) {
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			mAudioManager.startBluetoothSco();
			mAudioManager.setBluetoothScoOn(true);
			mAudioManager.setSpeakerphoneOn(false);
		}
	}

	public static void setAudioMode(int mode) {
		if (mode >= 0 && mode <= 2)
			mAudioMode = mode;
		else
			mAudioMode = 0;
	}

	public static void setContext(Context cxt) {
		mAudioManager = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);
	}
}
