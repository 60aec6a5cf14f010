/*
 * Buys the special offer through the dialog, then either confirms the purchase, closes the dialog
 * and tells the success listener, or shows the stored result message.
 */
package com.quavovo.hsing.room.live.dialog

import com.valtemex.hsing.R
import com.quavovo.hsing.utils.ValuesUtil

private class BuySpecialGiftCoroutine(private val dialog: SpecialGiftDialog) {
    suspend operator fun invoke() {

        val requestGifted = dialog.buySpecialOffer()
        // A null result takes the failure branch, the same as false.
        if (requestGifted == true) {
            val message = ValuesUtil.getInstance().getString(R.string.special_gift_buy_success)
            dialog.showMessage(message)
            dialog.dismissAllowingStateLoss()
            dialog.buyGiftSuccessListener.onBuyGiftSuccess()
        } else {
            dialog.showMessage(dialog.resultMessage)
        }
    }
}
