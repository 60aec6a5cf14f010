package JNI.pack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the IM bridge of the native "proto-jni" library: private messages go through the
 * session's IM link (ProtoEngine) and arrive as callback_type 3, method 2.
 */
public class IMInterface {
	/** The sender name the link puts on outgoing messages ({"name": ...}). */
	public static void setMyName(String para) {
		try {
			ProtoEngine.nick = new JSONObject(para).optString("name", ProtoEngine.nick);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Returns the send id, or -1 while the IM link is down. */
	public static int sendMessage(int destUid, int type, String speaker, String msg) {
		return ProtoEngine.sendIm(destUid, type, speaker, msg);
	}
}
