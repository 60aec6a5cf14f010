/*
 * Sends the request that opens a guard in a room for a chosen number of months and guard type. The
 * response wrapper, whose payload is read as Boolean, is published to guardOpenResult.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod
import java.util.HashMap

class OpenGuardCoroutine(
    val viewModel: GuardViewModel,
    val roomId: Int,
    val monthNum: Int,
    val guardType: Int
) {

    suspend fun fetch() {

        val paramsMap = HashMap<String, Any>()
        // monthNum and guardType are not checked here, so zero or negative values reach the
        // request exactly as given.
        paramsMap["action"] = "Guard.openGuard"
        paramsMap["rid"] = roomId
        paramsMap["month_num"] = monthNum
        paramsMap["guard_type"] = guardType
        val url = Constants.BASE_URL

        val response = BaseViewModel.requestResponse(
            url,
            HttpMethod.GET,
            paramsMap,
            Boolean::class.java
        )

        viewModel.guardOpenResult.value = response
    }
}
