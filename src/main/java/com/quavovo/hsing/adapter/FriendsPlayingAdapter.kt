/*
 * Shows rooms where friends are playing, each with a cover, a title and up to five avatars,
 * followed by one fixed add-friends row. Positions past the items map to the add row, and room
 * rows go to FriendsPlayingViewHolder.bind. Binding stores the room id in the row's tag for
 * OpenRoomClickListener and records the cover URL that CoverLoadListener checks, so a slow
 * download cannot land on a row that has been rebound to another room.
 */
package com.quavovo.hsing.adapter

import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.FriendsPlayingItem
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.utils.image2.ImageRequest
import com.quavovo.hsing.utils.image2.DownloadListenerAdapter
import com.quavovo.hsing.views.RoundImageView1
import com.quavovo.hsing.views.WrapSVGAImageView
import java.util.ArrayList

class FriendsPlayingAdapter(items: ArrayList<FriendsPlayingItem>) : BaseLoadMoreAdapter<FriendsPlayingItem>() {
    /**
     * Applies a finished cover download to its holder only if the holder still expects the same
     * URL. The URL is captured when the listener is built, so bind must set coverUrl before
     * creating it.
     */
    private class CoverLoadListener(val holder: FriendsPlayingViewHolder) : DownloadListenerAdapter() {
        private val requestedUrl: String? = holder.coverUrl

        override fun onDownloadComplete(bitmap: android.graphics.Bitmap?, url: String?) {
            // Example: a row bound to room A is recycled for room B before A's cover arrives.
            // coverUrl now holds B's URL, so A's bitmap is dropped.
            if (holder.coverUrl != requestedUrl) return
            val cover = FriendsPlayingViewHolder.getCover(holder)
            // A null bitmap clears the cover rather than keeping an older image.
            cover.setImageDrawable(if (bitmap == null) null else BitmapDrawable(cover.resources, bitmap))
        }
    }

    init {
        setItems(items)
        setHasMore(false)
        setFooterHidden(true)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder
        if (viewType == TYPE_ADD) {
            viewHolder = AddFriendsViewHolder(LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.item_add_friends, parent, false))
        } else {
            viewHolder = FriendsPlayingViewHolder(LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.item_friends_playing, parent, false))
        }
        return viewHolder
    }

    /**
     * Reserves one slot beyond the items for the add-friends row.
     */
    override fun getFixedItemCount(): Int = 1

    override fun getItemType(position: Int): Int {
        // Positions 0 to itemsSize-1 are room rows. With 3 items, position 3 is the add row.
        return if (position < itemsSize) -101 else TYPE_ADD
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        if (getItemType(position) != TYPE_ADD) {
            val friendsPlayingViewHolder = holder as FriendsPlayingViewHolder
            val item = getItem(position)
            friendsPlayingViewHolder.bind(item)
        }
    }

    class FriendsPlayingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val coverOptions: ImageRequest
        private val portraitOptions: ImageRequest
        private val cover: RoundImageView1
        private val title: TextView
        private val portraits = ArrayList<RoundImageView1>()
        var coverUrl: String? = null
            private set

        init {
            val builder1 = ImageRequest.ImageRequestBuilder()
            builder1.setSize(DensityUtils.dp2px(104f), DensityUtils.dp2px(81f))
            coverOptions = builder1.build()

            val builder2 = ImageRequest.ImageRequestBuilder()
            portraitOptions = builder2.build()

            cover = itemView.findViewById(R.id.cover_iv)
            title = itemView.findViewById(R.id.title_tv)

            itemView.setOnClickListener(OpenRoomClickListener)

            // Looks up portrait_iv1 to portrait_iv5 by name, so the layout must contain all five
            // ids and at most five avatars are ever shown.
            for (i in 1..5) {
                val identifier = HSingApplication.getContext().resources.getIdentifier("portrait_iv$i", "id", HSingApplication.getContext().packageName)
                portraits.add(itemView.findViewById(identifier))
            }

            val liveTextView: TextView = itemView.findViewById(R.id.live_tv)
            liveTextView.text = HSingApplication.getResString(R.string.k_live)

            val background: BackgroundBuilder = BackgroundBuilder.bindView(itemView.findViewById(R.id.mask_view))
            background.setSolidBackground(HSingApplication.getResColor(R.color.black_40), 0f)
            background.setCornerRadii2(DensityUtils.dp2pxFloat(8f), 0f, 0f, DensityUtils.dp2pxFloat(8f))

            val svgView: WrapSVGAImageView = itemView.findViewById(R.id.svga_iv)
            svgView.playAsset("playing.svga")
        }

        fun bind(item: FriendsPlayingItem) {
            // Clears the previous cover right away so a recycled row does not show the old room's
            // picture while the new one loads.
            cover.setImageDrawable(null)
            title.text = item.desc

            // Every slot is cleared first. With two users, slots 0 and 1 get avatars and slots 2
            // to 4 stay empty; users beyond five are ignored.
            for (i in 0 until portraits.size) {
                portraits[i].setImageDrawable(null)
                if (i < item.users.size) {
                    ImageLoader.getInstance().displayUrl(portraits[i], item.users[i].avatar, portraitOptions)
                }
            }

            // OpenRoomClickListener reads this tag as the room id to open.
            itemView.tag = item.kroom.rid
            coverUrl = item.kroom.pic_url
            ImageLoader.getInstance().loadWithRequest(item.kroom.pic_url, coverOptions, CoverLoadListener(this))
        }

        companion object {
            fun getCover(holder: FriendsPlayingViewHolder): RoundImageView1 {
                return holder.cover
            }
        }
    }

    class AddFriendsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener(AddFriendClickListener(itemView))

            val tv1: TextView = itemView.findViewById(R.id.tv1)
            tv1.text =HSingApplication.getResString(R.string.add_friend_tv1)

            val tv2: TextView = itemView.findViewById(R.id.tv2)
            tv2.text = HSingApplication.getResString(R.string.add_friend_tv2)
        }
    }

    companion object {
        private const val TYPE_ADD = 1
    }
}
