/*
 * Shows a horizontal strip of recommended rooms, plus a "more" link that opens a web page. The
 * owner calls setRooms with a list and a URL. The list is copied into rooms, which RoomAdapter
 * holds by reference, so notifyDataSetChanged redraws the strip. Each KRoomHolder draws a room as
 * either a live card or a KTV card; tapping it either joins the live room or posts a bus event
 * that carries the room. PortraitLoadCallback crops each downloaded cover, and it drops any result
 * whose URL no longer matches the view's tag, which bind sets before each load.
 */
package com.quavovo.hsing.views

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.model.UserInfo
import com.quavovo.hsing.room.live.join.LiveRoomJoiner
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.NewUserGuideManager
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.TimeFormatUtils
import com.quavovo.hsing.utils.UserPrefs
import com.quavovo.hsing.utils.image2.DownloadListenerAdapter
import com.quavovo.hsing.utils.image.loader.HSImageOption
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.views.marquee.MarqueeHSingTextView

import java.util.ArrayList

/**
 * 首页发现-推荐K房列表
 */
class RecomKRommLayout : ConstraintLayout, View.OnClickListener {
    /**
     * Assigned in onFinishInflate, so calling setRooms before inflation finishes throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRecyclerView: RecyclerView
    /**
     * The same list object is handed to the adapter through setItems, so setRooms must change it
     * in place rather than replace it, or the adapter would keep showing the old list.
     */
    private val rooms = ArrayList<KRoom>()
    private val adapter = RoomAdapter(rooms)
    private val layoutManager = LinearLayoutManager(
        HSingApplication.getAppContext(), LinearLayoutManager.HORIZONTAL,
        false
    )
    /**
     * Stays empty until setRooms receives a non-empty URL; onClick sends whatever value is held at
     * that moment.
     */
    private var moreUrl = ""

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    /**
     * A null list or a null URL ignores the whole call and keeps the current rooms. An empty URL
     * still replaces the rooms but keeps the previous moreUrl. An empty list hides the strip.
     */
    fun setRooms(list: ArrayList<KRoom>?, url: String?) {
        if (list == null || url == null) {
            return
        }
        if (url.isNotEmpty()) {
            moreUrl = url
        }
        rooms.clear()
        rooms.addAll(list)
        adapter.notifyDataSetChanged()
        if (rooms.isNotEmpty()) {
            mRecyclerView.visibility = View.VISIBLE
        } else {
            mRecyclerView.visibility = View.GONE
        }
    }

    /**
     * Only moreTv is registered with this listener in the code shown, so this id check guards
     * against other views being wired to it later.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.live_recom_more_tv) {
            val intent = Intent(HSingApplication.getAppContext(), BaseWebViewActivity::class.java)
            intent.putExtra("base_webview_url", moreUrl)
            ActivityLauncher.startActivity(
                HSingApplication.getAppContext(), intent)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val recomTv = findViewById<TextView>(R.id.live_recom_tv)
        recomTv.text =  HSingApplication.getResString(R.string.recomkroom)
        val moreTv = findViewById<TextView>(R.id.live_recom_more_tv)
        moreTv.text =  HSingApplication.getResString(R.string.more_recom)
        moreTv.setOnClickListener(this)

        mRecyclerView = findViewById(R.id.recycler_view)
        // Hidden until setRooms supplies at least one room.
        mRecyclerView.visibility =  View.GONE
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.addItemDecoration(RecomKRoomItemDecoration())
    }

    /**
     * The adapter is built over the caller's list, with load-more and the footer both turned off,
     * so only room items are shown.
     */
    class RoomAdapter(list: ArrayList<KRoom>): BaseLoadMoreAdapter<KRoom>(){
        init {
            setItems(list)
            setHasMore(false)
            setFooterHidden(true)
        }

        override fun onCreateItemViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(HSingApplication.getAppContext()).inflate(R.layout.item_recom_kroom,null)
            return KRoomHolder(view)
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
            val kroom = getItem(position)
            (holder as KRoomHolder).bind(kroom)

        }

