/*
 * Gson TypeToken subclass that captures BaseResponse<LeftTaskBean>, so a response parses with its
 * LeftTaskBean payload type.
 */
package com.quavovo.hsing.utils;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.LeftTaskBean;

class LeftTaskCallback extends TypeToken<BaseResponse<LeftTaskBean>> {
    final LiveApiService owner;

    LeftTaskCallback(LiveApiService apiService) {
        owner = apiService;
    } // one arg ctor
}
