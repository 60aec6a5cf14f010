/*
 * Feeds a RecyclerView with live-room cards and a banner carousel that always sits at position 4,
 * on top of BaseLoadMoreAdapter. setHotRooms replaces the room list, lets the subclass rebuild
 * through refreshItems, then notifies. getItemType picks a view type per position,
 * onCreateItemViewHolder inflates the matching holder, and onBindItemViewHolder sends rooms to
 * bindHotRoom and the banner row to bindBannerHolder. The banner list given to the constructor is
 * shared by reference with the pager adapter and every banner holder, and the last bound banner
 * holder is kept so notifyBannerChanged can refresh its pager. Tapping a card logs a click event,
 * which differs by app, then opens the room.
 */
package com.quavovo.hsing.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.Banner
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.utils.AppFlavor
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.StringResolver
import com.quavovo.hsing.utils.image.loader.HSImageOption
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.views.AutoScrollViewPager
import com.quavovo.hsing.views.CirclePageIndicator
import com.quavovo.hsing.views.WrapSVGAImageView
import com.quavovo.hsing.views.marquee.MarqueeHSingTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.Random

abstract class LiveDataAdapter(bannerList: ArrayList<Banner>) : BaseLoadMoreAdapter<Any>() {


    /**
     * Only onItemViewAttached reads this flag: while true, attaching rows restarts no banner
     * auto-scroll.
     */
    var paused: Boolean = false
    /**
     * Eight start/end colour pairs for card backgrounds; KHotRoomHolder picks one with
     * random.nextInt(8), so the array must keep exactly eight entries or the index can fall
     * outside it.
     */
    private val gradientColors = arrayOf(intArrayOf(-2570, -467747),
            intArrayOf(-2567, -466967),
            intArrayOf(-2062, -662826),
            intArrayOf(-393230, -1313314),
            intArrayOf(-460801, -1776907),
            intArrayOf(-2561, -531977),
            intArrayOf(-655363, -1968654),
            intArrayOf(-853505, -2167561))
    private val random = Random()
    /**
     * Backing list of rows, registered with the base adapter in init and refilled by setHotRooms;
     * getItemType casts its entries to KRoom.
     */
    protected val items2 = ArrayList<Any>()
    /**
     * The same list object is handed to bannerAdapter and to each KBannerHolder, so changes made
     * to it by the caller show up after notifyBannerChanged.
     */
    private val banners: ArrayList<Banner> = bannerList
    private val tagIcon: Drawable
    /**
     * Set each time the banner row is bound, so it holds the most recently bound banner holder, or
     * null before the first bind.
     */
    private var bannerHolder: KBannerHolder? = null
    private val bannerAdapter: BannerPagerAdapter
    private val imageOption: HSImageOption
    /** Which live list this adapter fills (1 K rooms, 2 voice chat, R.id.ktv_recom recommended, else family rooms). */
    var currentPosition: Int = 0

    init {
        // Bounds are set below because setCompoundDrawablesRelative draws a drawable at the bounds
        // it already has, here 8 by 10 dp.
        tagIcon = HSingApplication.getContext().resources.getDrawable(R.drawable.white_popularity)
        setItems(items2)
        bannerAdapter = BannerPagerAdapter(banners, false)
        // One option set serves every cover load: 115 dp square requests, with the default room
        // cover used for a null URL or a failed load.
        val builder = HSImageOption.Builder()
        builder.setCornerRadius(R.drawable.default_room_cover)
        builder.setFallbackRes(R.drawable.default_room_cover)
        builder.setErrorRes(R.drawable.default_room_cover)
        builder.setSize(DensityUtils.dp2px(115f),
                DensityUtils.dp2px(115f))
        imageOption = builder.build()
        tagIcon.setBounds(0, 0, DensityUtils.dp2px(8f),
                DensityUtils.dp2px(10f))
    }

