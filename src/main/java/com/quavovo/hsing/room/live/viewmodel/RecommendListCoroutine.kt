/*
 * Loads the recommended anchor list for the current user and posts it to anchors. The uid and
 * token are read from the application context. A 200 reply is parsed from its content, while a
 * parse failure posts null, so observers must treat null as a failed load. Any other code repeats
 * the request through requestJson and posts its parsed list, with no catch.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod
import org.json.JSONObject

/**
 * 加载推荐列表数据
 */
suspend fun AnchorListViewModel.getRecommendList() {
    val params = HashMap<String, Any>()
    params["action"] = "Live.getRecommendList"
    params["uid"] = HSingApplication.getContext().uid
    params["token"] = HSingApplication.getContext().token

    val callResult = BaseViewModel.requestData(
        Constants.BASE_URL,
        HttpMethod.GET,
        params,
        true
    )

    if (callResult.resCode == 200) {
        try {
            val json = JSONObject(callResult.content)
            anchors.postValue(LiveRoomAnchorInfo.parseLiveRoomAnchorInfoList(json))
        } catch (e: Exception) {
            anchors.postValue(null)
        }
    } else {
        val json = BaseViewModel.requestJson(
            Constants.BASE_URL,
            HttpMethod.GET,
            params
        )    // 返回码不是200时再请求一次
        anchors.postValue(LiveRoomAnchorInfo.parseLiveRoomAnchorInfoList(json))
    }
}
