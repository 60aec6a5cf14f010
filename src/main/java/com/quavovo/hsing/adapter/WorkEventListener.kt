/*
 * Applies bus events to one SongFriendsWorkAdapter through that adapter's static accessors and
 * public methods. bindFooter switches on event.code. 2042 moves the owner's playing holder, 10105
 * and 10106 recompute stick flags and refresh the list, and 3110 shows a toast and scrolls. Events
 * meant for other adapters are dropped by comparing the holder's outer adapter or the event's from
 * type with the owner's. Any other code is ignored.
 */
package com.quavovo.hsing.adapter

import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.SongFriendsCircleItem
import com.quavovo.hsing.utils.StickSongManager
import com.quavovo.hsing.views.AppToast

/**
 * Adapter订阅的事件监听类
 */
internal class WorkEventListener(owner: SongFriendsWorkAdapter) : EventBus.Subscriber {

    /**
     * The single adapter this listener reads and updates.
     */
    private val owner: SongFriendsWorkAdapter

    init {
        this.owner = owner
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        when (event.code) {
            2042 -> {
                // A null extraB fails the identity check below, so nothing changes.
                val workHolder = event.extraB as SongFriendsWorkAdapter.WorkHolder?

                if (workHolder?.getOuter() === owner) {
                    // The previous playing holder's player layout is set to mode 2 before the new
                    // holder is recorded. If the same holder arrives again, it is set to mode 2
                    // and then stored again.
                    val holder = SongFriendsWorkAdapter.getPlayingHolder(owner)
                    holder?.playerLayout?.setMode(2)

                    SongFriendsWorkAdapter.setPlayingHolder(owner, workHolder)
                }
            }
            10105, 10106 -> {
                // Nothing happens when the owner does not show stick items.
                if (!SongFriendsWorkAdapter.isShowStick(owner)) {
                    return
                }
                val stickItem = event.extraB as SongFriendsCircleItem?
                if (stickItem != null) {
                    // For from type 1, StickSongManager places the item into the owner's list,
                    // given hasMore. For any other type, each item's mStick becomes 1 if its song
                    // id is in the manager's stick ids and 0 otherwise.
                    if (SongFriendsWorkAdapter.getFromType(owner) == 1) {
                        StickSongManager.getInstance().placeStickSong(stickItem, owner.getItems() as ArrayList<SongFriendsCircleItem>, owner.isHasMore())
                    } else {
                        val length = owner.getItems().size
                        // The range is empty when the list is empty.
                        for (i in 0..length - 1) {
                            val item = owner.getItems().get(i)
                            if (StickSongManager.getInstance().getStickSongIds().contains(item.mSong.songId)) {
                                item.mStick = 1
                            } else {
                                item.mStick = 0
                            }
                        }
                    }
                    // The list is refreshed once after either path; a null stickItem skips the
                    // refresh.
                    owner.refreshList()
                }
            }
            // Acts only when showToast is set and the payload's from type equals the owner's, so
            // adapters of other types ignore the event.
            3110 -> if (event.showToast) {
                val fromType = event.payload as Int
                if (fromType == SongFriendsWorkAdapter.getFromType(owner)) {
                    AppToast.showText(HSingApplication.getContext(), HSingApplication.getStringById(R.string.has_focused))
                    // extraD is read as the target id to scroll to.
                    val targetId = event.extraD as Int
                    owner.scrollToItem(targetId)
                }
            }
        }
    }


}
