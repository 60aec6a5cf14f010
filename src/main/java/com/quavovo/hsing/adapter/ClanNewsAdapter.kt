/*
 * Shows a clan's news feed: up to three "clan best" rows at the top, followed by the song-friends
 * work rows drawn by the parent adapter. The first three adapter positions always belong to the
 * header. Each header position is a best-item row only if clanBestItems has an entry at that
 * index; otherwise it is an empty placeholder view. setSongFriendsItems swaps the best list and
 * refreshes just those three positions. All other positions, and refreshItem calls from the
 * parent, are shifted past the three header slots.
 */
package com.quavovo.hsing.adapter

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.SongFriendsCircleItem
import com.quavovo.hsing.utils.image2.ImageRequest
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.views.NickLayout
import com.quavovo.hsing.views.RoundImageView1

class ClanNewsAdapter(songFriendsItems: ArrayList<SongFriendsCircleItem>, clanId: Int) : SongFriendsWorkAdapter(songFriendsItems, clanId) {
    /**
     * Holds the rows shown in the header. Index i here is adapter position i, so it is read only
     * for positions 0 to 2.
     */
    private val clanBestItems: ArrayList<SongFriendsCircleItem> = arrayListOf()

    fun setSongFriendsItems(songFriendsItems: ArrayList<SongFriendsCircleItem>) {
        clanBestItems.clear()
        clanBestItems.addAll(songFriendsItems)
        // Only the three header positions are redrawn, so getItemType is asked again for them.
        // With two items, positions 0 and 1 become type 1 and position 2 becomes the blank -103
        // slot.
        notifyItemRangeChanged(0, 3)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1)
            return ClanBestViewHolder(LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.song_friends_item_clan_best, parent, false))
        else if(viewType == -103)
            // An empty View fills a header slot that has no best item.
            return BaseLoadMoreAdapter.BaseItemHolder(View(HSingApplication.getContext()))
        return super.onCreateItemViewHolder(parent, viewType)
    }

    override fun getItemType(position: Int): Int {
        if (position < HEAD_COUNT) {
            // Example with one best item: position 0 gives type 1, and positions 1 and 2 give
            // -103.
            return if (clanBestItems.size > position) 1 else -103
        }
        return super.getItemType(position)
    }

    override fun refreshItem(position: Int) {
        // Turns a work index into an adapter position by skipping the header, so index 0 refreshes
        // position 3.
        notifyItemChanged(position + headerCount)
    }

    private fun bindClanBest(holder: ClanBestViewHolder, position: Int) {
        val songFriendsItem = clanBestItems[position]
        holder.itemView.setOnClickListener(this)
        holder.itemView.setOnLongClickListener(this)
        // The tag is the header position, which is also the index into clanBestItems, so the
        // shared click handlers can find the item.
        holder.itemView.tag = position

        val builder = ImageRequest.Builder()
        builder.setCornerRadius(R.drawable.login_ic_hp_nor)
        builder.setFallbackRes(R.drawable.login_ic_hp_nor)
        builder.setErrorRes(R.drawable.login_ic_hp_nor)
        builder.setOverrideSize(1, HSingApplication.getResColor(R.color.bg_color))
        val options = builder.build()
        ImageLoader.getInstance().displayUrl(holder.portraitView, songFriendsItem.mUserInfo.smallHeadImg, options)
        holder.songNameView.text = songFriendsItem.mSong.songName
        holder.nickLayout.setNick(songFriendsItem.mUserInfo.nick, songFriendsItem.mUserInfo.isVip)

        // Only non-VIP nicks are turned gray; a VIP nick keeps the color that setNick gave it.
        if (!songFriendsItem.mUserInfo.isVip) {
            holder.nickLayout.nickTextView.setTextColor(HSingApplication.getContext().resources.getColor(R.color.font_gray))
        }
        holder.nickLayout.nickTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.67f)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        when (getItemType(position)) {
            -103 -> {
                /* do nothing */
            }
            1 -> bindClanBest(holder as ClanBestViewHolder, position)
            else -> super.onBindItemViewHolder(holder, position)
        }
        // This runs after the parent has bound the row, so the transparent backgrounds replace
        // whatever colors it set.
        if (holder is SongFriendsWorkAdapter.WorkHolder) {
            holder.songLayout.setBackgroundColor(Color.TRANSPARENT)
            holder.lineView.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    /**
     * Stays equal to HEAD_COUNT so that getItemType and refreshItem agree on where work rows
     * begin.
     */
    override fun getHeaderCount(): Int = 3

    companion object {
        const val HEAD_COUNT = 3
    }

    class ClanBestViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val portraitView: RoundImageView1 = itemView.findViewById(R.id.portrait_iv)
        val songNameView: TextView = itemView.findViewById(R.id.song_name_tv)
        val nickLayout: NickLayout = itemView.findViewById(R.id.nick_layout)
    }
}
