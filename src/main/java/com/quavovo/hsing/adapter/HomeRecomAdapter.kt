/*
 * Splices recommendation rows (recommended users, K rooms and live rooms) between the parent's
 * work rows. Each recommendation sits in its own SparseArray keyed by final adapter position.
 * offsetByPosition holds, per adapter position, how many inserted rows lie at or before it.
 * getItemCount rebuilds that table, and getItemType, onBindItemViewHolder and scrollToItem read
 * it, so it is only current after getItemCount has run since the last add or clear. View types 5,
 * 6 and 9 are built and bound here; every other type goes to the parent at the shifted position.
 */
package com.quavovo.hsing.adapter

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ItemRecommendLiveBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.UserSpaceActivity
import com.quavovo.hsing.common.BindingViewHolder
import com.quavovo.hsing.model.RecomKTV
import com.quavovo.hsing.model.RecomUser
import com.quavovo.hsing.model.SongFriendsCircleItem
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo
import com.quavovo.hsing.room.live.join.LiveRoomJoiner
import com.quavovo.hsing.ui.util.getColorById
import com.quavovo.hsing.ui.util.setGone
import com.quavovo.hsing.ui.util.setVisible
import com.quavovo.hsing.ui.util.toPx
import com.quavovo.hsing.ui.util.toPxFloat
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.UserRelationManager
import com.quavovo.hsing.utils.ValuesUtil
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.utils.image2.ImageRequest
import com.quavovo.hsing.views.RecomUserLayout
import com.quavovo.hsing.views.WorksKRoomLayout
import java.util.Locale

class HomeRecomAdapter : SongFriendsWorkAdapter {

    /**
     * Keyed by the adapter position where the row appears, not by an index into the parent's
     * items.
     */
    private val recomKTVs = SparseArray<RecomKTV>()
    /**
     * One user recommendation row shows a whole list of users at a single adapter position.
     */
    private val recomUsers = SparseArray<ArrayList<RecomUser>>()
    /**
     * For each adapter position, the number of inserted recommendation rows at or before it;
     * rebuilt by getItemCount and emptied by clearRecomData.
     */
    private val offsetByPosition = SparseIntArray()

    /**
     * 直播间推荐
     */
    private val recomLives = SparseArray<LiveRoomAnchorInfo>()

    constructor(songFriendsItems: ArrayList<SongFriendsCircleItem>, fromType:Int) : super(songFriendsItems, fromType) {
        setItems(songFriendsItems)
    }

    /**
     * Inflating with the application context gives these rows the application theme rather than
     * the hosting activity's; types 5, 6 and 9 match what getItemType returns.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            5 -> {
                val view =
                        LayoutInflater.from(HSingApplication.getContext())
                                .inflate(R.layout.include_works_kroom, parent, false)
                return RecomKRoomHolder(view)
            }

            6 -> {

                val view =
                        LayoutInflater.from(HSingApplication.getContext())
                                .inflate(R.layout.include_recom_user, parent, false)
                return RecomUserHolder(view)
            }

            9 -> {

                val  binding =
                        DataBindingUtil.inflate<ItemRecommendLiveBinding>(LayoutInflater.from(HSingApplication.getContext())
                                , R.layout.item_recommend_live, parent, false)
                return RecommendLiveHolder(binding)
            }

            else -> {
                return super.onCreateItemViewHolder(parent, viewType)
            }
        }
    }

    /**
     * Besides returning the parent's count, rebuilds offsetByPosition in three passes: zero every
     * position, mark each recommendation key with Int.MAX_VALUE, then replace each entry with a
     * running count. Example: count 6 with recommendations at 2 and 4 gives offsets 0,0,1,1,2,2,
     * so adapter position 3 maps to parent position 2 and position 5 to parent position 3.
     */
    override fun getItemCount(): Int {
        val count = super.getItemCount()
        for (pos in 0 until count) {
            offsetByPosition.put(pos, 0)
        }


        for (i in 0 until recomUsers.size()) {
            offsetByPosition.put(recomUsers.keyAt(i), Int.MAX_VALUE)
        }
        for (i in 0 until recomKTVs.size()) {
            offsetByPosition.put(recomKTVs.keyAt(i), Int.MAX_VALUE)
        }
        for (i in 0 until recomLives.size()){
            offsetByPosition.put(recomLives.keyAt(i), Int.MAX_VALUE)
        }
        // An inserted position gets the count including itself; a parent row gets the count of
        // inserted rows before it.
        var left = 0
        for (pos in 0 until count) {
            if (offsetByPosition.get(pos) == Int.MAX_VALUE) {
                offsetByPosition.put(pos, ++left)
            } else {
                offsetByPosition.put(pos, left)
            }
        }

        return count

    }

