package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.GRoomVoteInfo;

import java.util.List;

/**
 * Subclassing keeps List<GRoomVoteInfo> visible at runtime through Gson's getType().
 */
class VoteInfoListType extends TypeToken<List<GRoomVoteInfo>> {
    final GroupEventHost owner;

    VoteInfoListType(GroupEventHost owner) {
        super();
        this.owner = owner;
    }
}
