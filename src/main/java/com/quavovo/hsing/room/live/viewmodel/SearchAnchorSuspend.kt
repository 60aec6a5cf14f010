/*
 * Searches anchors by keyword for the current user and sets searchResults to the parsed
 * LiveRoomAnchorInfo list. A null response or a code other than 200 triggers a second request with
 * the same params through requestJson, and that JSON is parsed directly.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest
import org.json.JSONObject

suspend fun AnchorSearchViewModel.searchAnchorSuspend(key: String) {
    val params = HashMap<String, Any>()
    params["action"] = "Live.searchAnchor"
    val app = HSingApplication.getContext()
    params["uid"] = app.uid
    val app2 = HSingApplication.getContext()
    params["token"] = app2.token
    params["keyword"] = key
    val resource = BaseViewModel.requestData(
        Constants.BASE_URL,
        HttpRequest.HttpMethod.GET,
        params, true
    )
    // Parsing is guarded only in this branch: an exception while reading a 200 response sets
    // searchResults to null.
    if (resource != null && resource.resCode == 200) {
        try {
            val ret = JSONObject(resource.content)
            searchResults.value = LiveRoomAnchorInfo.parseLiveRoomAnchorInfoList(ret)
        } catch (e: Exception) {
            searchResults.value = null
        }
    } else {
        val json = BaseViewModel.requestJson(
            Constants.BASE_URL,
            HttpRequest.HttpMethod.GET, params
        )
        searchResults.value = LiveRoomAnchorInfo.parseLiveRoomAnchorInfoList(json)
    }
}
