/*
 * Requests the live gift list for the current room's roomId, then the knapsack gifts with argument
 * 4.
 */
package com.quavovo.hsing.room.live.viewmodel

import JNI.pack.LiveRoomJNI
import com.quavovo.hsing.utils.ConfigCache

fun LiveGiftViewModel.sendGiftSuspend() {
    ConfigCache.getInstance().requestLiveGifts(LiveRoomJNI.getLRoomInfo().roomId)
    ConfigCache.getInstance().requestKnapsackGifts(4)
}
