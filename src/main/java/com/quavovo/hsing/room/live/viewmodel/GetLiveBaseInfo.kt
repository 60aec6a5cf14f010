/*
 * Requests the live base info with only an action parameter, parses it as LiveBaseInfo and posts
 * whatever requestResponse returns to baseInfo, with no error check here.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.LiveBaseInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest

internal suspend fun LiveInfoViewModel.getLiveBaseInfo() {
    val param = HashMap<String, Any>().apply {
        this["action"] = "Live.getBaseInfo"
    }
    val liveInfo = BaseViewModel.requestResponse(
            Constants.BASE_URL,
            HttpRequest.HttpMethod.GET,
            param,
            LiveBaseInfo::class.java
    )
    baseInfo.postValue(liveInfo)
}
