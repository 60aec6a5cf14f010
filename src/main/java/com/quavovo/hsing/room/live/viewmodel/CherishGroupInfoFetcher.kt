/*
 * Loads one treasure group's info with a GET request and publishes it to the view model's treasure
 * group holder. A non-200 response code, or any exception while parsing or caching, posts null
 * instead, so observers receive null for every failure. A successfully parsed bean is cached in
 * TreasureGroupManager before it is posted.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.TreasureGroupInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.TreasureGroupManager
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod

internal class CherishGroupInfoFetcher(
    private val viewModel: CherishViewModel,
    private val groupId: Int
) {
    suspend fun invokeSuspend() {
        val params = hashMapOf<String, Any>()
        params.put("action", "TreasureGroup.getGroupInfo")
        params.put("gid", groupId)
        val result = BaseViewModel.requestData(Constants.BASE_URL, HttpMethod.GET, params, false)
        if (result.resCode != 200) {
            viewModel.getTreasureGroup().postValue(null);
        } else {
            try {
                val bean = TreasureGroupInfo.Companion.parseContent(result.content);
                TreasureGroupManager.getInstance().cacheInfo(bean);
                viewModel.getTreasureGroup().postValue(bean);
            } catch (e: Exception) {
                viewModel.getTreasureGroup().postValue(null);
            }
        }
    }
}
