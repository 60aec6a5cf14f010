/*
 * Captures List<ActivityScore> as a runtime generic type that Gson's fromJson reads through
 * getType(); the creating service is kept in a field.
 */
package com.quavovo.hsing.room.kroom.chat;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.room.kroom.bean.ActivityScore;

import java.util.List;

/** Gson type token for List<ActivityScore>. */
class ActivityScoreTypeToken extends TypeToken<List<ActivityScore>> {
    private RoomActivityService manager;

    ActivityScoreTypeToken(RoomActivityService roomActivityService) {
        this.manager = roomActivityService;
    }
}
