/*
 * Fetches a page of the contribution ranking for room rid and publishes the parsed result to
 * weeklyData. The first request goes through requestData. If that returns null or a code other
 * than 200, the same params are sent again through requestJson, and that JSON is parsed instead.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.room.live.bean.LiveRoomContributesAudiences
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest
import org.json.JSONObject

suspend fun ContributesViewModel.contributeRankSuspend(
    start: Int, num: Int,
    uid: Int, token: String, rid: Int
) {
    val params = HashMap<String, Any>()
    params["action"] = "Live.getContributeRank"
    params["start"] = start
    params["num"] = num
    params["uid"] = uid
    params["token"] = token
    params["rid"] = rid
    val resource = BaseViewModel.requestData(
        Constants.BASE_URL,
        HttpRequest.HttpMethod.GET,
        params, true
    )
    // A parse failure on a 200 response sets weeklyData to Resource.error() rather than trying the
    // fallback request.
    if (resource != null && resource.resCode == 200) {
        try {
            val ret = JSONObject(resource.content)
            weeklyData.value = LiveRoomContributesAudiences.parseLiveRoomContributesAudiences(ret)
        } catch (e: Exception) {
            weeklyData.value = Resource.error()
        }
    } else {
        val json = BaseViewModel.requestJson(
            Constants.BASE_URL,
            HttpRequest.HttpMethod.GET, params
        )
        weeklyData.value = LiveRoomContributesAudiences.parseLiveRoomContributesAudiences(json)
    }
}
