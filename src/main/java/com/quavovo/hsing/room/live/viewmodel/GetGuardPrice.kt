/*
 * Requests the guard price for one room, month count and guard level with a GET to the base URL,
 * then posts whatever requestResponse returns, parsed as GuardPrice, to guardPriceResult.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.GuardPrice
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest

internal suspend fun GuardViewModel.getGuardPrice(
        rid: Int,
        monthNumber: Int,
        guardLevel: Int
) {
    val param = HashMap<String, Any>().apply {
        this["action"] = "Guard.getGuardPrice"
        this["rid"] = rid
        // The server names differ from the parameter names: monthNumber is sent as month_num and
        // guardLevel as guard_type.
        this["month_num"] = monthNumber
        this["guard_type"] = guardLevel
    }
    val guardPrice = BaseViewModel.requestResponse(
            Constants.BASE_URL,
            HttpRequest.HttpMethod.GET,
            param,
            GuardPrice::class.java
    )
    guardPriceResult.postValue(guardPrice)
}
