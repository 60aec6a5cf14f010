/*
 * Loads the entry list for uid at pos 1 as a LiveRoomDynamicConfig, then posts its list to
 * activities and its entry to activity.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.LiveRoomDynamicConfig
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest

suspend fun LiveRoomViewModel.dynamicConfigSuspend(uid: Int) {
    val map = HashMap<String, Any>()
    map["action"] = "guide.getEntryList"
    map["uid"] = uid
    map["pos"] = 1
    val resource = BaseViewModel.requestResponse(
        Constants.BASE_URL,
        HttpRequest.HttpMethod.GET, map, LiveRoomDynamicConfig::class.java
    )
    if (resource.isError) {
        return
    } else {
        // On an error or null data nothing is posted, and a null list or entry leaves the matching
        // value untouched.
        val config = resource.data ?: return
        if (config.list != null) {
            activities.postValue(config.list)
        }
        if (config.entry != null) {
            activity.postValue(config.entry)
        }
    }
}
