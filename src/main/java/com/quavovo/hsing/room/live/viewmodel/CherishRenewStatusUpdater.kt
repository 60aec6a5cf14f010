/*
 * Sends the auto-renew setting for one group and publishes the Boolean response in a one-entry map
 * under the caller's key, which is not sent to the server, so callers can match a result to their
 * request.
 */
package com.quavovo.hsing.room.live.viewmodel

import androidx.lifecycle.MutableLiveData
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.common.data.Resource
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest
import java.util.HashMap

class CherishRenewStatusUpdater(
    private val viewModel: CherishViewModel,
    private val groupId: Int,
    private val autoRenew: Int,
    private val key: Int
) {
    
    suspend fun update() {
        val params = HashMap<String, Any>()
        params["action"] = "TreasureGroup.modifyRenewStatus"
        params["gid"] = groupId
        params["is_auto"] = autoRenew
        val result = BaseViewModel.requestResponse(Constants.BASE_URL, HttpRequest.HttpMethod.GET, params, Boolean::class.java)
        // The response is published keyed by the caller's key
        val results = HashMap<Int, Resource<Boolean>>()
        results[key] = result
        (viewModel.resultsById as MutableLiveData<Map<Int, Resource<Boolean>>>).postValue(results)
    }
}
