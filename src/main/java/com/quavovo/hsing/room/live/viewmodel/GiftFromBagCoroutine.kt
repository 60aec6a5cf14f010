/*
 * Loads the gift details from the bag for a given type and posts the resulting list to the view
 * model's giftDetails.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.CherishGiftDetailBean
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod

class GiftFromBagCoroutine(private val viewModel: CherishViewModel, private val type: Int) {
    suspend operator fun invoke() {
        val params = HashMap<String, Any>().apply {
            put("action", "TreasureGroup.getGiftFromBag")
            put("type", type)
        }

        // A full list Type is needed here because a class literal cannot carry the element type.
        val getTypeInfo = CherishGiftDetailTypeToken().type
        val resource = BaseViewModel.requestResponse<List<CherishGiftDetailBean>>(
            Constants.BASE_URL,
            HttpMethod.GET, params, getTypeInfo
        )

        // On error or null data, nothing is posted and giftDetails keeps its last value.
        if (resource.isError) return
        resource.data?.let {
            viewModel.giftDetails.postValue(it)
        }
    }
}
