/*
 * Gson TypeToken subclass that captures BaseResponse<LiveUserStatus>, so a response parses with
 * its LiveUserStatus payload type.
 */
package com.quavovo.hsing.utils;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.room.live.bean.LiveUserStatus;

class LiveUserStatusCallback extends TypeToken<BaseResponse<LiveUserStatus>> {
    final LiveApiService owner;

    LiveUserStatusCallback(LiveApiService apiService) {
        owner = apiService;
    }
}
