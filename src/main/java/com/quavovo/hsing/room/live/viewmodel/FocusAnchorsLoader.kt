/*
 * Loads the anchors the current user follows, sending the app's uid and token, and posts the
 * parsed anchor list to the view model. A 200 response is parsed from its content, and a parse
 * error posts null. Otherwise a second request is made and its JSON is parsed.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest
import java.util.HashMap
import org.json.JSONObject

class FocusAnchorsLoader(
    private val viewModel: AnchorViewModel
) {
    
    suspend fun load() {
        val params = HashMap<String, Any>()
        params["action"] = "Live.getFocusAnchors"
        val app = HSingApplication.getContext()
        params["uid"] = app.uid
        val app2 = HSingApplication.getContext()
        params["token"] = app2.token
        val result = BaseViewModel.requestData(Constants.BASE_URL, HttpRequest.HttpMethod.GET, params, true)
        if (result != null && result.resCode == 200) {
            try {
                val obj = JSONObject(result.content)
                viewModel.anchors.postValue(LiveRoomAnchorInfo.parseLiveRoomAnchorInfoList(obj))
            } catch (e: Exception) {
                viewModel.anchors.postValue(null)
            }
        } else {
            // Falls back to a plain JSON request when the first request gives no usable response
            val json = BaseViewModel.requestJson(Constants.BASE_URL, HttpRequest.HttpMethod.GET, params)
            viewModel.anchors.postValue(LiveRoomAnchorInfo.parseLiveRoomAnchorInfoList(json))
        }
    }
}
