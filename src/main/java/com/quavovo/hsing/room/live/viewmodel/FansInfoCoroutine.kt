/*
 * Fetches a group's fan details and posts the parsed CherishFansInfo to both fans and fanInfo on
 * the view model. A non-200 status or a parse exception posts an empty CherishFansInfo to both
 * instead, so every path leaves both fields updated.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.CherishFansInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod

class FansInfoCoroutine(
    private val viewModel: CherishViewModel,
    private val groupId: Int
) {
    suspend operator fun invoke() {
        val params = HashMap<String, Any>().apply {
            put("action", "TreasureGroup.getFansInfo")
            put("gid", groupId)
        }

        // Unlike the other loaders, this takes the raw status and content and parses them itself.
        val callResult = BaseViewModel.requestData(
            Constants.BASE_URL,
            HttpMethod.GET, params, false
        )

        if (callResult.resCode == 200) {
            try {
                val info = CherishFansInfo.parseContent(callResult.content)
                viewModel.fans.postValue(info)
                viewModel.fanInfo.postValue(info)
            } catch (e: Exception) {
                // Failures are written only to standard output with print.
                print("获取粉丝信息出错：" + e.message)
                viewModel.fans.postValue(CherishFansInfo())
                viewModel.fanInfo.postValue(CherishFansInfo())
            }
        } else {
            print("获取粉丝信息出错：" + callResult.resCode + " - " + callResult.content)
            viewModel.fans.postValue(CherishFansInfo())
            viewModel.fanInfo.postValue(CherishFansInfo())
        }
    }
}
