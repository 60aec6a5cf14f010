package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ClanLeaderConditionMembers;

import d.g.b.c.a_2;

/**
 * Clan leader conditions response callback that keeps a reference to the enclosing ClanManager.
 */
class ClanLeaderConditionsCallback extends a_2<BaseResponse<ClanLeaderConditionMembers>> {

    ClanLeaderConditionsCallback(ClanManager outer) {
        this.outer = outer;
    }

    final ClanManager outer;

}
