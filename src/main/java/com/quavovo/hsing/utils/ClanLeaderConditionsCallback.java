/*
 * Gson TypeToken capturing the generic type BaseResponse<ClanLeaderConditionMembers> for JSON
 * parsing, while holding the ClanManager given at construction.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ClanLeaderConditionMembers;

import com.google.gson.reflect.TypeToken;

class ClanLeaderConditionsCallback extends TypeToken<BaseResponse<ClanLeaderConditionMembers>> {

    ClanLeaderConditionsCallback(ClanManager outer) {
        this.outer = outer;
    }

    final ClanManager outer;

}
