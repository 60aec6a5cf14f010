/*
 * Fetches one page of the Guard.getInGuard listing and posts the parsed GuardStar list to
 * guardStarList. Unlike the rank request, it sends no room id, and page and pageSize are passed on
 * unchanged.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.GuardStar
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod
import java.util.HashMap

class FetchInGuardListCoroutine(val viewModel: GuardViewModel, val page: Int, val pageSize: Int) {

    suspend fun fetch() {

        val paramsMap = HashMap<String, Any>()
        paramsMap["action"] = "Guard.getInGuard"
        paramsMap["page"] = page
        paramsMap["pageSize"] = pageSize
        val url = Constants.BASE_URL

        val response = BaseViewModel.requestData(url, HttpMethod.GET, paramsMap, false)
        // A non-200 status and a parse exception both publish null, so observers must treat null
        // as failure, which is not the same as an empty list.
        if (response.resCode == 200) {
            try {
                val list = GuardStar.parseList(response.content)
                viewModel.guardStarList.value = list
            } catch (e: Exception) {
                viewModel.guardStarList.value = null
            }
        } else {
            viewModel.guardStarList.value = null
        }
    }

}
