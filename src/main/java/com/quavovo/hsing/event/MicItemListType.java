package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.LMicItem;

import java.util.List;

/**
 * Gson list type of live-room mic items.
 */
final class MicItemListType extends TypeToken<List<LMicItem>> {
}
