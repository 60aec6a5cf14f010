/*
 * Runs the pre-payment steps in order: first the special offer is set up, then the recharge tip is
 * shown.
 */
package com.quavovo.hsing.room.live.dialog

private class DoRequestBeforePaymentCoroutine(private val dialog: SpecialGiftDialog) {
    suspend operator fun invoke() {
        dialog.initSpecialOffer()
        dialog.showRechargeTip()
    }
}
