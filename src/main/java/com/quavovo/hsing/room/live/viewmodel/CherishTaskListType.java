/*
 * A Gson TypeToken that captures the generic type List<CherishTaskBean> for deserializing.
 */
package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.room.live.bean.CherishTaskBean;

import java.util.List;

public final class CherishTaskListType extends com.google.gson.reflect.TypeToken<List<CherishTaskBean>> {
    CherishTaskListType() {}
}