    /**
     * Types 1 and 2 share the same layout and holder; the radio/non-radio difference is applied
     * per bind in bindHotRoom. Any other type, including 0 and -101 from getItemType, gets an
     * empty plain View holder.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewHolder: ViewHolder
        when (viewType) {
            1 -> {
                var talkRoomView = LayoutInflater.from(HSingApplication.getContext())
                        .inflate(R.layout.item_khot_kroom, parent, false)

                viewHolder = KHotRoomHolder(talkRoomView)
                return viewHolder
            }
            2 -> {
                var radioRoomView = LayoutInflater.from(HSingApplication.getContext())
                        .inflate(R.layout.item_khot_kroom, parent, false)

                viewHolder = KHotRoomHolder(radioRoomView)
                return viewHolder
            }
            4 -> {
                var adsView = LayoutInflater.from(HSingApplication.getContext())
                        .inflate(R.layout.include_home_ads, parent, false)
                // Adds 6 dp above and below the banner so it is spaced apart from the room cards
                // around it.
                adsView.setPaddingRelative(0, DensityUtils.dp2px(6f), 0, DensityUtils.dp2px(6f))
                return KBannerHolder(adsView, banners)
            }
        }
        return BaseLoadMoreAdapter.BaseItemHolder(View(HSingApplication.getContext()))
    }

    /**
     * Called again when a recycled or scrolled-away row returns to the screen. Restarting
     * auto-scroll every 5000 ms on the banner holder keeps the carousel moving after it
     * reattaches.
     */
    override fun onItemViewAttached(holder: ViewHolder) {
        if (paused) {
            return
        }
        if (holder is KHotRoomHolder) {
            //无用代码
            val drawable = holder.coverImage.getDrawable();
            holder.coverImage.setImageDrawable(drawable)
        } else if (holder is KBannerHolder) {
            holder.pager.startAutoScroll(5000)
        }
    }

    /**
     * Position 4 is reserved for the banner. It yields 4 when banners exist and 0 when the list is
     * empty, so no room card is bound there in either case. Other positions yield 2 for a radio
     * KRoom and 1 otherwise. An out-of-range index or a non-KRoom entry throws, the exception is
     * swallowed, and -101 is returned.
     */
    override fun getItemType(position: Int): Int {
        if (position == 4) {
            if (banners == null || banners.isEmpty()) {
                return 0
            }
            return 4
        }
        var itemType: Int = -101
        try {
            var room = items2[position] as KRoom;
            itemType = if (room.isRadio) 2 else 1
        } catch (e: Exception) {

        }
        return itemType
    }

    fun setPosition(position: Int) {
        this.currentPosition = position
    }

    /**
     * Re-derives the type rather than using holder.itemViewType, so the holder cast below relies
     * on both paths agreeing for the same position.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemType = getItemType(position)
        if (itemType == 1 || itemType == 2) {
            bindHotRoom(holder, position)
        } else if (itemType == 4) {
            bindBannerHolder(holder, bannerAdapter)
            bannerHolder = holder as KBannerHolder;
        }
    }

    /**
     * Does nothing until a banner row has been bound at least once. After that it only refreshes
     * the pager's wrapper adapter and does not rebind the row.
     */
    open fun notifyBannerChanged() {
        if (bannerHolder != null) {
            bannerHolder?.apply {
                pager?.let {
                    pager.wrapperAdapter?.notifyDataSetChanged()
                }
            }

        }
    }


    /**
     * refreshItems runs after the list is filled and before notifyDataSetChanged, so a subclass
     * can rebuild its rows from the new items2 before the RecyclerView rebinds.
     */
    fun setHotRooms(hotRooms: ArrayList<KRoom>) {
        items2.clear()
        items2.addAll(hotRooms)
        refreshItems()
        notifyDataSetChanged()
    }

    /**
     * Rebinding sets the adapter and indicator again each time. Example: with 3 banner pages the
     * pager is jumped to page 0 without animation; with 1 page the jump is skipped. Auto-scroll
     * then restarts at 5000 ms.
     */
    protected open fun bindBannerHolder(holder: ViewHolder, adapter: BannerPagerAdapter) {
        val bannerHolder = holder as KBannerHolder
        bannerHolder.bannerLayout.visibility = View.VISIBLE
        bannerHolder.pager.setAdapter(adapter)
        bannerHolder.indicator.setViewPager(bannerHolder.pager)
        bannerHolder.indicator.requestLayout()
        if (adapter.count > 1) {
            bannerHolder.pager.setCurrentItem(0, false)
        }
        bannerHolder.pager.startAutoScroll(5000)
    }

    abstract fun refreshItems()

