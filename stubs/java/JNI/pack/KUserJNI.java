package JNI.pack;

import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;

/**
 * Stand-in for the room-user bridge of the native "proto-jni" library: roles and the user and room
 * records of the karaoke or radio room this session is in (RoomEngine).
 */
public class KUserJNI {
	public static boolean setRole(int targetUid, int role) {
		return RoomEngine.setRole(targetUid, role);
	}

	public static KRoomInfo getRoomInfo() {
		return RoomEngine.info;
	}

	public static KRoomUserInfo getUserInfo(int uid) {
		return RoomEngine.user(uid);
	}
}
