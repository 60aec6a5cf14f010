package com.quavovo.hsing.utils;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.KolUserStatus;

/**
 * Keeps the full type BaseResponse<KolUserStatus> for Gson; the user's host (kol) status.
 */
class KolUserStatusCallback extends TypeToken<BaseResponse<KolUserStatus>> {
    final KolUserStatsApi owner;

    KolUserStatusCallback(KolUserStatsApi owner) {
        this.owner = owner;
    }
}
