/*
 * Fetches one page of a live room's audience list and posts the parsed result to dailyData on the
 * calling view model. A GET goes to the base URL carrying the paging window, the credentials and
 * the room id. A 200 reply is parsed from its content, and a parse failure posts an error
 * resource. A null result or any other code triggers a second request through requestJson, and
 * that parse has no catch.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.room.live.bean.LiveRoomContributesAudiences
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod
import org.json.JSONObject

/**
 * 加载观众列表数据
 */
suspend fun ContributesViewModel.getAudienceList(start: Int, num: Int, uid: Int, token: String, roomId: Int) {
    val params = HashMap<String, Any>()
    params["action"] = "Live.getUserList"
    params["start"] = start
    params["num"] = num
    params["uid"] = uid
    params["token"] = token
    params["rid"] = roomId

    val callResult = BaseViewModel.requestData(
        Constants.BASE_URL,
        HttpMethod.GET,
        params,
        true
    )

    // A null result and a non-200 code both take the requestJson path below.
    if (callResult != null && callResult.resCode == 200) {
        try {
            val json = JSONObject(callResult.content)
            dailyData.postValue(LiveRoomContributesAudiences.parseLiveRoomContributesAudiences(json))
        } catch (e: Exception) {
            dailyData.postValue(Resource.error())
        }
    } else {
        val json = BaseViewModel.requestJson(
            Constants.BASE_URL,
            HttpMethod.GET,
            params
        )
        // An exception from this parse is not caught here and goes up to the calling coroutine.
        dailyData.postValue(LiveRoomContributesAudiences.parseLiveRoomContributesAudiences(json))
    }
}
