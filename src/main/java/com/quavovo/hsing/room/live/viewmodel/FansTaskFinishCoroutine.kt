/*
 * Requests the finished fan tasks for a group and posts the list to the view model's tasks.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.CherishTaskBean
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod

class FansTaskFinishCoroutine(
    private val viewModel: CherishViewModel,
    private val groupId: Int
) {
    suspend operator fun invoke() {
        val params = HashMap<String, Any>().apply {
            put("action", "TreasureGroup.getFansTaskFinish")
            put("gid", groupId)
        }

        // The Type from CherishTaskListType carries the full generic list type that a plain class
        // literal cannot express.
        val typeInfo = CherishTaskListType().type
        val resource = BaseViewModel.requestResponse<List<CherishTaskBean>>(
            Constants.BASE_URL,
            HttpMethod.GET, params, typeInfo
        )

        // On error or null data, tasks is left unchanged, so observers keep the previous list.
        if (resource.isError) return
        resource.data?.let {
            viewModel.tasks.postValue(it)
        }
    }
}
