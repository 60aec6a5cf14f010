/*
 * Fetches a special offer and, only if its special_id is non-empty, waits 30 seconds, shows it
 * through the stage view model and stores the time it was shown.
 */
package com.quavovo.hsing.room.live.viewmodel

import android.text.TextUtils
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.utils.UserPrefs
import kotlinx.coroutines.delay

/**
 * 特惠礼物,请求30s后弹出
 */
internal suspend fun LiveRoomViewModel4.beforeSpecialOfferRequest() {
    val special = fetchSpecialOffer()
    if (special != null && !TextUtils.isEmpty(special.special_id))  {
        // If the calling coroutine is cancelled during this wait, neither the dialog nor the
        // timestamp happens.
        delay(30 * 1000L)
        getStageViewModel().show(LiveDialogHelper.DialogConstants.getShowSpecialOfferKey(), special)
        UserPrefs.getInstance().putLong("key_last_pop_special_gift_mil", System.currentTimeMillis())
    }

}
