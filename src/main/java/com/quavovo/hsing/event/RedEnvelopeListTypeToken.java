/*
 * Captures the generic type List<RoomRedEnvelope> for Gson parsing, and keeps a reference to the
 * KRoomEventDispatcher that created it.
 */
package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.RoomRedEnvelope;

import java.util.List;

class RedEnvelopeListTypeToken extends TypeToken<List<RoomRedEnvelope>> {
    final KRoomEventDispatcher owner;

    RedEnvelopeListTypeToken(KRoomEventDispatcher dispatcher) {
        this.owner = dispatcher;
    }
}
