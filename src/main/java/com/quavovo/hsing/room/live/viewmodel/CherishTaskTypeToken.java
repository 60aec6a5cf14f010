/*
 * Carries the generic type List<CherishTaskBean> as a Gson TypeToken, so JSON arrays deserialize
 * into that list.
 */
package com.quavovo.hsing.room.live.viewmodel;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.room.live.bean.CherishTaskBean;

import java.util.List;

public final class CherishTaskTypeToken extends TypeToken<List<CherishTaskBean>> {
    CherishTaskTypeToken() {}
}
