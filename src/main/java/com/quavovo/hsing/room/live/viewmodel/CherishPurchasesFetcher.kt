/*
 * Fetches the gift bags bought for one treasure group and posts the list to the view model's gift
 * bag holder.
 */
package com.quavovo.hsing.room.live.viewmodel

import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.room.live.bean.CherishGiftBagBean
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod

internal class CherishPurchasesFetcher(
    private val viewModel: CherishViewModel,
    private val groupId: Int
) {
    suspend fun invokeSuspend() {
        val params = hashMapOf<String, Any>()
        params.put("action", "TreasureGroup.getPurchases");
        params.put("gid", groupId);
        // This type object is passed to requestResponse and describes the list type that the
        // response data is read as.
        val bagsType = CherishGiftBagTypeToken().type; // 定义礼包类型
        val result = BaseViewModel.requestResponse<List<CherishGiftBagBean>>(Constants.BASE_URL, HttpMethod.GET, params, bagsType);
        // A failed request or a missing data list returns without posting, so observers keep the
        // previous value.
        if (result.getFailed()) {
            return;
        }

        val list = result.getData()
        if (list == null) {
            return;
        }

        viewModel.getGiftBags().postValue(list) // 获取成功提交
    }
}
