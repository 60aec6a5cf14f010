/*
 * TypeToken subclass that keeps BaseResponse<String> at runtime, letting Gson parse responses with
 * a String payload.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;

import com.google.gson.reflect.TypeToken;

class BaseResponseStringCallback extends TypeToken<BaseResponse<String>> {

    final MallApi outer;

    BaseResponseStringCallback(MallApi mallApi) {
        super();
        this.outer = mallApi;
    }
}
