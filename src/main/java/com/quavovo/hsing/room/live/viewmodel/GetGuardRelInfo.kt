/*
 * Fetches guard relation info for a room and posts the parsed GuardStar to one of two results
 * chosen by isAnchor. If the request fails or parsing throws, it posts null instead.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.GuardStar
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.http.HttpRequest

internal suspend fun GuardViewModel.getGuardRelInfo(rid: Int, isAnchor: Boolean) {
    val param = HashMap<String, Any>().apply {
        this["action"] = "Guard.getGuardRelInfo"
        this["rid"] = rid
    }
    val result = BaseViewModel.requestData(
            Constants.BASE_URL,
            HttpRequest.HttpMethod.GET,
            param,
            false
    )
    // When isAnchor is true the result goes to selectedGuardStar, and when false to
    // latestGuardStar. The target is chosen before the response is examined.
    val setValue = if (isAnchor) selectedGuardStar else latestGuardStar
    if (result.resCode == 200) {
        // A parse exception is logged and turned into null, so every path after the request posts
        // a value for observers.
        try {
            val guardStar = GuardStar.parseContent(result.content)
            setValue.postValue(guardStar)
        } catch (e: Exception) {
            LogUtil.error("getGuardRelInfo Exception", e.toString())
            setValue.postValue(null)
        }
    } else {
        setValue.postValue(null)
    }

}
