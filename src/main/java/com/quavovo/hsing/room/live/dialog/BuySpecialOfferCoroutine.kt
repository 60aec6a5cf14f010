/*
 * Sends the Gift.buySpecialOffer GET request for the dialog's specialId, using the app's uid and
 * token, and writes the response status back onto the dialog. The Boolean data is returned
 * unchanged, so the caller can still receive null.
 */
package com.quavovo.hsing.room.live.dialog

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.http.HttpRequest

internal class BuySpecialOfferCoroutine(private val dialog: SpecialGiftDialog) {
    suspend operator fun invoke(): Boolean? {
        val requestParams = HashMap<String, Any>()
        requestParams.put("uid", HSingApplication.getContext().uid)
        requestParams.put("token", HSingApplication.getContext().token)
        requestParams.put("special_id", dialog.specialId)
        requestParams.put("action", "Gift.buySpecialOffer")

        val responseData = BaseViewModel.requestResponse(Constants.BASE_URL, HttpRequest.HttpMethod.GET, requestParams, Boolean::class.java)

        // This is reset whenever a response comes back, whatever its data holds.
        dialog.canRequest = true
        // The buy flow shows resultMessage when the purchase does not succeed.
        dialog.resultMessage = responseData.status.message ?: ""
        return responseData.data
    }

}
