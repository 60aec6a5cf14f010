/*
 * Sends a bag-purchase request for the given bag type and hands the server's Boolean response,
 * success or failure alike, to two LiveData fields of the shared CherishViewModel for observers to
 * read.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest
import java.util.HashMap

class CherishBagPurchaser(
    private val viewModel: CherishViewModel,
    private val bagType: Int
) {
    
    suspend fun purchase() {
        val params = HashMap<String, Any>()
        params["action"] = "TreasureGroup.purchaseBag"
        params["type"] = bagType
        val result = BaseViewModel.requestResponse(Constants.BASE_URL, HttpRequest.HttpMethod.GET, params, Boolean::class.java)
        viewModel.followResult.postValue(result)
        viewModel.muteResult.postValue(result)
    }
}
