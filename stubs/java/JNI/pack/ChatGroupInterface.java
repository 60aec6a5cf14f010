package JNI.pack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the group-chat bridge of the native "proto-jni" library: a message spoken in a
 * group (a clan) is kept in that group's history while the session's IM link is up.
 */
public class ChatGroupInterface {
	private static final Map<Integer, List<JSONObject>> history = new HashMap<>();

	/** Returns the send id, or -1 while the IM link is down. */
	public static synchronized int speekInGroup(int groupId, int type, String body, String info) {
		if (!ProtoEngine.logined || !ProtoEngine.imConnected) {
			return -1;
		}
		List<JSONObject> messages = history.get(groupId);
		if (messages == null) {
			messages = new ArrayList<>();
			history.put(groupId, messages);
		}
		messages.add(ProtoEngine.obj("groupId", groupId, "type", type, "uid", ProtoEngine.uid, "body", body,
				"info", info, "timestamp", System.currentTimeMillis()));
		int sentId = ProtoEngine.nextSendId();
		ProtoEngine.awaitAck(sentId);
		return sentId;
	}
}
