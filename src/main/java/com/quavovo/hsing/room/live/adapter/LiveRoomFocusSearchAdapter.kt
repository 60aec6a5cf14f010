/*
 * Feeds live anchor search results into a load-more list with a single row type, drawing each
 * anchor's avatar, nickname, live title and live badge. The constructor and setRooms pass the list
 * to the base adapter's setItems and also keep it in rooms. onBindItemViewHolder reads rows from
 * rooms by position, so both copies must change together. The whole row and the status badge each
 * get their own click listener, built from this adapter and the room.
 */
package com.quavovo.hsing.room.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.graphics.drawable.AnimationDrawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.views.HSingTextXView
import com.quavovo.hsing.views.HeadPortraitView

class LiveRoomFocusSearchAdapter(
    private val context: Context?,
    rooms: List<LiveRoomAnchorInfo>
) : BaseLoadMoreAdapter<LiveRoomAnchorInfo>() {

    interface LiveRoomSearchListener {
        fun onEnterRoom(room: LiveRoomAnchorInfo)
        fun onAvatarClick(room: LiveRoomAnchorInfo)
    }

    var listener: LiveRoomSearchListener? = null
    /**
     * Binding reads rows from this list. If it is null, every bound room is null as well.
     */
    private var rooms: List<LiveRoomAnchorInfo>? = rooms

    init {
        setItems(this.rooms)
    }

    fun setRooms(rooms: List<LiveRoomAnchorInfo>?) {
        this.rooms = rooms
        setItems(rooms)
    }

    /**
     * Every row reports type 0, so all rows use LiveRoomSearchHolder.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

    override fun onCreateItemViewHolder(group: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_live_room_search, group, false)
        return LiveRoomSearchHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        // With a null room, the texts and the avatar are set from null values and the badge is
        // hidden.
        val room = rooms?.get(position)
        val searchHolder = holder as LiveRoomSearchHolder
        // The badge background is rebuilt on every bind. The !! throws if the layout has no
        // cl_live_room_status view.
        BackgroundBuilder.create(searchHolder.statusLayout!!).setSolidBackgroundWithStroke(
            HSingApplication.getColorById(R.color.white), DimenUtil.dp(21f).toFloat(),
            DimenUtil.dp(0.5f), HSingApplication.getColorById(R.color.color_fc3a3a)
        )
        searchHolder.nameView?.setText(room?.mUserInfo?.nick)
        searchHolder.descView?.setText(room?.anchor_info?.live_title)
        // The living icon animates only when it has a drawable; a null drawable skips start.
        searchHolder.livingText?.setText(HSingApplication.getStringById(R.string.live))
        (searchHolder.livingIcon?.drawable as AnimationDrawable?)?.start()
        searchHolder.headPortrait?.setUser(room?.mUserInfo)
        searchHolder.itemView.setOnClickListener(LiveAnchorClickListener(this, room))
        searchHolder.statusLayout?.setOnClickListener(LiveAnchorSecondaryClickListener(this, room))

        // Only is_live equal to 1 shows the badge. Any other value, or a missing anchor_info,
        // hides it. Both branches are set because holders are recycled.
        if (room?.anchor_info?.is_live == 1) {
            searchHolder.statusLayout?.setVisibility(View.VISIBLE)
        } else {
            searchHolder.statusLayout?.setVisibility(View.GONE)
        }
    }

    class LiveRoomSearchHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        /**
         * A view may be absent from the layout, so every field is nullable and is used through
         * safe calls.
         */
        val headPortrait: HeadPortraitView? = convertView.findViewById(R.id.hpv_live_room)
        val nameView: HSingTextXView? = convertView.findViewById(R.id.tv_live_room_name)
        val descView: HSingTextXView? = convertView.findViewById(R.id.tv_live_room_desc)
        val statusLayout: ConstraintLayout? = convertView.findViewById(R.id.cl_live_room_status)
        val livingIcon: ImageView? = convertView.findViewById(R.id.iv_live_room_living)
        val livingText: HSingTextXView? = convertView.findViewById(R.id.tv_live_room_living)
    }
}
