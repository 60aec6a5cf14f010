package JNI.pack;

import com.quavovo.hsing.model.KRoomUserInfo;

/**
 * Stand-in for the room-user lookup of the native "proto-jni" library: this session's uid and the
 * users of the room it is in (RoomEngine).
 */
public class RoomUserHelper {
	public static int getMyUid() {
		return RoomEngine.myUid();
	}

	public static KRoomUserInfo getUserInfo(int uid) {
		return RoomEngine.user(uid);
	}
}
