/*
 * Sends an anchor's tips setting to the server and publishes the outcome keyed by room id.
 */
package com.quavovo.hsing.room.live.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod

// 设置主播的提示配置
suspend fun AnchorViewModel.setTipsConf(toUid: Int, tipsConfValue: Int, rid: Int) {
    val params = HashMap<String, Any>()
    params["action"] = "Live.setTipsConf"
    params["uid"] = HSingApplication.getContext().uid
    params["token"] = HSingApplication.getContext().token
    // toUid is sent as the anchor and tipsConfValue as the status. rid is not sent and only keys
    // the result.
    params["anchor"] = toUid
    params["status"] = tipsConfValue
    val resourceData = BaseViewModel.requestResponse(Constants.BASE_URL, HttpMethod.GET, params, Boolean::class.java)
    // Each call posts a fresh map with one entry, so rankings observers see just the latest room's
    // result and not a collected history.
    val map = HashMap<Int, Resource<Boolean>>()
    map[rid] = resourceData
    (rankings as MutableLiveData<Map<Int, Resource<Boolean>>>).postValue(map)
}
