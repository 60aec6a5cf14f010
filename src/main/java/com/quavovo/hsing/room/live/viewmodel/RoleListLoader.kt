/*
 * Loads the members holding one role in one room, parses the body into LiveRolesInfo and posts it
 * to the RoomRoleViewModel's roles LiveData.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.LiveRolesInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.http.HttpRequest
import java.util.HashMap

class RoleListLoader(
    private val viewModel: RoomRoleViewModel,
    private val roomId: Int,
    private val role: Int
) {
    
    suspend fun load() {
        val params = HashMap<String, Any>()
        params["action"] = "Live.getRoleList"
        params["rid"] = roomId
        params["role"] = role
        val result = BaseViewModel.requestData(Constants.BASE_URL, HttpRequest.HttpMethod.GET, params, false)
        // Only status 200 is parsed. A parse exception or any other code is logged under the
        // getRoleList tag and posts null, so observers read null as a failed load.
        if (result.resCode == 200) {
            try {
                val roles = LiveRolesInfo.parseContent(result.content)
                viewModel.roles.postValue(roles)
            } catch (e: Exception) {
                LogUtil.error("getRoleList", "出错：${e.message}")
                viewModel.roles.postValue(null)
            }
        } else {
            LogUtil.error("getRoleList", "出错：${result.resCode} - ${result.content}")
            viewModel.roles.postValue(null)
        }
    }
}
