package JNI.pack;

/**
 * Stand-in for the group-room bridge of the native "proto-jni" library: the uid this session is in
 * the room as.
 */
public class GRoomJNI {
	public static int getMyUid() {
		return RoomEngine.myUid();
	}
}
