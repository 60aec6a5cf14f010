/*
 * Lists karaoke rooms as square covers, three to a row, each showing the room's online user count
 * and name. Every row has the same type, -101. Each holder sizes its cover once, when it is
 * created. Each bound row gets a click listener built from its room.
 */
package com.quavovo.hsing.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.image.ImageOptions
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.views.RoundImageView1

class HostKRoomAdapter(kRoomList: ArrayList<KRoom>) : BaseLoadMoreAdapter<KRoom>() {
    override fun getItemType(position: Int): Int {
        // Only one row type exists, so onCreateItemViewHolder ignores viewType.
        return -101
    }

    init {
        // The list passed to the constructor becomes the adapter's item source.
        items = kRoomList
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return KRoomHolder(LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.item_host_kroom, parent, false))
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val kRoom = getItem2(position)

        val kRoomHolder = holder as KRoomHolder
        ImageLoader.getInstance().displayUrl(kRoomHolder.coverView, kRoom.pic_url, ImageOptions.listBgOptions)
        kRoomHolder.onlineCountView.text = kRoom.users.toString()
        kRoomHolder.roomNameView.text = kRoom.rname
        // The listener is rebuilt for every bind, so a recycled row always opens the room it is
        // currently showing.
        kRoomHolder.itemView.setOnClickListener(KRoomEnterClickListener(kRoom))
    }

    private class KRoomHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: RoundImageView1 = itemView.findViewById(R.id.cover_iv)
        val onlineCountView: TextView = itemView.findViewById(R.id.online_count)
        val roomNameView: TextView = itemView.findViewById(R.id.room_name_tv)

        init {
            coverView.setType(1)
            coverView.setBorderRadius(4f)
            // three covers per row, minus the side margins and the gaps between them
            val layoutParams = coverView.layoutParams
            val totalMargin = DimenUtil.dp2px(14f) * 2 + DimenUtil.dp2px(8f) * 2
            // Example: on a 1080px-wide screen where 1dp is 3px, the margins are 42*2 + 24*2 =
            // 132px, so each cover is (1080 - 132) / 3 = 316px wide.
            layoutParams.width = (DimenUtil.getScreenWidth() - totalMargin) / 3
            // The height is set equal to the width, which keeps the cover square.
            layoutParams.height = layoutParams.width
        }
    }
}
