package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.List;

/**
 * Gson list type of live-room users.
 */
final class CallUserListType extends TypeToken<List<LRoomUserInfo>> {
}
