/*
 * A suspend extension on FUToolsViewModel that requests kind 3 props for the current user and
 * pushes the JSON into sendData. When handToolsOnly is true, it first posts the requestJson
 * result, and observers can then receive two values per call.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest
import org.json.JSONObject
import java.util.HashMap

internal suspend fun FUToolsViewModel.loadHandTools(handToolsOnly: Boolean) {
    val params = HashMap<String, Any>()
    params["action"] = "Props.getProps"
    params["kind"] = 3
    params["uid"] = HSingApplication.getContext().uid
    params["token"] = HSingApplication.getContext().token

    if (handToolsOnly) {
        val handTools = BaseViewModel.requestJson(
            Constants.BASE_URL,
            HttpRequest.HttpMethod.POST,
            params
        )
        sendData.postValue(handTools)
    }

    // Runs whatever handToolsOnly is. The last argument evaluates to 2,592,000 and is passed
    // together with true.
    val result = BaseViewModel.requestData(
        Constants.BASE_URL,
        HttpRequest.HttpMethod.POST,
        params,
        true,
        30 * 24 * 60 * 60
    )
    // A failed result posts nothing and leaves any earlier value in place.
    if (result.isSuccess) {
        sendData.postValue(JSONObject(result.content))
    }
}
