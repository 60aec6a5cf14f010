/*
 * Loads one page of up to ten users from a room's ban or lock list and merges it into the view
 * model's userList. The view model's start field is shared paging state that is read for the
 * request and advanced by the number of users received. errorState and loadingState are posted on
 * every path.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.model.UserInfo
import com.quavovo.hsing.room.live.bean.BlackedBlockedInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod

class BlackListCoroutine(
    private val viewModel: BanListViewModel,
    private val refresh: Boolean,
    private val type: Int,
    private val roomId: Int
) {
    suspend operator fun invoke() {
        // A refresh resets the offset before it is sent, so the request fetches from the top.
        if (refresh) viewModel.start = 0
        val param = HashMap<String, Any>().apply {
            put("action", "Live.getBanLockList")
            put("type", type)
            put("rid", roomId)
            put("start", viewModel.start)
            put("num", 10)
        }
        val resource = BaseViewModel.requestResponse(
            Constants.BASE_URL,
            HttpMethod.GET,
            param,
            BlackedBlockedInfo::class.java
        )

        // On refresh the shown list is dropped; otherwise new users are appended to the current
        // userList value.
        var list: List<UserInfo>? = when {
            refresh -> emptyList()
            else -> viewModel.userList.value
        }

        // With no data, loadingState is true only when nothing is listed yet.
        if (resource.data == null) {
            viewModel.errorState.postValue(true)
            viewModel.loadingState.postValue(list.isNullOrEmpty())
            return
        }

        resource.data?.apply {
            // An empty page sets errorState but still reposts the existing list and loading state.
            if (ulist.isNullOrEmpty()) {
                viewModel.errorState.postValue(true)
            } else {
                viewModel.errorState.postValue(false)
                list = list?.plus(ulist!!) ?: ulist!!
                // Example: start 10 and a page of 10 users make the next request start at 20.
                viewModel.start += ulist!!.size
            }

            viewModel.loadingState.postValue(list.isNullOrEmpty())
            viewModel.userList.postValue(list)
        }
    }
}
