/*
 * Asks the server to add the user to a treasure group, posts the raw result to actionResult, and
 * on success reloads that group's fans page through the view model.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod

class AddToGroupCoroutine(
    private val viewModel: CherishViewModel,
    private val groupId: Int,
    private val isAuto: Int
) {
    suspend operator fun invoke() {
        val params = HashMap<String, Any>().apply {
            put("action", "TreasureGroup.addToGroup")
            put("gid", groupId)
            put("is_auto", isAuto)
        }

        val resource = BaseViewModel.requestResponse(
            Constants.BASE_URL,
            HttpMethod.GET, params, Boolean::class.java
        )
        viewModel.actionResult.postValue(resource)
        // Only an explicit true triggers the reload; null data or false leaves the fans page as it
        // is.
        if (resource.data == true) {
            viewModel.loadFansPage(groupId)
        }
    }
}
