package JNI.pack;

import com.quavovo.hsing.model.KRoomUserInfo;

/**
 * Stand-in for the radio stream bridge of the native "proto-jni" library: whether this session
 * pushes (stream 0) and pulls (stream 1) the radio room's audio, and who speaks on it (the
 * anchor of the running live).
 */
public class RadioJNI {
	private static final int[] states = new int[2];

	/** stream 0 push, 1 pull; state 1 on, 0 off. */
	public static synchronized void setStreamState(int stream, int state) {
		if (stream >= 0 && stream < states.length) {
			states[stream] = state;
		}
	}

	public static KRoomUserInfo getCurrentSpeaker() {
		return KRadioJNI.currentAnchor();
	}
}