    /**
     * Holders are recycled, so every view this method may change is reset or set on each path. The
     * talk and mode tags start hidden, and any running live animation is stopped before the room's
     * state decides whether to start it again.
     */
    private fun bindHotRoom(holder: ViewHolder, position: Int) {
        val holder = holder as KHotRoomHolder
        val room = getItem(position) as KRoom
        holder.talkTag.visibility = View.INVISIBLE
        holder.modeTag.visibility = View.GONE
        holder.listenCount.text = String.format(Locale.US, HSingApplication.getStringById(R.string.online_num_d), room.users)
        holder.stopLiveAnim()
        // Radio rooms that are live show their title and radio tag. Those that are not live fall
        // back to rname. Both use pic_url as the cover.
        if (room.isRadio) {
            if (room.isLiving) {
                holder.startLiveAnim()
                holder.roomName.text = room.title
                holder.talkTag.text = room.radio_tag
                holder.talkTag.visibility = View.VISIBLE
            } else {
                holder.stopLiveAnim()
                holder.roomName.text = room.rname
            }
            if (room.mode == 1) {
                holder.modeTag.visibility = View.VISIBLE
                holder.modeTag.text = StringResolver.getInstance().getString(R.string.mode_multiple)
                BackgroundBuilder.bindView(holder.modeTag).setSolidBackground(Color.parseColor("#6062F5"), DensityUtils.dp2pxFloat(3f))
            }
            ImageLoader.getInstance().displayUrl(holder.coverImage, room.pic_url, imageOption)
        } else {
            holder.roomName.text = room.rname
            if (room.isLiving) {
                ImageLoader.getInstance().displayUrl(holder.coverImage, room.anchorAvatar, imageOption)
                holder.startLiveAnim()
            } else {
                ImageLoader.getInstance().displayUrl(holder.coverImage, room.pic_url, imageOption)
                holder.stopLiveAnim()
            }
            // The red-packet flag wins over the raise flag. A room with gptag 1 and raise 1 shows
            // only the hongbao icon.
            if (room.gptag == 1) {
                holder.rightTopIcon.visibility = View.VISIBLE
                holder.rightTopIcon.setBackgroundResource(R.drawable.hongbao_icon)
            } else if (room.raise == 1) {
                holder.rightTopIcon.visibility = View.VISIBLE
                holder.rightTopIcon.setBackgroundResource(R.drawable.rocket_icon)
            } else {
                holder.rightTopIcon.visibility = View.GONE
                holder.rightTopIcon.background = null
            }

            // Example: playmode 3 looks up the drawable named kroom_mode_3 and shows the arena PK
            // text. If no drawable has that name, getIdentifier returns 0 and the tag shows text
            // with no icon. A playmode above 7 still looks up an icon, but the else branch then
            // hides the tag.
            if (room.playmode == 0) {
                holder.modeTag.visibility = View.GONE
            } else {
                holder.modeTag.visibility = View.VISIBLE
                val iconId = HSingApplication.getContext().resources.getIdentifier("kroom_mode_${room.playmode}", "drawable", HSingApplication.getContext().packageName)
                val icon = if (iconId != 0) HSingApplication.getContext().resources.getDrawable(iconId) else null
                // Bounds of 12 dp are required for setCompoundDrawablesRelative to draw the icon.
                icon?.setBounds(0, 0, DensityUtils.dp2px(12f),
                        DensityUtils.dp2px(12f))
                holder.modeTag.setCompoundDrawablesRelative(icon, null, null, null)
                holder.modeTag.compoundDrawablePadding = DensityUtils.dp2px(3f)
                when (room.playmode) {
                    1 ->
                        holder.modeTag.text = StringResolver.getInstance().getString(R.string.kroom_mode_1v1_pk)
                    2 ->
                        holder.modeTag.text = StringResolver.getInstance().getString(R.string.kroom_mode_family_pk)
                    3 ->
                        holder.modeTag.text = StringResolver.getInstance().getString(R.string.kroom_mode_arena_pk)
                    4 ->
                        holder.modeTag.text = StringResolver.getInstance().getString(R.string.gift_challenge)
                    5 ->
                        holder.modeTag.text = StringResolver.getInstance().getString(R.string.kroom_mode_talk_world)
                    6 ->
                        holder.modeTag.text = StringResolver.getInstance().getString(R.string.kroom_mode_multi_ktv)
                    7 ->
                        holder.modeTag.text = StringResolver.getInstance().getString(R.string.kroom_mode_melee)
                    else -> holder.modeTag.visibility = View.GONE
                }
            }
        }
        // A tag appears only when it is non-empty and tag_type is 1, 2 or 3. Only type 1 gets the
        // popularity icon, and the week-star tag switches to the second background whenever the
        // text tag shows.
        if (!TextUtils.isEmpty(room.tag)) {
            if (room.tag_type == 1 || room.tag_type == 2 || room.tag_type == 3) {
                holder.tagText.visibility = View.VISIBLE
                holder.weekStarTag.setBackgroundResource(R.drawable.week_star_kroom_tag_icon2)
                if (room.tag_type == 1) { //显示icon
                    holder.tagText.setCompoundDrawablesRelative(tagIcon, null, null, null)
                } else {
                    holder.tagText.setCompoundDrawablesRelative(null, null, null, null)
                }
                holder.tagText.text = room.tag
            } else {
                holder.tagText.visibility = View.GONE
                holder.tagText.text = ""
                holder.weekStarTag.setBackgroundResource(R.drawable.week_star_kroom_tag_icon)
            }
        } else {
            holder.tagText.visibility = View.GONE
            holder.tagText.text = ""
            holder.weekStarTag.setBackgroundResource(R.drawable.week_star_kroom_tag_icon)
        }
        // For the flavors this check excludes, the week-star label keeps whatever text the layout
        // or an earlier bind gave it.
        if (AppFlavor.isNotIndiaOrGosingFlavor()) {
            holder.weekStarTag.text = HSingApplication.getStringById(R.string.week_star_kroom)
        }
        holder.weekStarTag.visibility = if (room.hasWeekStarTag()) View.VISIBLE else View.INVISIBLE
        // Without a frame URL, the local frame follows the week-star flag. With a URL, the frame
        // is always shown and Glide loads it into the same ImageView, replacing any earlier image.
        if (TextUtils.isEmpty(room.frame_resource_url)) {
            holder.mWeekStarFrame.setImageResource(R.drawable.week_star_kroom_frame_icon)
            holder.mWeekStarFrame.visibility = if (room.hasWeekStarTag()) View.VISIBLE else View.INVISIBLE
        } else {
            val url = room.frame_resource_url
            holder.mWeekStarFrame.visibility = View.VISIBLE
            Glide.with(holder.itemView.context).load(url).into(holder.mWeekStarFrame)
        }
        // A new listener is made on every bind so the click acts on the room bound now, not the
        // one from the holder's previous use.
        holder.hotLayout.tag = position
        holder.hotLayout.setOnClickListener(KRoomJumpClickListener(room))
    }

