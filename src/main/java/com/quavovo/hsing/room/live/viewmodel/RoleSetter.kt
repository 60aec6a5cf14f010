/*
 * Asks the server to give one user a new role and posts the parsed SetRoleInfo to roleSetting, but
 * only on success with non-null data. A failed call posts nothing, so the previous value stays in
 * place.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.SetRoleInfo
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest
import java.util.HashMap

class RoleSetter(
    private val viewModel: RoomRoleViewModel,
    private val toUid: Int,
    private val toRole: Int
) {
    
    suspend fun set() {
        val params = HashMap<String, Any>()
        params["action"] = "Live.setRole"
        params["to_uid"] = toUid
        params["to_role"] = toRole
        val result = BaseViewModel.requestResponse(Constants.BASE_URL, HttpRequest.HttpMethod.GET, params, SetRoleInfo::class.java)
        if (result.isSuc) {
            result.data?.let {
                viewModel.roleSetting.postValue(it)
            }
        }
    }
}
