/*
 * Carries the generic type List<CherishGiftBagBean> as a Gson TypeToken, so JSON arrays
 * deserialize into that list.
 */
package com.quavovo.hsing.room.live.viewmodel;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.room.live.bean.CherishGiftBagBean;

import java.util.List;

public final class CherishGiftBagTypeToken extends TypeToken<List<CherishGiftBagBean>> {
    CherishGiftBagTypeToken() {}
}