        /**
         * Returns one constant type for every position, so every row is created by
         * onCreateItemViewHolder as a KRoomHolder.
         */
        override fun getItemType(position: Int): Int {
            return -101
        }

    }

    /**
     * Looks its child views up once per holder and reuses them on every bind as the RecyclerView
     * recycles the holder.
     */
    class KRoomHolder (itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener{
        private val portraitView =  itemView.findViewById<RoundImageView1>(R.id.item_in_module_portrait)
        private val numberView = itemView.findViewById<TextView>(R.id.item_in_module_num)
        private val svgaView = itemView.findViewById<WrapSVGAImageView>(R.id.mWrapSVGAImageView)
        private val tvRoomType = itemView.findViewById<HSingTextXView>(R.id.tv_room_type)
        private val llRoomType = itemView.findViewById<LinearLayout>(R.id.ll_room_type)
        private val nickView = itemView.findViewById<TextView>(R.id.nick_layout)
        private val tagView = itemView.findViewById<MarqueeHSingTextView>(R.id.tag_tv)
        /**
         * Decodes images at 104x81 dp, the same ratio that PortraitLoadCallback crops to.
         */
        private val imageOption =
            HSImageOption.Builder()
                .setSize(DimenUtil.dp2px(104F), DimenUtil.dp2px(81F))
                .build()
        init {
            // Started once per holder in init, not on each bind.
            svgaView.playAsset("kroom_playing_loading.svga")
            val maskView = itemView.findViewById<View>(R.id.mask_view)
            val maskBackground = BackgroundBuilder.create(maskView)
            // The first colour has no alpha byte, so the mask fades from fully transparent at the
            // top to an opaque near-black at the bottom; only the bottom two corners get the 8 dp
            // radius.
            maskBackground.setGradientBackground(
                intArrayOf(0x111111, 0xFF0D0D0D.toInt()),
                GradientDrawable.Orientation.TOP_BOTTOM,
                0,
                0f,
                0,
                0
            )
            maskBackground.setCornerRadii2(0f,0f,DimenUtil.dp2pxF(8f),DimenUtil.dp2pxF(8f))

        }

        /**
         * Stores the room in itemView.tag so onClick reads whichever room is currently bound.
         * Because holders are recycled, each branch resets the label, tag visibility, count and
         * image.
         */
        fun bind(kRoom: KRoom){
            itemView.tag = kRoom
            itemView.setOnClickListener(this)
            if (kRoom.new_live_flag){
                BackgroundBuilder.create(llRoomType)
                    .setStrokeBackground(
                        HSingApplication.getResColor(R.color.recommed_live),
                        DimenUtil.dp2px(1f))
                tvRoomType.text = "LIVE"
                nickView.text = kRoom.title
                tagView.visibility = View.GONE
                numberView.text = kRoom.users.toString()
                // The tag is set before the load starts so the callback can ignore a late download
                // that belongs to a room this holder showed earlier.
                portraitView.tag = kRoom.cover
                portraitView.setImageBitmap(null)
                ImageLoader.getInstance().loadWithRequest(kRoom.cover, imageOption,
                    PortraitLoadCallback(portraitView))
            } else {
                BackgroundBuilder.create(llRoomType)
                    .setStrokeBackground(
                        HSingApplication.getResColor(R.color.recommed_ktv),
                        DimenUtil.dp2px(1f))
                tvRoomType.text = "KTV"
                nickView.text = kRoom.rname

                //活动标签
                if (kRoom.activityInfo?.mHasTag != null&& kRoom.activityInfo.mHasTag){
                    tagView.visibility = View.VISIBLE
                    if (kRoom.activityInfo.mStatus == 0){
                        //活动未开始
                        tagView.text = TimeFormatUtils.formatSmartDate(kRoom.activityInfo.mStartTime)
                        val tagBackground = BackgroundBuilder.create(tagView)
                        tagBackground.setGradientBackground(
                            intArrayOf(
                                0xFF7250FF.toInt(),0xFF2DB7FF.toInt()),
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            0, 0f, 0, 0)
                        tagBackground.setCornerRadii2(
                            DimenUtil.dp2pxF(8f),0f,0f,DimenUtil.dp2pxF(8f)
                        )
                    } else {
                        //活动开始
                        tagView.text = kRoom.tag
                        val tagBackground = BackgroundBuilder.create(tagView)
                        tagBackground.setGradientBackground(
                            intArrayOf(0xFFFF0060.toInt(), 0xFFFE19B0.toInt(),0xFFFD32FF.toInt()),
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            0, 0f, 0, 0)
                        tagBackground.setCornerRadii2(
                            DimenUtil.dp2pxF(8f),0f,0f,DimenUtil.dp2pxF(8f)
                        )
                    }
                } else {
                    tagView.visibility = View.GONE
                }
                numberView.text = kRoom.users.toString()
                portraitView.setImageBitmap(null)
                // A KTV room that is currently live shows the anchor's avatar; otherwise it shows
                // the room picture.
                if (kRoom.isLiving){
                    portraitView.tag = kRoom.anchorAvatar
                    ImageLoader.getInstance().loadWithRequest(kRoom.anchorAvatar, imageOption,
                        PortraitLoadCallback(portraitView))
                } else {
                    portraitView.tag = kRoom.pic_url
                    ImageLoader.getInstance().loadWithRequest(kRoom.pic_url, imageOption,
                        PortraitLoadCallback(portraitView))
                }
            }

        }



        /**
         * Live rooms are joined directly, with rid passed as the uid. KTV rooms are not opened
         * here; instead, event 6601 is posted with the room as payload and a bundle as extraA, for
         * a subscriber to handle.
         */
        override fun onClick(v: View?) {
            ReportUtil.setViewContent(v, "首页发现-点击live进入房间")
            var room = itemView.tag as KRoom
            if(room.new_live_flag){
                var user = UserInfo().apply {
                    uid = room.rid
                }
                LiveRoomJoiner.getLazyInstance().joinRoom(user, 7)
            } else {
                var bundle = Bundle()

                //如果是推荐首页推荐的KTV房间，而且是新用户，通知ktv页面弹出新人指引
                if (UserPrefs.getInstance().getBoolean("key_guide_ktv", false)) {
                    // The flag is cleared as soon as it is read, so only the first KTV tap after
                    // it was set swaps in the guide room.
                    UserPrefs.getInstance().putBoolean("key_guide_ktv", false)
                    //更换为新人指引房间
                    room = NewUserGuideManager.getInstance().initKRoom()
                    bundle.putBoolean("extra_kroom_guide", true)
                    NewUserGuideManager.getInstance().setGuideStep(10)
                    ReportUtil.setViewContent(v, "首次点击live推荐-进入虚拟K房")
                }
                // Runs after any guide swap, so the bundle and the event payload always carry the
                // same room.
                bundle.putSerializable("extra_kroom_info", room)
                val event = EventBus.BusEvent(6601)
                event.payload = room
                event.extraA = bundle
                EventBus.getDefault().post(event)
            }

        }

        /**
         * Receives results for a RoundImageView1 that may have been rebound since the request
         * started. Comparing the view's tag with the URL keeps a stale image out of a recycled
         * row.
         */
        class PortraitLoadCallback(private val portraitIv: RoundImageView1) : DownloadListenerAdapter() {
            override fun onDownloadComplete(bitmap: Bitmap, url: String?) {
                if (portraitIv.tag != url) {
                    return
                }
                super.onDownloadComplete(bitmap, url)

                //按104:81的比例居中裁剪
                var h: Int = (bitmap.width / 1.2839506f).toInt()
                var y = (bitmap.height - h) / 2
                if (y < 0) {
                    h = bitmap.height
                    y = 0
                }
                val portrait = Bitmap.createBitmap(bitmap, 0, y, bitmap.width, h)
                portraitIv.setImageBitmap(portrait)
            }

            override fun onDownloadFailed(url: String?) {
                if (portraitIv.tag != url) {
                    return
                }
                super.onDownloadFailed(url)
                // Shows the default cover only if the view still belongs to the failed URL.
                portraitIv.setImageResource(R.drawable.default_room_cover_playing)
            }
        }
    }

}