    /**
     * Checks users first, then K rooms, then live rooms, so if two arrays hold the same key the
     * earlier one wins.
     */
    override fun getItemType(position: Int): Int {
        if (recomUsers.get(position) != null) {
            // 推荐用户
            return 6
        } else if (recomKTVs.get(position) != null) {
            // 推荐K房
            return 5
        }else if (recomLives.get(position) != null){
            return 9
        }else {
            // Parent position is the adapter position minus the inserted rows before it, which
            // assumes getItemCount has already rebuilt the offsets.
            return super.getItemType(position - offsetByPosition.get(position))
        }
    }

    /**
     * Live slots are notified at the given position unchanged; any other position is a parent
     * index, shifted by the offset stored under the adapter position it lands on.
     */
    override fun scrollToItem(position: Int) {
        if ((recomLives.get(position))!=null){
            notifyItemChanged(position)
        }else{
            // Repeats target = position + offset(target) until it stops changing, because shifting
            // a parent index can carry it past further inserted rows. Example with offsets
            // 0,0,1,1,2,2: parent index 3 goes 3 → 4 → 5 → 5, and adapter position 5 minus offset
            // 2 gives back 3.
            var target = position
            while (target != position + offsetByPosition.get(target)) {
                target = position + offsetByPosition.get(target)
            }
            // Only asks for the row to be rebound; nothing scrolls here.
            notifyItemChanged(target)
        }

    }

    /**
     * Adds one per stored recommendation to the parent's fixed count.
     */
    override fun getFixedItemCount(): Int {
        return super.getFixedItemCount() +
                recomUsers.size() + recomKTVs.size() + recomLives.size()
    }

    /**
     * The offset table comes back on the next getItemCount.
     */
    fun clearRecomData() {
        recomUsers.clear()
        recomKTVs.clear()
        offsetByPosition.clear()
        recomLives.clear()
    }

    /**
     * Key is getItemsSize() plus the number of recommendations already stored plus position. For
     * example, getItemsSize() of 10, one stored K room and position 0 give key 11. Each add raises
     * the stored count, so a later call with the same position gets the next key, and a repeated
     * key in the same array replaces its entry.
     */
    fun addRecomUsers(users: ArrayList<RecomUser>, position: Int) {
        recomUsers.put(getItemsSize() + recomUsers.size() + recomKTVs.size() + recomLives.size() +
                position, users)
    }

    /**
     * Same key formula as addRecomUsers, counted across all three arrays.
     */
    fun addRecomKTV(recomKTV: RecomKTV, position: Int) {
        recomKTVs.put(getItemsSize() + recomUsers.size() + recomKTVs.size() + recomLives.size() +
                position, recomKTV)
    }

    /**
     * Same key formula as addRecomUsers; the live room is shown by RecommendLiveHolder.
     */
    fun addRecomLive(live:LiveRoomAnchorInfo,position: Int){   //推荐直播
        recomLives.put(getItemsSize() + recomUsers.size() + recomKTVs.size() + recomLives.size() +
                position, live)
    }

