/*
 * Fetches the finish details of treasure group tasks and posts them to the view model's finished
 * task holder. Unlike the other Cherish requests, it sends no group id.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.CherishTaskBean
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod

internal class CherishTaskDetailFetcher(
    private val viewModel: CherishViewModel
) {
    suspend fun invokeSuspend() {
        val params = hashMapOf<String, Any>()
        params.put("action", "TreasureGroup.getTaskFinishDetail")
        val tasksType = CherishTaskTypeToken().type;
        val result = BaseViewModel.requestResponse<List<CherishTaskBean>>(Constants.BASE_URL, HttpMethod.GET, params, tasksType);
        // On failure or null data nothing is posted, and the earlier list stays in place for
        // observers.
        if (result.getFailed()) {
            return;
        }

        val list = result.getData()
        if (list == null) {
            return;
        }

        viewModel.getFinishedTasks().postValue(list); // 获取成功提交
    }
}
