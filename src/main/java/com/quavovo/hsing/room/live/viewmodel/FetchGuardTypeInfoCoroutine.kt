/*
 * Loads the guard type catalogue and passes the whole response wrapper, success or failure, to
 * guardStarTypesResult without checking it.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.GuardStarType
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod
import java.util.HashMap

class FetchGuardTypeInfoCoroutine(val viewModel: GuardViewModel) {

    suspend fun fetch() {

        val paramsMap = HashMap<String, Any>()
        paramsMap["action"] = "Guard.getGuardTypeInfo"
        // A Type object is passed here instead of a class literal, because a class literal cannot
        // carry the List element type.
        val type = GuardStarTypeListToken().type
        val url = Constants.BASE_URL

        val response = BaseViewModel.requestResponse<List<GuardStarType>>(url, HttpMethod.GET, paramsMap, type)
        viewModel.guardStarTypesResult.value = response
    }
}
