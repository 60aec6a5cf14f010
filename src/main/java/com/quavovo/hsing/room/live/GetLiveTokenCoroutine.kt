/*
 * Sends a GET to the base URL for the fragment's role and returns the parsed LiveToken payload.
 */
package com.quavovo.hsing.room.live

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.model.LiveToken
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest

internal suspend fun LiveRoomFragment.getLiveTokenCoroutine(): LiveToken? {
    // The role type goes out as the anchor parameter.
    val map = hashMapOf<String, Any>(
        "anchor" to roomViewModel.roleType,
        "action" to "Live.getLiveToken"
    )
    val resource = BaseViewModel.requestResponse(
        Constants.BASE_URL,
        HttpRequest.HttpMethod.GET,
        map,
        LiveToken::class.java
    )
    // Null when the response has no data, so callers must check it.
    return resource.data
}