    inner class KHotRoomHolder(v: View) : ViewHolder(v) {
        val hotLayout: View = v.findViewById(R.id.hot_layout)
        val bgView: View = v.findViewById(R.id.bg_view)
        val maskView: View = v.findViewById(R.id.mask_view)
        val coverImage: ImageView = v.findViewById(R.id.hot_room_cover_iv)
        val roomName: TextView = v.findViewById(R.id.hot_room_name_tv)
        val rightTopIcon: ImageView = v.findViewById(R.id.hot_room_right_top_iv)
        val liveSvga: WrapSVGAImageView = v.findViewById(R.id.live_svga)
        val listenCount: TextView = v.findViewById(R.id.hot_room_listen_count)
        val tagText: MarqueeHSingTextView = v.findViewById(R.id.tag_tv)
        val talkTag: TextView = v.findViewById(R.id.hot_room_talk_tag)
        val modeTag: TextView = v.findViewById(R.id.hot_room_mode_tag)
        val weekStarTag: TextView = v.findViewById(R.id.week_star_kroom_tag)
        val mWeekStarFrame: ImageView = v.findViewById(R.id.week_star_kroom_frame)

        /**
         * Visibility changes at once, but playback starts 100 ms later in a GlobalScope coroutine
         * on the main thread, so the SVGA start always runs on the UI thread.
         */
        fun startLiveAnim() {
            liveSvga.visibility = View.VISIBLE
            GlobalScope.launch(Dispatchers.Main) {
                kotlinx.coroutines.delay(100)
                liveSvga.startAnimation("playing.svga")
            }
        }

        fun stopLiveAnim() {
            liveSvga.visibility = View.GONE
            liveSvga.stopAnimation()
        }

        /**
         * Runs once per created holder. The background colour pair is drawn at random here, so a
         * recycled card keeps the same colours across rebinds, and different cards vary.
         */
        init {
            BackgroundBuilder.bindView(bgView).setGradientBackground(gradientColors[random.nextInt(8)], GradientDrawable.Orientation.TOP_BOTTOM,
                    0, DensityUtils.dp2pxFloat(8f), 0, 0)
            BackgroundBuilder.bindView(maskView).setGradientBackground(intArrayOf(-1727197939, 1118481), GradientDrawable.Orientation.BOTTOM_TOP, 0, DensityUtils.dp2pxFloat(8f), 0, 0)
            BackgroundBuilder.bindView(talkTag).setSolidBackground(Color.parseColor("#FE41AE"), DensityUtils.dp2pxFloat(3f))
            val tagBackground = BackgroundBuilder.bindView(tagText)
            tagBackground.setGradientBackground(intArrayOf(-65440, -124496, -183553),
                    GradientDrawable.Orientation.LEFT_RIGHT, 0, 0f, 0, 0)
            tagBackground.setCornerRadii2(DensityUtils.dp2pxFloat(7f), 0f, 0f,
                    DensityUtils.dp2pxFloat(7f))
            // Only for the app named wekara, the week-star label is shrunk to 10 dip.
            if (TextUtils.equals(AppUrls.appName, "wekara")) {
                weekStarTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            }
            BackgroundBuilder.bindView(modeTag).setSolidBackgroundWithStroke(Color.parseColor("#80000000"),
                    DensityUtils.dp2pxFloat(9f),
                    DensityUtils.dp2px(0.33f),
                    HSingApplication.getColorById(R.color.pure_white_40))
        }
    }

