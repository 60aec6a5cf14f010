/*
 * Asks the server about the dialog's specialId offer through the Gift.checkForSpecialOffer GET
 * action and returns the parsed GiftStateResult. It sends the same uid, token and special_id
 * parameters as the buy request. Unlike that request, it leaves canRequest and resultMessage
 * untouched, and null data is passed straight back.
 */
package com.quavovo.hsing.room.live.dialog

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest

internal class CheckSpecialOfferCoroutine(private val dialog: SpecialGiftDialog) {
    suspend operator fun invoke(): SpecialGiftDialog.GiftStateResult? {
        val requestParams = HashMap<String, Any>()
        requestParams.put("uid", HSingApplication.getContext().uid)
        requestParams.put("token", HSingApplication.getContext().token)
        requestParams.put("special_id", dialog.specialId)
        requestParams.put("action", "Gift.checkForSpecialOffer")

        val responseData = BaseViewModel.requestResponse(Constants.BASE_URL, HttpRequest.HttpMethod.GET, requestParams, SpecialGiftDialog.GiftStateResult::class.java)
        return responseData.data
    }
}
