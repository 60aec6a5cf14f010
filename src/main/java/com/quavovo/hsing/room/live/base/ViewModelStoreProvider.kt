/*
 * Yields the ViewModelStore of LiveRoomService's store owner, looked up afresh on each invoke
 * call.
 */
package com.quavovo.hsing.room.live.base

import androidx.lifecycle.ViewModelStore
import com.quavovo.hsing.room.live.join.LiveRoomService

object ViewModelStoreProvider : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return LiveRoomService.getInstance().getStoreOwner().viewModelStore
    }
}
