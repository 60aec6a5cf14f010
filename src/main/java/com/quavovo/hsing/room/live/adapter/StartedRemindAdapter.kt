/*
 * Lists anchors, each with a reminder switch whose state comes from the anchor's tips status.
 * roomList and the base adapter's items are set to the same list both at construction and in
 * setRoomList. Binding fills the avatar from LiveRoomJNI.a on the anchor's uid and from mUserInfo,
 * then the nickname and live title. Each switch change goes to an AnchorCheckedChangeListener
 * given this adapter, the position and the room. The external OnRemindCheckedListener is stored
 * here and read back through getRemindCheckedListener.
 */
package com.quavovo.hsing.room.live.adapter

import JNI.pack.LiveRoomJNI
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ItemStartedRemindBinding
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo

class StartedRemindAdapter(
    private val context: Context?,
    rooms: List<LiveRoomAnchorInfo>
) : BaseLoadMoreAdapter<LiveRoomAnchorInfo>() {

    private var roomList: List<LiveRoomAnchorInfo>? = rooms
    private var remindCheckedListener: OnRemindCheckedListener? = null

    init {
        // Items is the same reference as roomList, so the row count and roomList?.get(position)
        // agree.
        items = this.roomList
    }

    fun setOnRemindCheckedListener(listener: OnRemindCheckedListener?) {
        this.remindCheckedListener = listener
    }

    fun setRoomList(list: List<LiveRoomAnchorInfo>?) {
        roomList = list
        items = roomList
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_started_remind, parent, false)
        return StartedRemindHolder(view)
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // If roomList is null, or the entry is null, nothing below runs and the holder keeps
        // whatever it last showed.
        val roomInfo = roomList?.get(position)
        val startedRemindHolder = holder as StartedRemindHolder
        if (roomInfo != null) {
            // The !! throws when mUserInfo or its uid is null.
            val userInfo = LiveRoomJNI.a(roomInfo.mUserInfo?.uid!!)
            val binding = startedRemindHolder.binding
            // The avatar receives the LiveRoomJNI result first and then setUser with mUserInfo.
            binding?.headPortrait?.setLRoomUser(userInfo)
            binding?.tvNick?.text = roomInfo.mUserInfo?.nick
            binding?.tvLiveTitle?.text = roomInfo.anchor_info?.live_title
            binding?.headPortrait?.setUser(roomInfo.mUserInfo)
            // The listener is detached while isChecked is set and attached afterwards, so the
            // assignment below does not run any row's listener.
            binding?.switchTips?.setOnCheckedChangeListener(null)
            // Only a tips status of 1 turns the switch on, and any other value turns it off.
            binding?.switchTips?.isChecked = roomInfo.anchor_info.getTips_status() == 1
            binding?.switchTips?.setOnCheckedChangeListener(AnchorCheckedChangeListener(this, position, roomInfo))
        }
    }

    fun getRemindCheckedListener(): OnRemindCheckedListener? {
        return remindCheckedListener
    }

    class StartedRemindHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        /**
         * The binding is attached to the already inflated row view, not inflated again.
         */
        val binding: ItemStartedRemindBinding? = ItemStartedRemindBinding.bind(convertView)
    }

    /**
     * The callback receives both the row position and the room.
     */
    interface OnRemindCheckedListener {
        fun onChecked(position: Int, roomInfo: LiveRoomAnchorInfo)
    }
}
