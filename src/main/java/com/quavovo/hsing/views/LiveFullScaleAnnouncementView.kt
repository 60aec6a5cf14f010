/*
 * Shows announcements for tarot, egg-breaking and lucky-gift events one at a time. Items are put
 * on msgQueue and a background thread hands them to the main thread one by one. The main thread
 * builds highlighted text, sizes two copies of it and runs the slide-in, scroll and slide-out
 * animations. The canShow flag is the handshake: the worker clears it before taking an item, and
 * only onAnnouncementFinished sets it again, so no new item is handed over while one is playing.
 * Clear-screen mode hides other users' announcements but not the viewer's own, and listeners and
 * runnables reach private state through the companion accessors.
 */
package com.quavovo.hsing.views

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelLazy
import com.bumptech.glide.Glide
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.LiveFullScaleAnnouncementBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.base.getLifecycleOwner
import com.quavovo.hsing.room.live.bean.LiveMsgItem
import com.quavovo.hsing.room.live.viewmodel.LiveMsgViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4
import com.quavovo.hsing.ui.util.getValueNotNull
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.AnnouncementBitmapUtils
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.StringUtils
import java.math.BigDecimal
import java.util.concurrent.LinkedBlockingQueue

/**
 * Acts as its own worker (Runnable) and receives that worker's messages on the main looper
 * (Handler.Callback); the four lateinit animations are rebuilt for every announcement by
 * showAnnouncement.
 */
class LiveFullScaleAnnouncementView : androidx.constraintlayout.widget.ConstraintLayout, Runnable, Handler.Callback {

    private lateinit var binding: LiveFullScaleAnnouncementBinding
    private lateinit var textAnimation: TranslateAnimation
    private lateinit var textAgainAnimation: TranslateAnimation
    private lateinit var endToMiddleAnimation: TranslateAnimation
    private lateinit var middleToStartAnimation: TranslateAnimation
    /**
     * Set in initSpans; buildContent never attaches it directly, only wrapped copies of it.
     */
    private var highlightSpan: ForegroundColorSpan? = null
    private var whiteSpan: ForegroundColorSpan? = null
    /**
     * Written on the main thread and read by the worker loop, hence volatile; once true the loop
     * exits.
     */
    @Volatile
    private var detached = false
    /**
     * True while nothing is playing; the worker sets it false before taking an item and
     * onAnnouncementFinished sets it back after the slide-out.
     */
    @Volatile
    private var canShow = true
    private lateinit var announceThread: Thread
    /**
     * Plain text of the current announcement, set by setContent and measured by measureRatio;
     * being lateinit, reading it before the first setContent throws.
     */
    private lateinit var contentText: String
    /**
     * Main-looper handler whose callback is this view, so messages the worker sends end up in
     * handleMessage.
     */
    private lateinit var handler: Handler
    private val liveViewModel: LiveRoomViewModel4 by ViewModelLazy(
        LiveRoomViewModel4::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )
    /**
     * Set by the worker when it takes an item and cleared on finish or detach; null tells
     * applyClearMode that nothing is on screen.
     */
    private var currentItem: LiveMsgItem? = null
    /**
     * Unbounded; filled from outside through getMessageQueue and drained one item per announcement
     * by run.
     */
    private val msgQueue = LinkedBlockingQueue<LiveMsgItem>()

    companion object {
        // Length of each text scroll; with 6500 ms, getStayMillis is 3000 + 6500 - 500 = 9000 ms.
        private var durationMs = 6500L

        // Accessors for the listeners and tasks of this view (AnnouncementObserver,
        // LiveAnnouncementHolder, MiddleToStartListener, ShowAgainRunnable, ...).
        @JvmStatic fun getBinding(view: LiveFullScaleAnnouncementView): LiveFullScaleAnnouncementBinding = view.binding
        @JvmStatic fun getMessageQueue(view: LiveFullScaleAnnouncementView): LinkedBlockingQueue<LiveMsgItem> = view.msgQueue
        @JvmStatic fun getAgainAnimation(view: LiveFullScaleAnnouncementView): Animation = view.textAgainAnimation
        /** The slide-out of the whole bar, started once both copies of the text have run. */
        @JvmStatic fun getAnimation(view: LiveFullScaleAnnouncementView): Animation = view.middleToStartAnimation
        @JvmStatic fun getMainHandler(view: LiveFullScaleAnnouncementView): Handler = view.mainHandler
        /** How long the bar stays after sliding in: until the second copy (started 3 s later) has run. */
        @JvmStatic fun getStayMillis(): Long = 3000L + durationMs - 500L
        /** The bar has slid out: hide it and let the worker hand over the next message. */
        @JvmStatic fun onAnnouncementFinished(view: LiveFullScaleAnnouncementView) {
            view.visibility = View.INVISIBLE
            view.currentItem = null
            // Reopening the gate lets the worker take the next item on its next poll, at most
            // about 500 ms later.
            view.canShow = true
        }
    }