    /**
     * Recommendation rows are read straight from their array by adapter position. The holder casts
     * assume onCreateItemViewHolder built the holder for the same type.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

        when (getItemType(position)) {
            5 -> {
                holder as RecomKRoomHolder
                holder.bind(recomKTVs.get(position))
            }

            6 -> {
                holder as RecomUserHolder
                holder.bind(
                        0, HSingApplication.getStringById(R.string.recommend_focus),
                        R.drawable.icon_user_recom, recomUsers.get(position))
            }

            9 ->{
                holder as RecommendLiveHolder
               holder.bind(recomLives.get(position))
            }

            else -> {
                // Any other row goes to the parent at its parent position.
                super.onBindItemViewHolder(holder, position - offsetByPosition.get(position))
            }

        }
    }


    /**
     * The inflated root must itself be a RecomUserLayout, or the cast in the field initializer
     * throws.
     */
    open class RecomUserHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val recomUserLayout: RecomUserLayout = itemView as RecomUserLayout

        /**
         * onBindItemViewHolder passes a fixed tab, title and icon; only the user list changes from
         * row to row.
         */
        fun bind(tab: Int, title: String, icon: Int, users: ArrayList<RecomUser>) {
            recomUserLayout.setTab(tab)
            recomUserLayout.setTitle(title)
            recomUserLayout.setIcon(icon)
            recomUserLayout.setUsers(users)
        }
    }

    class RecomKRoomHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val worksKRoomLayout: WorksKRoomLayout =
                itemView.findViewById(R.id.work_kroom_layout)
        private val titleView: TextView = itemView.findViewById(R.id.title_tv)

        /**
         * The title is the same for every K room row, so it is set once per holder instead of on
         * each bind.
         */
        init {
            titleView.text = HSingApplication.getStringById(R.string.recom_kroom)
        }

        fun bind(recomKTV: RecomKTV) {
            worksKRoomLayout.setData(recomKTV)
        }
    }

    /**
     * Inner so that onClick can look up the outer recomLives by the holder's current position.
     */
    inner class RecommendLiveHolder : BindingViewHolder, View.OnClickListener {
        private val binding: ItemRecommendLiveBinding
        private var anchorInfo: LiveRoomAnchorInfo? = null

        constructor(binding: ItemRecommendLiveBinding) : super(binding) {
            this.binding = binding
        }

        fun getAnchorInfo(): LiveRoomAnchorInfo? {
            return anchorInfo
        }

        fun getBinding2()=binding

        /**
         * Views that depend on the item are set in both branches of each check because holders are
         * recycled; leaving one out would keep the previous row's state.
         */
        fun bind(item: LiveRoomAnchorInfo) {
            anchorInfo = item
            binding.clickListener = this
            binding.singleLayout.headPortrait.setOnClickListener(this)
            BackgroundBuilder.create(binding.tvEnter)
                    .setSolidBackgroundWithStroke(
                            Color.WHITE, 13.toPxFloat(), 0.5.toPx(), R.color.color_eeeeee.getColorById()
                    )
            BackgroundBuilder.create(binding.lyLiveAnim)
                    .setSolidBackground(Color.parseColor("#FFFF3131"), 3.toPxFloat())
            BackgroundBuilder.create(binding.lyRecommend)
                    .setGradientBackground(
                            intArrayOf(
                                    Color.parseColor("#FFA15DFB"),
                                    Color.parseColor("#FF8747F6")
                            ),
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            0,
                            3.toPxFloat(), 0, 0
                    )
            //直播
            if (item.anchor_info.is_live == 1) {
                // is_live 1 shows the live badge and its animation, plus the tag only when a tag
                // title exists; otherwise tag and badge are hidden and the animation is stopped.
                binding.lyLiveAnim.setVisible()
                binding.liveAnimView.startSvga("kroom_playing_loading.svga")
                if (!item.anchor_info.tag_title.isNullOrEmpty()) {
                    binding.clTag.setVisible()
                    binding.tvTag.text = item.anchor_info.tag_title
                    ImageLoader.getInstance().displayUrl(binding.tagImageView, item.anchor_info.tag_img)
                } else {
                    binding.clTag.setGone()
                }
            } else {
                binding.clTag.setGone()
                binding.lyLiveAnim.setGone()
                binding.liveAnimView.stopAnimation()
            }

            // Follow button shows only for someone other than the current user who is not already
            // followed; mUserInfo must be non-null or the !! throws.
            if (item.mUserInfo!!.uid != HSingApplication.getContext().userId && !
                    UserRelationManager.getInstance().isFocused(item.mUserInfo!!.uid))
                run {
                    binding.singleLayout.focusIv.setVisible()
                    binding.singleLayout.focusIv.setOnClickListener(this)
                    binding.singleLayout.focusIv.setImageResource(R.drawable.song_focus)
                } else {
                binding.singleLayout.focusIv.setGone()
                binding.singleLayout.focusIv.setOnClickListener(null)
            }

            val imageLoader = ImageLoader.getInstance()
            val coverImage = binding.ivCover
            val urlStr = item.anchor_info.cover
            val builder = ImageRequest.ImageRequestBuilder()
            builder.setAnimate(true)
            builder.setScaleType(ImageView.ScaleType.CENTER_CROP)
            builder.setCornerRadius(R.drawable.ic_placeholder_live_room)
            imageLoader.displayUrl(coverImage, urlStr, builder.build())

            binding.singleLayout.songTime.text =
                    com.quavovo.hsing.ui.util.getStringById(R.string.wonderful_live)
            binding.tvVisitors.text = item.anchor_info.visitors.toString()

            binding.singleLayout.headPortrait.setUser(item.mUserInfo)
            binding.singleLayout.nickLayout.setUserInfoAndSinger(item.mUserInfo)
            binding.singleLayout.nickLayout.refreshNick()
            binding.singleLayout.nickLayout.nickTextView.typeface = Typeface.DEFAULT_BOLD
            binding.tvTitle.text = item.anchor_info.live_title
            if (item.mUserInfo!!.fid != 0) {
                //用户在军团中
                if (item.mUserInfo!!.familyAlias.isNullOrEmpty()) {
                    binding.singleLayout.clanLayout.clanTag.setVisible()
                    // Locale.US keeps the tag text formatted the same way whatever the device
                    // locale.
                    val tag =
                            String.format(
                                    Locale.US,
                                    ValuesUtil.getInstance().getText(R.string.clan_tag_s),
                                    item.mUserInfo!!.familyName
                            )
                    binding.singleLayout.clanLayout.clanTag.setClanInfo(
                            tag,
                            Color.parseColor("#FFB307"),
                            item.mUserInfo!!.fid,
                            1
                    )
                    //军团标签展示的同时，隐藏军团豪的展示
                    binding.singleLayout.clanLayout.clanNameplateOut.setGone()
                } else {
                    //有军团别名时只展示军团豪
                    binding.singleLayout.clanLayout.clanTag.setGone()
                    binding.singleLayout.clanLayout.clanNameplateOut.setVisible()
                    binding.singleLayout.clanLayout.clanNameplateOut.bind(item.mUserInfo!!.fGuardLv,
                            item.mUserInfo!!.familyAlias,
                            item.mUserInfo!!.fid)
                }
            } else {
                //用户是散人的情况
                binding.singleLayout.clanLayout.clanTag.setGone()
                binding.singleLayout.clanLayout.clanNameplateOut.setGone()
            }
        }


        override fun onClick(v: View) {
            // Reads the item for the holder's current position from the outer map rather than the
            // anchorInfo field. adapterPosition is -1 when the holder has no position, and
            // SparseArray.get returns null for a missing key, so such a click is ignored.
            val anchorInfo = recomLives[adapterPosition]
            anchorInfo?.let {
                if (v == binding.singleLayout.headPortrait) {

                    //点击头像跳转至个人主页
                    val intent =
                            Intent(v.context, UserSpaceActivity::class.java)
                    intent.putExtra("uid", it.mUserInfo!!.uid)
                    ActivityLauncher.start(v.context, intent)
                } else if (v == binding.btnJoin) {
                    //点击加入直播间
                    LiveRoomJoiner.getLazyInstance().joinRoom(it.mUserInfo, 1)

                } else if (v == binding.tvEnter) {
                    //点击加入直播间
                    LiveRoomJoiner.getLazyInstance().joinRoom(it.mUserInfo, 1)

                } else if (v == binding.singleLayout.focusIv) {
                    //加关注
                    UserRelationManager.getInstance().postFocusRequest(it.mUserInfo!!.uid, 3110, 8, adapterPosition, null)
                }
            }
        }

    }
}
