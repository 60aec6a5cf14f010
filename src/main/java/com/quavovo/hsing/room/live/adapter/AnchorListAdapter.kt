/*
 * Shows live rooms as a list, with one banner carousel placed in the fifth slot, on top of the
 * load-more base adapter. rebuildItems fills the base class's items list when the adapter is
 * created and again on each setRoomList call: the rooms first, then the whole banner list as one
 * extra entry at BANNER_POSITION. getItemType, onCreateItemViewHolder and onBindItemViewHolder
 * each decide between banner and room using only the position and whether bannerList is non-empty.
 * A room binding converts the adapter position back to a roomList index. Row clicks go to a
 * LiveAnchorInfoClickListener, which is given this adapter and the room.
 */
package com.quavovo.hsing.room.live.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.BannerPagerAdapter
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter
import com.quavovo.hsing.model.Banner
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.views.AutoScrollViewPager
import com.quavovo.hsing.views.CirclePageIndicator
import com.quavovo.hsing.views.HSingTextXView
import com.quavovo.hsing.views.RoundImageView1

class AnchorListAdapter(
    private val context: Context?,
    rooms: List<LiveRoomAnchorInfo>,
    private val bannerList: ArrayList<Banner>?
) : BaseLoadMoreAdapter<Any>() {

    /**
     * TYPE_ROOM is private and the other two are public. A BANNER_POSITION of 4 means the banner
     * takes the fifth row.
     */
    companion object {
        const val TYPE_BANNER = 0
        private val TYPE_ROOM = 1
        const val BANNER_POSITION = 4
    }

    /**
     * This field is replaced by setRoomList. Items are read from it again only when rebuildItems
     * runs.
     */
    private var roomList: List<LiveRoomAnchorInfo>? = rooms
    var roomClickListener: OnRoomClickListener? = null
        private set
    private var bannerAdapter: BannerPagerAdapter? = null
    var bannerHolder: TopBannerHolder? = null
        private set

    /**
     * Items must exist before the first layout, so they are built here from the constructor lists.
     */
    init {
        rebuildItems()
    }

    fun setOnRoomClickListener(clickListener: OnRoomClickListener?) {
        this.roomClickListener = clickListener
    }

    fun setRoomList(list: List<LiveRoomAnchorInfo>?) {
        roomList = list
        rebuildItems()
    }

    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_BANNER) {
            val view = LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.include_home_ads, parent, false)
            view.setPaddingRelative(0, DensityUtils.dpToPx(6f), 0, DensityUtils.dpToPx(6f))
            // This branch runs only when getItemType returned TYPE_BANNER. That needs a non-null,
            // non-empty bannerList, so the !! holds here.
            TopBannerHolder(view, bannerList!!)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_live_room_recommend, parent, false)
            RecommendHolder(view)
        }
    }

    override fun getItemType(position: Int): Int {
        // This matches where rebuildItems inserts the banner. The check looks only at bannerList,
        // so the banner row is treated as present whenever banners exist and position 4 is
        // reached.
        return if (position == BANNER_POSITION && (bannerList?.size ?: 0) > 0) TYPE_BANNER else TYPE_ROOM
    }

    fun rebuildItems() {
        items = ArrayList()
        roomList?.takeIf { it.isNotEmpty() }?.let { rooms ->
            for (roomInfo in rooms) {
                items.add(roomInfo)
            }
        }
        // The banner goes in only when there are at least 4 rooms. For example, 4 rooms give items
        // of size 5 with the banner last, and 3 rooms give no banner.
        bannerList?.takeIf { it.isNotEmpty() }?.let { banners ->
            if ((roomList?.size ?: 0) >= BANNER_POSITION) {
                // The banner list itself is stored as one item, so items mixes LiveRoomAnchorInfo
                // entries with one ArrayList<Banner>.
                items.add(BANNER_POSITION, banners)
            }
        }
    }

    /**
     * This wires the pager adapter and indicator into the holder. It resets to page 0 only when
     * there is more than one banner, then restarts auto-scroll at 5000.
     */
    private fun bindBannerHolder(holder: RecyclerView.ViewHolder, bannerAdapter: BannerPagerAdapter) {
        val topHolder = holder as TopBannerHolder
        topHolder.bannerLayout.visibility = View.VISIBLE
        topHolder.viewPager.adapter = bannerAdapter
        topHolder.indicator.setViewPager(topHolder.viewPager)
        topHolder.indicator.requestLayout()
        if (bannerAdapter.count > 1) {
            topHolder.viewPager.setCurrentItem(0, false)
        }
        topHolder.viewPager.startAutoScroll(5000)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val type = getItemType(position)
        if (type == TYPE_BANNER) {
            // A single BannerPagerAdapter is created on the first banner bind and reused
            // afterwards. bannerHolder always points at the holder bound most recently.
            bannerAdapter?.also { adapter ->
                bindBannerHolder(holder!!, adapter)
            } ?: run {
                bannerAdapter = BannerPagerAdapter(bannerList, false)
                bindBannerHolder(holder!!, bannerAdapter!!)
            }
            bannerHolder = holder as TopBannerHolder
        } else {
            // The banner takes one slot at BANNER_POSITION, so later rooms shift by one
            val bannerDelta = if (!bannerList.isNullOrEmpty() && position > BANNER_POSITION) 1 else 0
            // Example with 10 rooms and banners present: position 3 reads roomList[3], position 4
            // is the banner, and position 5 reads roomList[4].
            val roomInfo = roomList?.get(position - bannerDelta)
            val recHolder = holder as RecommendHolder

            Glide.with(context!!).asBitmap().load(roomInfo?.anchor_info?.cover)
                .placeholder(R.drawable.ic_placeholder_live_room)
                .error(R.drawable.ic_placeholder_live_room)
                .into(recHolder.coverView!!)

            // The mask shades from #59000000 at the bottom to fully transparent at the top. Its
            // corner radii are 0, 0, 9dp and 9dp.
            val gradientBuilder = BackgroundBuilder.create(recHolder.maskView!!)
            gradientBuilder.setGradientBackground(
                intArrayOf(Color.parseColor("#59000000"), Color.parseColor("#00000000")),
                GradientDrawable.Orientation.BOTTOM_TOP,
                0, 0f, 0, 0
            )
            gradientBuilder.setCornerRadii2(0f, 0f, DensityUtils.dpToPx(9f).toFloat(), DensityUtils.dpToPx(9f).toFloat())

            // If roomInfo or anchor_info is null, the Kotlin toString on null shows the text
            // "null".
            recHolder.numText?.setText(roomInfo?.anchor_info?.live_onlines.toString())
            recHolder.descText?.setText(roomInfo?.anchor_info?.live_title)
            recHolder.itemView.setOnClickListener(LiveAnchorInfoClickListener(this, roomInfo))

            // The tag row is shown only when is_live() returns 1. Otherwise it is hidden, so a
            // recycled view does not keep another room's tag.
            if (roomInfo?.anchor_info?.is_live() == 1) {
                recHolder.tagLayout?.visibility = View.VISIBLE
                recHolder.tagText?.setText(roomInfo?.anchor_info?.tag_title)
                Glide.with(context!!).load(roomInfo?.anchor_info?.tag_img).into(recHolder.tagImage!!)
            } else {
                recHolder.tagLayout?.visibility = View.GONE
            }

            // The anchor red-packet icon wins over the gptag icon. When neither flag is 1, the
            // image is also cleared.
            if (roomInfo?.anchor_info?.gptag_anchor == 1) {
                recHolder.redPacketTag?.visibility = View.VISIBLE
                recHolder.redPacketTag?.setImageResource(R.drawable.anchor_hongbao_icon)
            } else if (roomInfo?.anchor_info?.gptag == 1) {
                recHolder.redPacketTag?.visibility = View.VISIBLE
                recHolder.redPacketTag?.setImageResource(R.drawable.live_hongbao_icon)
            } else {
                recHolder.redPacketTag?.visibility = View.GONE
                recHolder.redPacketTag?.setImageDrawable(null)
            }

            recHolder.uprankTag?.visibility = if (roomInfo?.anchor_info?.raise == 1) View.VISIBLE else View.GONE
        }
    }

    /**
     * An inner class, so it holds a reference to the adapter. Auto-scroll starts here at
     * construction and again in bindBannerHolder.
     */
    inner class TopBannerHolder(
        v: View,
        val bannerList: ArrayList<Banner>
    ) : RecyclerView.ViewHolder(v) {
        /**
         * The !! and non-null types make construction throw if include_home_ads lacks any of these
         * ids.
         */
        val bannerLayout: View = v.findViewById<View>(R.id.new_ads_banner_layout)!!
        val viewPager: AutoScrollViewPager = v.findViewById<AutoScrollViewPager>(R.id.ads_viewpager)!!
        val indicator: CirclePageIndicator = v.findViewById<CirclePageIndicator>(R.id.ads_viewpagerindicator)!!

        init {
            viewPager.setOnPageClickListener(BannerPageChangeListener(this))
            viewPager.startAutoScroll(5000)
        }
    }

    /**
     * All views are nullable. The bind code uses ?. for the text and tag views but !! for
     * coverView, maskView and tagImage.
     */
    class RecommendHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val coverView: RoundImageView1? = convertView.findViewById(R.id.iv_live_room_cover)
        val descText: HSingTextXView? = convertView.findViewById(R.id.tv_live_room_desc)
        val numText: HSingTextXView? = convertView.findViewById(R.id.tv_live_room_num)
        val maskView: View? = convertView.findViewById(R.id.mask_live_room)
        val tagLayout: View? = convertView.findViewById(R.id.clTag)
        val tagImage: ImageView? = convertView.findViewById(R.id.ivTag)
        val tagText: HSingTextXView? = convertView.findViewById(R.id.tvTag)
        val redPacketTag: ImageView? = convertView.findViewById(R.id.room_red_packet_tag_iv)
        val uprankTag: ImageView? = convertView.findViewById(R.id.room_uprank_tag_iv)
    }

    /**
     * Set through setOnRoomClickListener and readable from outside through roomClickListener,
     * whose setter is private.
     */
    interface OnRoomClickListener {
        fun onRoomClick(roomInfo: LiveRoomAnchorInfo)
    }
}