    constructor (context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    private val liveMsgViewModel: LiveMsgViewModel by ViewModelLazy(
        LiveMsgViewModel::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )
    /**
     * Separate from handler: it carries posted runnables such as ShowAgainRunnable, not the
     * worker's messages.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun handleMessage(msg: Message): Boolean {
        // Runs on the main thread. Order matters: buildContent sets backgrounds and margins,
        // setContent stores contentText, and the animations built in showAnnouncement measure that
        // text.
        val item = msg.obj as LiveMsgItem?
        val builder = SpannableStringBuilder()
        buildContent(item, builder)
        setContent(builder)
        showAnnouncement(item)
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        System.out.print("Live Full onDetachedFromWindow")
        // Pending items are dropped and detached is set before the interrupt, so the worker, woken
        // from take or sleep by InterruptedException, leaves its loop instead of showing more.
        msgQueue.clear()
        currentItem = null
        detached = true
        if (::announceThread.isInitialized) {
            announceThread.interrupt()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // initSpans also inflates binding, so it must run before anything here touches binding.
        initSpans()
        visibility = View.INVISIBLE
        liveViewModel.clearModelOpenLive.observe(
            getLifecycleOwner(),
            ClearModeObserver(this)
        )
        // Created before the worker starts, since run sends to it.
        handler = Handler(Looper.getMainLooper(), this)
        liveMsgViewModel.redPacketData.observe(
            getLifecycleOwner(),
            AnnouncementObserver(this)
        )
        // Started last so handler, binding and observers exist before the first item is handed
        // over.
        announceThread = Thread(this, "Live-Full-Announce")
        announceThread.start()
    }

    // 后台线程逐条取出公告，上一条播放结束（canShow）后再交给主线程显示
    override fun run() {
        try {
            // take blocks while the queue is empty, so detached is only rechecked after an item
            // arrives or the thread is interrupted.
            while (!detached) {
                if (canShow) {
                    canShow = false
                    currentItem = msgQueue.take()
                    if (currentItem != null) {
                        val msg = Message.obtain()
                        msg.obj = currentItem
                        handler.sendMessage(msg)
                    }
                }
                // Polls every 500 ms while an announcement plays, since canShow is only reset from
                // the main thread.
                Thread.sleep(500)
            }
        } catch (e: Exception) {
            // An InterruptedException from onDetachedFromWindow lands here and ends the thread.
            e.printStackTrace()
        }
    }

    /**
     * Clear-screen mode switched while an announcement is on: others' announcements hide with it.
     */
    internal fun applyClearMode(clear: Boolean) {
        // With no current item there is nothing on screen to hide.
        val item = currentItem ?: return
        // The viewer's own announcements stay visible whichever way the mode switches.
        if (item.fromUser?.uid != HSingApplication.getContext().getUid()) {
            visibility = if (clear) View.INVISIBLE else View.VISIBLE
        }
    }

    fun setContent(content: SpannableStringBuilder) {
        visibility = View.VISIBLE
        // Same rule as applyClearMode, but read from the current LiveData value, with false when
        // it has none.
        val uid = currentItem?.fromUser?.uid
        if (uid == HSingApplication.getContext().getUid()) {
            // 自己发送的礼物不受清屏模式影响
            System.out.print("是自己发送的礼物2")
        } else {
            System.out.print("不是自己发送的礼物2")
            if (liveViewModel.clearModelOpenLive.getValueNotNull(false)) {
                visibility = View.INVISIBLE
                System.out.print("清屏2")
            } else {
                visibility = View.VISIBLE
                System.out.print("非清屏2")
            }
        }
        // The TextView is made as wide as the whole text in pixels, so the single line is not cut;
        // the scroll animation then moves that full width across the parent.
        binding.tvLiveFullAnnounce.layoutParams.width = binding.tvLiveFullAnnounce.paint.measureText(content.toString()).toInt()
        binding.tvLiveFullAnnounce.text = content

        // The second copy is measured with the first view's paint and gets the same width and
        // text.
        binding.tvLiveFullAnnounceAgain.layoutParams.width = binding.tvLiveFullAnnounce.paint.measureText(content.toString()).toInt()
        binding.tvLiveFullAnnounceAgain.text = content
        contentText = content.toString()
    }

    private fun showAnnouncement(message: LiveMsgItem?) {
        setupEndToMiddleAnimation()
        setupMiddleToStartAnimation()
        setupTextAnimation(message)
        setupTextAgainAnimation(message)
        // Timeline: the bar slides in over 0–500 ms, the first copy scrolls over 0–6500 ms, and
        // the second copy starts at 3000 ms and ends at 9500 ms, which is the 500 ms slide-in plus
        // the 9000 ms of getStayMillis.
        startAnimation(endToMiddleAnimation)
        binding.tvLiveFullAnnounce.visibility = View.VISIBLE
        binding.tvLiveFullAnnounce.startAnimation(textAnimation)
        // uptimeMillis is the clock postAtTime expects.
        val time = SystemClock.uptimeMillis() + 3000
        mainHandler.postAtTime(ShowAgainRunnable(this), time)
    }

    private fun setupTextAnimation(message: LiveMsgItem?) {
        // ratio is a fraction of the parent's width: the text starts ratio widths right of its
        // place and ends ratio widths left of it.
        val ratio = measureRatio(message)
        textAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, ratio,
            Animation.RELATIVE_TO_PARENT, -ratio,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f
        )
        textAnimation.duration = durationMs
        textAnimation.setAnimationListener(LiveAnnounceHideListener(this))
    }

