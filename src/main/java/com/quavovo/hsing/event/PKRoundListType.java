/*
 * Gives Gson the full generic type List<PKRoundInfo> for parsing a JSON array; owner holds the
 * KRoomEventDispatcher passed at construction.
 */
package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.PKRoundInfo;

import java.util.List;

class PKRoundListType extends TypeToken<List<PKRoundInfo>> {
    final KRoomEventDispatcher owner;

    PKRoundListType(KRoomEventDispatcher owner) {
        super();
        this.owner = owner;
    }
}
