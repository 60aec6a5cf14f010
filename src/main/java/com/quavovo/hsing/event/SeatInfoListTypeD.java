package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.SeatInfo;

import java.util.List;

/**
 * Subclassing keeps List<SeatInfo> visible at runtime through Gson's getType().
 */
class SeatInfoListTypeD extends TypeToken<List<SeatInfo>> {
    final KRoomEventDispatcher owner;

    SeatInfoListTypeD(KRoomEventDispatcher owner) {
        super();
        this.owner = owner;
    }
}
