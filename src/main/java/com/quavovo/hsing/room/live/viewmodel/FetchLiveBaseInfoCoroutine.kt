/*
 * Requests the live base info with only the action parameter and passes the full response wrapper
 * to liveBaseInfo on LiveCreateViewModel, so the observer decides whether the call succeeded.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.LiveBaseInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod
import java.util.HashMap

class FetchLiveBaseInfoCoroutine(val viewModel: LiveCreateViewModel) {

    suspend fun fetch() {

        val paramsMap = HashMap<String, Any>()
        paramsMap["action"] = "Live.getBaseInfo"
        val url = Constants.BASE_URL
        // The class literal tells requestResponse which type to turn the payload into.
        val response = BaseViewModel.requestResponse(
            url,
            HttpMethod.GET,
            paramsMap,
            LiveBaseInfo::class.java
        )

        viewModel.liveBaseInfo.value = response
    }
}