    /**
     * Same offsets and duration as setupTextAnimation; only the listener differs.
     */
    private fun setupTextAgainAnimation(message: LiveMsgItem?) {
        val ratio = measureRatio(message)
        textAgainAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, ratio,
            Animation.RELATIVE_TO_PARENT, -ratio,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f
        )
        textAgainAnimation.duration = durationMs
        textAgainAnimation.setAnimationListener(HideAgainTextListener(this))
    }

    private fun setupEndToMiddleAnimation() {
        // Slides the whole bar in over 500 ms, from one of its own widths to the right to its
        // laid-out place.
        endToMiddleAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f
        )
        endToMiddleAnimation.duration = 500
        endToMiddleAnimation.setAnimationListener(LiveAnnouncementHolder(this))

    }

    private fun setupMiddleToStartAnimation() {
        // Mirror of the slide-in, over 500 ms: from its place to one of its own widths to the
        // left.
        middleToStartAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f,
            Animation.ABSOLUTE, 0f,
            Animation.ABSOLUTE, 0f
        )
        middleToStartAnimation.duration = 500
        middleToStartAnimation.setAnimationListener(MiddleToStartListener(this))
    }

    private fun initSpans() {
        whiteSpan = ForegroundColorSpan(HSingApplication.getResColor(R.color.pure_white))
        highlightSpan = ForegroundColorSpan(HSingApplication.getResColor(R.color.color_f9f817))
        // attachToRoot is true, so the layout's views become children of this ConstraintLayout.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.layout_live_full_scale_announcement,
            this, true
        )
    }

    //计算彩字的长度
    private fun measureRatio(item: LiveMsgItem?): Float {
        // The padding is taken off the screen width; its first dp term equals the marginStart that
        // buildContent gives the same subType, and other subTypes get 0.
        var padding = 0
        when (item?.subType) {
            // 塔罗
            22 -> {
                padding = DensityUtils.dpToPx(92f) + DensityUtils.dpToPx(38f)
            }
            // 砸蛋
            26 -> {
                padding = DensityUtils.dpToPx(92f) + DensityUtils.dpToPx(38f)
            }
            // 幸运礼物
            18 -> {
                padding = DensityUtils.dpToPx(38f) + DensityUtils.dpToPx(38f)
            }
        }
        // Example: if dpToPx(38f) gives 114 px on a 1080 px screen, lucky gift (18) has padding
        // 228 and divisor 852, and a 426 px text gives 0.50. The divide uses scale 2 with rounding
        // mode 4 (ROUND_HALF_UP); a zero divisor would throw ArithmeticException.
        val textLength1 = binding.tvLiveFullAnnounce.paint.measureText(contentText).toInt()
        return BigDecimal(textLength1).divide(
            BigDecimal(DensityUtils.screenWidth() - padding),
            2,
            4
        ).toFloat()
    }

    /**
     * 直播间全服全平台广告语组装
     */
    private fun buildContent(
        item: LiveMsgItem?,
        builder: SpannableStringBuilder
    ): SpannableStringBuilder {
        // Nicknames over six characters are cut, so ABCDEFGH becomes ABCDEF…; a null item or nick
        // gives an empty name, and any subType other than 22, 26 or 18 leaves builder empty.
        var nick = item?.fromUser?.nick ?: ""
        if (nick.length > 6) {
            nick = nick.substring(0, 6) + "…"
        }
        // Changed in each branch and assigned back at the end, which makes the layout take the new
        // margin.
        val iconContentParams =
            binding.clIconAndContent.layoutParams as ConstraintLayout.LayoutParams
        when (item?.subType) {
            // 塔罗
            22 -> {
                iconContentParams.marginStart = DensityUtils.dpToPx(92f)
                binding.ivFullAnnounce.visibility = View.GONE
                val tips = StringUtils.format2(
                    HSingApplication.getResString(R.string.tarot_full_announce),
                    nick, item.coinNum
                )
                builder.append(tips)
                // Each highlight is found by its first match in the formatted text, so an earlier
                // identical substring gets coloured instead.
                val start = tips.indexOf(
                    nick,
                    startIndex = 0, ignoreCase = false
                )
                val end = start + nick.length
                val startC =
                    tips.indexOf(item.coinNum.toString(), startIndex = 0, ignoreCase = false)
                val endC = startC + item.coinNum.toString().length
                // CharacterStyle.wrap gives a new span object on each call; setting one span
                // object twice on a Spannable only moves it, leaving one highlight.
                builder.setSpan(CharacterStyle.wrap(highlightSpan), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(CharacterStyle.wrap(highlightSpan), startC, endC, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // giftId is decoded as a drawable resource and drawn onto the tarot background;
                // the placement offsets differ per build variant.
                val bitmapSource = BitmapFactory.decodeResource(resources, R.drawable.ic_tarot_full_announce_bg)
                val bitmapDest = BitmapFactory.decodeResource(resources, item.giftId)
                val resultBitmap = if (AppUrls.isIndiaBuild()) {
                    AnnouncementBitmapUtils.composeBitmap(
                            context,
                            bitmapSource,
                            bitmapDest,
                            R.drawable.ic_tarot_full_announce_bg,
                            bitmapSource.width,
                            bitmapSource.height,
                            DensityUtils.dpToPx(47f),
                            DensityUtils.dpToPx(28f),
                            DensityUtils.dpToPx(78f),
                            DensityUtils.dpToPx(68f),
                            bitmapDest.width,
                        bitmapDest.height
                    )
                } else if (AppUrls.isGosingVariant()) {
                    AnnouncementBitmapUtils.composeBitmap(
                            context,
                            bitmapSource,
                            bitmapDest,
                            R.drawable.ic_tarot_full_announce_bg,
                            bitmapSource.width,
                            bitmapSource.height,
                            DensityUtils.dpToPx(50f),
                            DensityUtils.dpToPx(30f),
                            DensityUtils.dpToPx(76f),
                            DensityUtils.dpToPx(67f),
                            bitmapDest.width,
                        bitmapDest.height
                    )
                } else {
                    AnnouncementBitmapUtils.composeBitmap(
                            context,
                            bitmapSource,
                            bitmapDest,
                            R.drawable.ic_tarot_full_announce_bg,
                            bitmapSource.width,
                            bitmapSource.height,
                            DensityUtils.dpToPx(46f),
                            DensityUtils.dpToPx(28f),
                            DensityUtils.dpToPx(80f),
                            DensityUtils.dpToPx(72f),
                            bitmapDest.width,
                        bitmapDest.height
                    )
                }
                // The composed bitmap replaces the whole bar's background for this announcement.
                val background = BitmapDrawable(resources, resultBitmap)
                binding.clLiveFullAnnouncement.background = background
            }
            // 砸蛋
            26 -> {
                iconContentParams.marginStart = DensityUtils.dpToPx(92f)
                binding.ivFullAnnounce.visibility = View.VISIBLE
                val tips: String
                // Both variants fill the same string resource but pass the arguments in a
                // different order.
                if (AppUrls.isSingnowBuild()) {
                    tips = StringUtils.format2(HSingApplication.getResString(R.string.egg_break_full_announce),nick, item.giftName, item.giftNum, item.coinNum)
                }else{
                    tips = StringUtils.format2(HSingApplication.getResString(R.string.egg_break_full_announce),nick, item.coinNum, item.giftName, item.giftNum)
                }
                builder.append(tips)
                val start = tips.indexOf(
                    nick,
                    startIndex = 0, ignoreCase = false
                )
                val end = start + nick.length
                val startC =
                    tips.indexOf(item.coinNum.toString(), startIndex = 0, ignoreCase = false)
                val endC = startC + item.coinNum.toString().length
                val startBN =
                    tips.indexOf(item.giftName, startIndex = 0, ignoreCase = false)
                val endBN = startBN + item.giftName.length
                // giftNum is the only value located from the end of the text, with lastIndexOf.
                val startBC =
                    tips.lastIndexOf(item.giftNum.toString(), ignoreCase = false)
                val endBC = startBC + item.giftNum.toString().length
                // An empty nick gives start == end == 0; SpannableStringBuilder rejects
                // zero-length SPAN_EXCLUSIVE_EXCLUSIVE spans, so that span is skipped.
                if (start < end) {
                    builder.setSpan(CharacterStyle.wrap(highlightSpan), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                builder.setSpan(
                    CharacterStyle.wrap(highlightSpan),
                    startC,
                    endC,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    CharacterStyle.wrap(highlightSpan),
                    startBN,
                    endBN,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    CharacterStyle.wrap(highlightSpan),
                    startBC,
                    endBC,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.clLiveFullAnnouncement.setBackgroundResource(R.drawable.ic_egg_break_full_announce_bg)
                // Only this branch shows ivFullAnnounce, which Glide fills asynchronously from
                // giftUrl.
                Glide.with(context).asBitmap().load(item.giftUrl).into(binding.ivFullAnnounce)
            }
            // 幸运礼物
            18 -> {
                // Lucky gifts get the narrower 38 dp margin, matching the smaller padding in
                // measureRatio.
                iconContentParams.marginStart = DensityUtils.dpToPx(38f)
                binding.ivFullAnnounce.visibility = View.GONE
                val tips = StringUtils.format2(
                    HSingApplication.getResString(R.string.lucky_gift_all_room_tips),
                    nick, item.giftName, item.coinNum
                )
                builder.append(tips)
                val start = tips.indexOf(
                    nick,
                    startIndex = 0, ignoreCase = false
                )
                val end = start + nick.length
                val startGift =
                    tips.indexOf(item.giftName, startIndex = 0, ignoreCase = false)
                val endGift = startGift + item.giftName.length
                val startC =
                    tips.indexOf(item.coinNum.toString(), startIndex = 0, ignoreCase = false)
                val endC = startC + item.coinNum.toString().length
                builder.setSpan(CharacterStyle.wrap(highlightSpan), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(CharacterStyle.wrap(highlightSpan), startGift, endGift, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(CharacterStyle.wrap(highlightSpan), startC, endC, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                binding.clLiveFullAnnouncement.setBackgroundResource(R.drawable.ic_live_full_announcement_bg)
            }
        }
        // Assigning the params back applies the margin set in whichever branch ran, or leaves it
        // unchanged for other subTypes.
        binding.clIconAndContent.layoutParams = iconContentParams
        return builder
    }
}
