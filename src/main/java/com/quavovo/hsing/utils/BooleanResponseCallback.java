/*
 * Gson TypeToken subclass that captures BaseResponse<Boolean>, so a response parses with its
 * Boolean payload type.
 */
package com.quavovo.hsing.utils;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;

class BooleanResponseCallback extends TypeToken<BaseResponse<Boolean>> {
    final LiveApiService owner;

    BooleanResponseCallback(LiveApiService apiService) {
        owner = apiService;
    }
}
