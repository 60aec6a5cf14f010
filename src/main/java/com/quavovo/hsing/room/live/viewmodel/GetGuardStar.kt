/*
 * Fetches the guard star of a room and posts it to currentGuardStar. It posts null when the
 * response code isn't 200 or when parsing throws.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.GuardStar
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest

internal suspend fun GuardViewModel.getGuardStar(rid: Int) {
    val param = HashMap<String, Any>().apply {
        this["action"] = "Guard.getGuardStar"
        this["rid"] = rid
    }
    val result = BaseViewModel.requestData(
            Constants.BASE_URL,
            HttpRequest.HttpMethod.GET,
            param,
            false
    )
    if (result.resCode == 200) {
        // Unlike getGuardRelInfo, this drops a parse exception without logging it before posting
        // null.
        try {
            val guardStar = GuardStar.parseContent(result.content)
            currentGuardStar.postValue(guardStar)
        } catch (e: Exception) {
            currentGuardStar.postValue(null)
        }
    } else {
        currentGuardStar.postValue(null)
    }
}
