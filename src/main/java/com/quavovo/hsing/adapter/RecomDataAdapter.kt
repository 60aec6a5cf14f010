/*
 * Shows a recommendation list of song works with one banner carousel inserted at a fixed slot.
 * Banner data comes in as a list shared by the pager adapter and the banner holder. When there are
 * six or more items, positions 6 and 7 are reserved: 6 holds the banner, or an empty view if there
 * are no banners, and 7 is always empty. Binding maps each adapter position back to an item index,
 * and that index is stored on the view as its tag. A click then opens the detail screen with every
 * song id and that index.
 */
package com.quavovo.hsing.adapter

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.Banner
import com.quavovo.hsing.model.RecomModule
import com.quavovo.hsing.model.SongFriendsCircleItem
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity
import com.quavovo.hsing.ui.util.resColor
import com.quavovo.hsing.ui.util.toPx
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.image.ImageOptions
import com.quavovo.hsing.utils.image.image2.HSImageOption
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.views.AutoScrollViewPager
import com.quavovo.hsing.views.CirclePageIndicator
import com.quavovo.hsing.views.NickLayout
import com.quavovo.hsing.views.RoundImageView1

class RecomDataAdapter(items: ArrayList<SongFriendsCircleItem>, mBannerList: ArrayList<Banner>) :
    BaseLoadMoreAdapter<SongFriendsCircleItem>(),
    View.OnClickListener {

    /**
     * The same list instance is handed to bannerAdapter and to every BannerHolder, so changes made
     * to it from outside appear once notifyBannerChanged runs.
     */
    private val bannerList = mBannerList
    private val bannerAdapter = BannerPagerAdapter(bannerList, false, false)
    /**
     * Set only by bindBanner, and it keeps the last banner holder bound. It stays null until the
     * banner has been bound, so the notify, pause and resume methods do nothing before then.
     */
    private var bannerHolder: BannerHolder? = null

    init {
        setItems(items)
    }

    class BannerHolder(v: View, bannerList: ArrayList<Banner>) : RecyclerView.ViewHolder(v) {
        val bannerLayout: View = v.findViewById(R.id.new_ads_banner_layout)
        val viewPager = v.findViewById<View>(R.id.ads_viewpager) as AutoScrollViewPager
        val indicator: CirclePageIndicator = v.findViewById(R.id.ads_viewpagerindicator)
        val banners: ArrayList<Banner> = bannerList

        init {
            // The click listener gets the holder itself, so it can reach the holder's banners
            // list.
            viewPager.setOnPageClickListener(BannerPageListener(this))
            viewPager.startAutoScroll(5000)
        }
    }

    class RecomItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val portraitView: ImageView = view.findViewById(R.id.item_in_module_portrait)
        val mvCoverPlay: ImageView = view.findViewById(R.id.mv_cover_play)
        val nickLayout: NickLayout = view.findViewById(R.id.nick_layout)
        val songNameView: TextView = view.findViewById(R.id.item_in_module_songname)
        val tagView: TextView = view.findViewById(R.id.item_tag)
        val chorusTagView: TextView = view.findViewById(R.id.chorus_tag)
        val numView: TextView = view.findViewById(R.id.item_in_module_num2)

        val icon1: RoundImageView1 = view.findViewById(R.id.item_in_module_ic1)
        val icon2: RoundImageView1 = view.findViewById(R.id.item_in_module_ic2)

        init {
            // Both avatars get the same type and a thin translucent white border, set once per
            // holder instead of on each bind.
            icon1.type = 0
            icon2.type = 0
            icon1.setBorder(0.33f, HSingApplication.getColorById(R.color.pure_white_30))
            icon2.setBorder(0.33f, HSingApplication.getColorById(R.color.pure_white_30))
            // The song tag gets a left-to-right purple gradient, and two of its corners are
            // rounded to 9dp.
            val bgBuilder = BackgroundBuilder.bindView(tagView)
            bgBuilder.setGradientBackground(
                intArrayOf(0xFFC348FF.toInt(), 0xFF794AFF.toInt()),
                GradientDrawable.Orientation.LEFT_RIGHT,
                0,
                0F,
                0,
                0
            )
            bgBuilder.setCornerRadii2(
                DimenUtil.dpToPxFloat(9F),
                0F,
                0f,
                DimenUtil.dpToPxFloat(9F)
            )
        }
    }

    /** The recommendation module shown, for the click reports. */
    var module: RecomModule? = null

    /**
     * Restarts auto-scroll when the banner row scrolls back on screen, pairing with the pause in
     * onViewDetached.
     */
    override fun onViewAttached(viewHolder: RecyclerView.ViewHolder) {
        super.onViewAttached(viewHolder)
        if (viewHolder.itemViewType == 1) {
            (viewHolder as BannerHolder).viewPager.startAutoScroll(5000)
        }
    }

    override fun onViewDetached(holder: RecyclerView.ViewHolder) {
        super.onViewDetached(holder)
        if (holder.itemViewType == 1) {
            (holder as BannerHolder).viewPager.pauseAutoScroll()
        }
    }

    // 1: banner, -101: song item, -103: empty placeholder
    override fun getItemType(position: Int): Int {
        return when (position) {
            // Slot 6 shows the banner only if there are banners; otherwise it is an empty
            // placeholder, so the slot count stays the same.
            6 ->
                if (bannerList.isNotEmpty()) {
                    return 1
                } else
                    -103
            7 -> -103
            else -> -101
        }
    }

    override fun onClick(v: View) {
        // Attaches a report label, built from the module name, to the clicked view before the
        // screen is opened.
        ReportUtil.setViewContent(v,"首页发现-"+module?.moduleName+"-点作品跳详情")
        val ids = ArrayList<Int>()
        // Ids are added in item order, so the tag (an item index, not an adapter position) selects
        // the matching song inside this list.
        for (item in items) {
            ids.add(item.mSong.songId)
        }

        val intent = Intent(HSingApplication.getContext(), FriendsSongActivity::class.java)
        intent.putExtra("extra_ids", ids)
        intent.putExtra("extra_position", v.tag as Int)
        ActivityLauncher.start(HSingApplication.getContext(), intent)
    }

    /**
     * Two extra slots (6 and 7) are counted only when there are at least six items. With fewer
     * items, no banner or placeholder rows are added.
     */
    override fun getFixedItemCount() = if (items.size >= 6) 2 else 0

    /**
     * Built once and shared by every item holder for the large cover or portrait image, with a
     * 163dp size limit and one fallback drawable for placeholder, fallback and error.
     */
    private val imageOption = HSImageOption.Builder()
        .setCornerRadius(R.drawable.hsing_list_bg)
        .setFallbackRes(R.drawable.hsing_list_bg)
        .setErrorRes(R.drawable.hsing_list_bg)
        .setBlurRadius(9.toPx)
        .setCropSize(0.33.toPx, R.color.bg_color.resColor)
        .setSize(
            upperResW = DimenUtil.dpToPx(163F),
            upperResH = DimenUtil.dpToPx(163F)
        ).build()

    private fun bindRecomItem(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as RecomItemHolder
        val basePos = position
        // Positions past the two reserved slots are shifted back by fixedItemCount. For example,
        // with 10 items, position 8 maps to index 6 and position 5 maps to index 5.
        val itemIndex = if (basePos > 7) {
            basePos - fixedItemCount
        } else
            basePos
        val item = getItem2(itemIndex)
        val view = itemHolder.nickLayout
        view.setNick(item.mUserInfo.nick, item.mUserInfo.isVip)
        val nickTextView = view.nickTextView
        val nickTextView2 = nickTextView
        nickTextView2.maxEms = 5
        nickTextView2.setTextColor(HSingApplication.getColorById(R.color.font_black))
        nickTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        view.identity = item.mUserInfo.mTagImg
        // Holders are recycled, so the song name, chorus tag, second avatar, play icon and old
        // image are reset before the branches below set them again.
        itemHolder.songNameView.visibility = View.VISIBLE
        itemHolder.songNameView.text = item.mSong.songName
        itemHolder.numView.text = item.mListenCount.toString()
        itemHolder.chorusTagView.visibility = View.GONE
        itemHolder.portraitView.setImageBitmap(null)
        ImageLoader.getInstance()
            .displayUrl(itemHolder.icon1, item.mUserInfo.smallHeadImg, ImageOptions.loginAvatarOptions)
        itemHolder.icon2.visibility = View.GONE
        itemHolder.mvCoverPlay.visibility = View.GONE
        // mMode 1 shows two avatars and a chorus tag, and mType 1 decides between the MV cover and
        // the singer's head image. A solo MV (the else-if) also shows the play icon. Any other
        // work shows only the head image.
        if (item.mMode == 1) {// chorus work: show the partner's avatar too
            itemHolder.icon2.visibility = View.VISIBLE
            ImageLoader.getInstance()
                .displayUrl(itemHolder.icon2, item.mPartnerUserInfo.smallHeadImg, ImageOptions.loginAvatarOptions)
            itemHolder.chorusTagView.visibility = View.VISIBLE
            if (item.mType == 1) {
                itemHolder.chorusTagView.setBackgroundResource(R.drawable.tag_chorus_mv2)
                itemHolder.chorusTagView.setText(R.string.mv_chorus)
                ImageLoader.getInstance().displayUrl(itemHolder.portraitView, item.mMVCover, imageOption)
            } else {
                itemHolder.chorusTagView.setBackgroundResource(R.drawable.tag_chorus2)
                itemHolder.chorusTagView.setText(R.string.chorus)
                ImageLoader.getInstance().displayUrl(itemHolder.portraitView, item.mUserInfo.middleHeadImg, imageOption)
            }
        } else if (item.mType == 1) {
            itemHolder.chorusTagView.visibility = View.VISIBLE
            itemHolder.chorusTagView.setBackgroundResource(R.drawable.shape_tag_mv)
            itemHolder.chorusTagView.setText(R.string.mv)
            ImageLoader.getInstance().displayUrl(itemHolder.portraitView, item.mMVCover, imageOption)
            itemHolder.mvCoverPlay.visibility = View.VISIBLE
        } else {
            ImageLoader.getInstance().displayUrl(itemHolder.portraitView, item.mUserInfo.middleHeadImg, imageOption)
            itemHolder.mvCoverPlay.visibility = View.GONE
        }
        // The tag is hidden when the text is empty and capped at 92dp wide otherwise.
        if (!TextUtils.isEmpty(item.mSongTag)) {
            itemHolder.tagView.visibility = View.VISIBLE
            itemHolder.tagView.text = item.mSongTag
            itemHolder.tagView.maxWidth = DimenUtil.dpToPx(92F)
        } else {
            itemHolder.tagView.visibility = View.GONE
        }
        // Stores the item index rather than the adapter position, which is what onClick reads as
        // extra_position.
        itemHolder.itemView.tag = itemIndex

        itemHolder.itemView.setOnClickListener(this)

    }

    /**
     * Refreshes the pager's wrapped adapter after the shared banner list has changed.
     */
    fun notifyBannerChanged(){
        bannerHolder?.let {
            it.viewPager?.wrapperAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Lets the host stop and resume the carousel, for example together with its own lifecycle.
     * Both do nothing until a banner has been bound.
     */
    fun pauseBannerScroll(){
        bannerHolder?.let {
            it.viewPager?.pauseAutoScroll()
        }
    }

    fun resumeBannerScroll(){
        bannerHolder?.let {
            it.viewPager?.resumeAutoScroll()
        }
    }

    private fun bindBanner(viewHolder: RecyclerView.ViewHolder?, bannerAdapter: BannerPagerAdapter) {
        val holder = viewHolder as BannerHolder
        // Keeps a reference to this holder so that the public banner methods can act on it.
        bannerHolder = holder
        holder.bannerLayout.visibility = View.VISIBLE
        holder.viewPager.adapter = bannerAdapter
        holder.indicator.setViewPager(holder.viewPager)
        holder.indicator.requestLayout()
        // Jumps back to the first page without animation, but only when there is more than one
        // real banner page.
        if (bannerAdapter.realCount > 1) {
            holder.viewPager.setCurrentItem(0, false)
        }
        holder.viewPager.startAutoScroll(5000)
    }

    /**
     * Any type other than -101 or 1, such as the -103 placeholder, gets a bare empty View.
     */
    override fun onCreateItemViewHolder(viewGroup: ViewGroup?, type: Int): RecyclerView.ViewHolder {
        return when (type) {
            -101 -> RecomItemHolder(
                LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.item_recom_data, viewGroup, false)
            )
            1 -> BannerHolder(
                LayoutInflater.from(HSingApplication.getContext()).run {
                    inflate(R.layout.include_home_ads, viewGroup, false).also {
                        // Adds 9dp of bottom padding to separate the banner from the rows below
                        // it.
                        it.setPaddingRelative(0,0,0,DimenUtil.dpToPx(9F))
                    }
                }, bannerList
            )
            else -> BaseLoadMoreAdapter.BaseItemHolder(View(HSingApplication.getContext()))
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Placeholder positions fall through and are not bound.
        when (getItemType(position)) {
            -101 -> bindRecomItem(holder, position)
            1 -> bindBanner(holder, bannerAdapter)
        }
    }

    companion object

}
