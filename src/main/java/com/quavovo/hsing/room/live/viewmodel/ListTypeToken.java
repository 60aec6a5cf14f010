/*
 * Captures the generic List-of-JsonElement type so Gson can read it.
 */
package com.quavovo.hsing.room.live.viewmodel;

import java.util.List;

public final class ListTypeToken extends com.google.gson.reflect.TypeToken<List<? extends com.google.gson.JsonElement>> {
    ListTypeToken() {}
}
