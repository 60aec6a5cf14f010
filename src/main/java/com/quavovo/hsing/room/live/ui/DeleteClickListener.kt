/*
 * Handles taps on a row's delete icon in BlackBlockFragment's user list, taking the row index from
 * the view's tag. With a roomId of 0 it calls the view model's deleteBanLock and drops the row on
 * success; otherwise it arms the fragment's listener with the room manager and opens a popup menu
 * for that user.
 */
package com.quavovo.hsing.room.live.ui

import android.view.View
import androidx.lifecycle.viewModelScope
import com.valtemex.hsing.R
import com.quavovo.hsing.room.live.join.LiveRoomService
import kotlinx.coroutines.launch

class DeleteClickListener(private val fragment: BlackBlockFragment):View.OnClickListener{
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ivDel -> {
                // The tag must hold an Int row index; any other tag makes this cast throw.
                val position = v.tag as Int
                if (fragment.roomId == 0) {
                    fragment.viewModel.viewModelScope.launch {
                        val uid = fragment.users[position].uid
                        val res = fragment.viewModel.deleteBanLock(fragment.roomId, uid)
                        // A null response, null data or success false leaves the list untouched.
                        res?.data?.let {
                            if (it.success) {
                                fragment.users.remove(fragment.users[position])
                                fragment.adapter.notifyDataSetChanged()
                            }
                        }
                    }
                } else {
                    // The listener removes the selected row on the next role change, then
                    // unregisters itself.
                    LiveRoomService.getInstance().roomManager?.register(fragment.listener)
                    LiveRoomService.getInstance()
                            .roomManager
                            ?.updatePriorities(fragment.listener.javaClass)
                    // Set before the popup opens so the registered listener knows which row to
                    // drop.
                    fragment.selectedPosition = position
                    fragment.showPopupMenu(
                            fragment.requireContext(),
                            fragment.users[position].uid,
                            if (fragment.type == 1) 2 else 1
                    )
                }
            }
        }
    }

}
