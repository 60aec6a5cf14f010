/*
 * Gson type token for a KRoomUserInfo list, used by RoomFacade.getLockList.
 */
package JNI.pack;

import com.quavovo.hsing.model.KRoomUserInfo;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class LockListType extends TypeToken<List<KRoomUserInfo>> {
}
