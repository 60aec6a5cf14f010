/*
 * Requests the props of kind 2 for the current user and stores the resulting JSON in extraData.
 * When isUpdate is true, a direct requestJson call sets extraData first. The requestData call then
 * runs on every invocation and overwrites extraData when it succeeds.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest
import org.json.JSONObject

suspend fun FUToolsViewModel.faceToolsSuspend(isUpdate: Boolean) {
    val params = HashMap<String, Any>()
    params["action"] = "Props.getProps"
    params["kind"] = 2
    val app = HSingApplication.getContext()
    params["uid"] = app.uid
    val app2 = HSingApplication.getContext()
    params["token"] = app2.token

    if (isUpdate) {
        val json = BaseViewModel.requestJson(
            Constants.BASE_URL,
            HttpRequest.HttpMethod.POST, params
        )
        extraData.value = json
    }

    // The fifth argument, 30 * 24 * 60 * 60, evaluates to 2,592,000.
    val resource = BaseViewModel.requestData(
        Constants.BASE_URL,
        HttpRequest.HttpMethod.POST, params, true, 30 * 24 * 60 * 60
    )
    if (resource.isSuccess) {
        val ret = JSONObject(resource.content)
        extraData.value = ret
    }
}
