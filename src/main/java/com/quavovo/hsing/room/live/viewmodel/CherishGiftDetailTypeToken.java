/*
 * Carries the generic type List<CherishGiftDetailBean> as a Gson TypeToken, so JSON arrays
 * deserialize into that list.
 */
package com.quavovo.hsing.room.live.viewmodel;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.room.live.bean.CherishGiftDetailBean;

import java.util.List;

public final class CherishGiftDetailTypeToken extends TypeToken<List<CherishGiftDetailBean>> {
    CherishGiftDetailTypeToken() {}
}
