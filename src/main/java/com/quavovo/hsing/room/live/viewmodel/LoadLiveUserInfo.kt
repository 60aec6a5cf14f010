/*
 * Loads one user's live profile and builds a LiveUserInfo from its uinfo and ext parts, assigning
 * it to userInfo only when both parse. An error response, missing data or a null model returns
 * quietly, leaving the previous value in place.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.model.UserInfo
import com.quavovo.hsing.room.live.bean.LiveUserInfo
import com.quavovo.hsing.room.live.bean.LiveUserInfoExt
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest
import org.json.JSONObject

internal suspend fun LiveUserViewModel.loadLiveUserInfo(uid: Int) {
    val param = HashMap<String, Any>().apply {
        this["action"] = "Live.getUserInfo"
        this["uid"] = uid
    }
    val result = BaseViewModel.requestResponse(
            Constants.BASE_URL,
            HttpRequest.HttpMethod.GET,
            param,
            JsonObject::class.java
    )
    if (result.isError) {
        return
    }
    val resultData = result.data as JsonObject? ?: return
    // The Gson tree is serialized and reparsed with org.json so that UserInfo.parseFromJson can
    // receive the uinfo object.
    val jsonObject = JSONObject(resultData.toString())
    val userInfoModel = UserInfo.parseFromJson(jsonObject.optJSONObject("uinfo"))
    // optString turns the ext value into text, which Gson then parses into LiveUserInfoExt.
    val userExtModel = Gson().fromJson<LiveUserInfoExt>(jsonObject.optString("ext")?.toString(), LiveUserInfoExt::class.java)
    if (userInfoModel == null || userExtModel == null) {
        return
    }
    val liveUserInfo = LiveUserInfo(userInfoModel, userExtModel)
    // The value is assigned directly instead of posted, unlike the other loaders here.
    userInfo.value = liveUserInfo
}
