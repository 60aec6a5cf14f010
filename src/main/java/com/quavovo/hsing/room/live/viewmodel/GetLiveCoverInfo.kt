/*
 * Requests the live cover info with only an action parameter, parses it as LiveCoverInfo and posts
 * whatever requestResponse returns to coverInfo, with no error check here.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.LiveCoverInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest

internal suspend fun LiveInfoViewModel.getLiveCoverInfo() {
    val param = HashMap<String, Any>().apply {
        this["action"] = "Live.getCoverInfo"
    }
    val liveInfo = BaseViewModel.requestResponse(
            Constants.BASE_URL,
            HttpRequest.HttpMethod.GET,
            param,
            LiveCoverInfo::class.java
    )
    coverInfo.postValue(liveInfo)
}
