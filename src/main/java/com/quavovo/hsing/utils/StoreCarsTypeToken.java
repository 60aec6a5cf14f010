/*
 * Gson type token capturing BaseResponse<StoreCars> as a generic type, also holding a MallApi
 * reference.
 */
package com.quavovo.hsing.utils;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.StoreCars;

class StoreCarsTypeToken extends TypeToken<BaseResponse<StoreCars>>
{
    final MallApi mallApi;

    StoreCarsTypeToken(MallApi mallApi) {
        super();
        this.mallApi = mallApi;
    }
}
