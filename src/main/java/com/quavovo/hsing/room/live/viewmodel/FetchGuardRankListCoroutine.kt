/*
 * Requests one page of a room's guard ranking from the shared endpoint and publishes the result on
 * the view model's guardRank holder. The parameters go as a query map to
 * BaseViewModel.requestData, and the raw content is parsed with GuardRank.parseContent.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.GuardRank
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod
import java.util.HashMap

class FetchGuardRankListCoroutine(
    val viewModel: GuardViewModel,
    val roomId: Int,
    val page: Int,
    val pageSize: Int
) {

    suspend fun fetch() {

        val paramsMap = HashMap<String, Any>()
        paramsMap["action"] = "Guard.getRankList"
        paramsMap["rid"] = roomId
        paramsMap["page"] = page
        paramsMap["pageSize"] = pageSize
        val url = Constants.BASE_URL

        val response = BaseViewModel.requestData(url, HttpMethod.GET, paramsMap, false)
        // A status other than 200, or content that fails to parse, publishes an empty GuardRank
        // instead, so observers get a value on both failure paths rather than keeping an old
        // ranking.
        if (response.resCode == 200) {
            try {
                val guardRank = GuardRank.parseContent(response.content)
                viewModel.guardRank.value = guardRank
            } catch (e: Exception) {
                LogUtil.error("getRankList Exception", e.toString())

                viewModel.guardRank.value = GuardRank()
            }
        } else {
            viewModel.guardRank.value = GuardRank()
        }
    }
}
