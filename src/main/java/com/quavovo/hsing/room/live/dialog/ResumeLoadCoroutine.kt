/*
 * Refreshes the dialog's tip from the current special-offer check result.
 */
package com.quavovo.hsing.room.live.dialog

private suspend fun SpecialGiftDialog.resumeLoad() {
    val result = checkSpecialOffer()
    val state = result.value
    updateTip(state)
}
