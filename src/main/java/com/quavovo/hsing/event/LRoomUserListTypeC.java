/*
 * Gives Gson the full generic type List<? extends LRoomUserInfo> so a JSON array parses into that
 * list.
 */
package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.List;

public final class LRoomUserListTypeC extends TypeToken<List<? extends LRoomUserInfo>> {
    LRoomUserListTypeC() {
        super();
    }
}
