/*
 * Sends the guard renewal request for a room and a month count, then publishes the response
 * wrapper, whose payload is read as Boolean, to guardBuyResult.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod
import java.util.HashMap

class RenewGuardCoroutine(
    val viewModel: GuardViewModel,
    val roomId: Int,
    val monthNum: Int
) {

    suspend fun fetch() {

        val paramsMap = HashMap<String, Any>()
        // Unlike OpenGuardCoroutine, this sends no guard_type, and its result goes to
        // guardBuyResult rather than guardOpenResult.
        paramsMap["action"] = "Guard.renewalGuard"
        paramsMap["rid"] = roomId
        paramsMap["month_num"] = monthNum
        val url = Constants.BASE_URL

        val response = BaseViewModel.requestResponse(
            url,
            HttpMethod.GET,
            paramsMap,
            Boolean::class.java
        )

        viewModel.guardBuyResult.value = response

    }

}