    /**
     * Auto-scroll starts at construction as well as on bind and attach, and page clicks go to
     * BannerPageClickListener, which receives this holder.
     */
    inner class KBannerHolder(v: View, bannerList: ArrayList<Banner>) : ViewHolder(v) {
        val bannerLayout: View = v.findViewById(R.id.new_ads_banner_layout)
        val pager: AutoScrollViewPager = v.findViewById<View>(R.id.ads_viewpager) as AutoScrollViewPager
        val indicator: CirclePageIndicator = v.findViewById(R.id.ads_viewpagerindicator)
        val banners: ArrayList<Banner> = bannerList

        /** The adapter holding this banner row. */
        val adapter: LiveDataAdapter
            get() = this@LiveDataAdapter

        init {
            pager.setOnPageClickListener(BannerPageClickListener(this))
            pager.startAutoScroll(5000)
        }
    }

    inner class KRoomJumpClickListener : View.OnClickListener {
        private val room: KRoom

        constructor(room: KRoom) {
            this.room = room
        }

        /**
         * Logging always comes before jumpToRoom, and the jump happens on every path, whichever
         * app is running.
         */
        override fun onClick(v: View) {

            if (AppUrls.isWekara()) {
                // Example: a non-radio room with tag_type 2 and tag "Hot" gives "2,Hot", while a
                // radio room with tag "Hot" gives "Hot," with an empty second field.
                var ext_field: String
                if (room.isRadio) {
                    ext_field = "${room.tag ?: ""},"
                } else {
                    ext_field = "${room.tag_type ?: ""},${(room.tag ?: "")}"
                }

                MyOwnEventCommon.log_Common_Click(
                        "a19",
                        "",
                        "",
                        "",
                        "",
                        ext_field,
                        this@LiveDataAdapter.currentPosition.toString() + "",
                        MyOwnEventCommon.PAGE_HOME_INDEX,
                        "",
                        "",
                        "Click",
                        room.kroomId ?: "",
                        "kroom"
                )

            } else {
                // Radio rooms are reported under the talk-room event with roomId. Other rooms use
                // kroomId plus algorithmToken. Both pass currentPosition as a string in the last
                // field.
                if (room.isRadio) {
                    MyOwnEvent.logData(EventDef.CLICK_ROOM_ON_TALK_ROOM_LIST__TALK_ROOM_INFO,
                            "" + room.roomId,
                            "",
                            "",
                            "",
                            "",
                            this@LiveDataAdapter.currentPosition.toString() + "")
                } else {
                    MyOwnEvent.logData(EventDef.CLICK_ROOM_ON_ROOM_LIST__ROOM_INFO,
                            "" + room.kroomId,
                            "",
                            room.algorithmToken,
                            "",
                            "",
                            this@LiveDataAdapter.currentPosition.toString() + "")
                }
            }
            KRoomController.jumpToRoom(room, v.context,false, "LiveDataAdapter")
        }
    }


    companion object
}
