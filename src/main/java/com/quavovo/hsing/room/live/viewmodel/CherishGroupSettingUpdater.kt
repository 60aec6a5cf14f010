/*
 * Sends a new name and slogan for one group to the server and posts the returned Boolean to the
 * view model's success LiveData, but only when the call succeeds and carries non-null data.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest
import java.util.HashMap

class CherishGroupSettingUpdater(
    private val viewModel: CherishViewModel,
    private val groupId: Int,
    private val groupName: String,
    private val slogan: String
) {
    
    suspend fun update() {
        val params = HashMap<String, Any>()
        params["action"] = "TreasureGroup.settingGroup"
        params["gid"] = groupId
        params["group_name"] = groupName
        params["slogan"] = slogan
        val result = BaseViewModel.requestResponse(Constants.BASE_URL, HttpRequest.HttpMethod.GET, params, Boolean::class.java)
        // A failed call or null data posts nothing, so observers get no signal for those cases.
        if (result.isSuc) {
            result.data?.let {
                viewModel.success.postValue(it)
            }
        }
    }
}
