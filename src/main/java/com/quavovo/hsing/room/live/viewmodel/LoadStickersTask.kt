/*
 * Builds the same request with kind 1. It always posts the requestJson result to infoData, then
 * posts the requestData content if that call succeeds, so each call can post twice.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest
import org.json.JSONObject
import java.util.HashMap

internal suspend fun FUToolsViewModel.loadStickers() {
    val params = HashMap<String, Any>()
    params["action"] = "Props.getProps"
    params["kind"] = 1
    params["uid"] = HSingApplication.getContext().uid
    params["token"] = HSingApplication.getContext().token

    val stickers = BaseViewModel.requestJson(
        Constants.BASE_URL,
        HttpRequest.HttpMethod.POST,
        params
    )

    // postValue may be called off the main thread. If both posts land before the main thread runs,
    // only the latest is delivered.
    infoData.postValue(stickers)

    val result = BaseViewModel.requestData(
        Constants.BASE_URL,
        HttpRequest.HttpMethod.POST,
        params,
        true,
        30 * 24 * 60 * 60
    )
    if (result.isSuccess) {
        // JSONObject throws JSONException when the content is not a JSON object.
        infoData.postValue(JSONObject(result.content))
    }
}
