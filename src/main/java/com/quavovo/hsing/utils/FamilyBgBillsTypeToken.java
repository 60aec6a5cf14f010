package com.quavovo.hsing.utils;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.FamilyBgBills;

/**
 * Keeps the full type BaseResponse<FamilyBgBills> for Gson; the clan background bills.
 */
class FamilyBgBillsTypeToken extends TypeToken<BaseResponse<FamilyBgBills>> {
    final MallApi owner;

    FamilyBgBillsTypeToken(MallApi owner) {
        this.owner = owner;
    }
}
