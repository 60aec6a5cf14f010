/*
 * Shows room-wide announcements one at a time in a banner that slides in, scrolls its text and
 * slides out. bindFooter queues the payloads of EventBus codes 6159, 6160 and 6163. A worker
 * thread takes one item whenever the ready flag is set, clears the flag and posts the item to a
 * main-thread Handler. handleMessage then builds the styled text, sizes the text views and starts
 * the animations. Only onAnnouncementFinished sets ready again, so the next item waits for the
 * current one; detaching stops the worker, drops queued items and unsubscribes.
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
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.LiveFullScaleAnnouncementBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.MsgItem
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.AnnouncementBitmapUtils
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.StringUtils
import java.math.BigDecimal
import java.util.concurrent.LinkedBlockingQueue

class  KRoomFullScaleAnnouncementView   : ConstraintLayout, Runnable, Handler.Callback, EventBus.Subscriber {
    /**
     * Filled by bindFooter and drained by the worker thread; take() parks the worker while the
     * queue is empty.
     */
    private val messageQueue = LinkedBlockingQueue<MsgItem>()
    /**
     * Gate between the worker and the UI: the worker clears it before handing over an item, and
     * onAnnouncementFinished sets it again on the main thread. It is volatile so the worker sees
     * that write.
     */
    @Volatile
    private var ready = true
    /**
     * Plain main-thread Handler for the delayed hide task; listeners reach it through
     * getAnimationHandler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Colour template only; buildContent wraps it afresh for every highlighted range.
     */
    private var highlightSpan: ForegroundColorSpan? = null
    private var whiteSpan: ForegroundColorSpan? = null
    private lateinit var mBinding: LiveFullScaleAnnouncementBinding
    private lateinit var translateAnimationText: TranslateAnimation
    private lateinit var translateAnimationTextAgain: TranslateAnimation
    private lateinit var translateAnimationEndToMiddle: TranslateAnimation
    private lateinit var translateAnimationMiddleToStart: TranslateAnimation
    /**
     * Plain text of the current announcement, set by setContent. calculateScrollRatio measures it,
     * so setContent must run before the text animations are built or this lateinit read throws.
     */
    private lateinit var mContent: String
    /**
     * Ends the worker loop; volatile because the main thread writes it and the worker reads it.
     */
    @Volatile
    private var detached = false
    /**
     * Main-looper Handler whose callback is this view, so items posted by the worker arrive in
     * handleMessage.
     */
    private lateinit var mHandler: Handler
    private var workerThread: Thread? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Runs on the main thread for each item the worker hands over. The order matters: buildContent
     * fills the text and picks margin and background, setContent stores mContent and sizes the
     * views, and only then can showAnnouncement measure the text for the scroll ratio.
     */
    override fun handleMessage(msg: Message): Boolean {
        val item = msg.obj as MsgItem?
        val sb = SpannableStringBuilder()
        buildContent(item, sb)
        setContent(sb)
        showAnnouncement(item)
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The flag stops the loop at its next check. The interrupt wakes the worker if it is
        // blocked in take() or sleep(), and the resulting InterruptedException ends run().
        detached = true
        workerThread?.interrupt()
        // Items still waiting are dropped, not shown later.
        messageQueue.clear()
        EventBus.getDefault().unsubscribe(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflation comes first because every other method reads mBinding.
        initViews()
        // Stays hidden until setContent shows the first announcement.
        visibility = INVISIBLE
        mHandler = Handler(Looper.getMainLooper(), this)
        // Only these three codes reach bindFooter, which queues each of them the same way.
        EventBus.getDefault().subscribe(
            this,
            *intArrayOf(6159, 6163, 6160)
        )
        // One worker per inflation; it runs until detach.
        workerThread = Thread(this).also { it.start() }
    }

    /**
     * Worker loop that polls every 500 ms. When ready is set it clears the flag, blocks in take()
     * until an item arrives and passes it to mHandler, so later items wait until
     * onAnnouncementFinished reopens the gate. Any exception, including the interrupt from
     * onDetachedFromWindow, is printed and ends the loop.
     */
    override fun run() {
        try {
            while (!detached) {
                if (ready) {
                    ready = false
                    val msgItem = messageQueue.take()
                    if (msgItem != null) {
                        // Message.obtain takes a message from the platform pool instead of
                        // allocating one.
                        val msg = Message.obtain()
                        msg.obj = msgItem
                        mHandler.sendMessage(msg)
                    }
                }
                Thread.sleep(500)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Makes the view visible and gives both text views the announcement. Each width is fixed to
     * the measured width of the whole line, truncated to an int, so 842.6 px becomes 842. The view
     * is therefore as wide as its text, not the screen. The plain string is kept for
     * calculateScrollRatio.
     */
    fun setContent(content: SpannableStringBuilder) {
        visibility = VISIBLE
        val layoutParams = mBinding.tvLiveFullAnnounce.layoutParams
        layoutParams.width = mBinding.tvLiveFullAnnounce.paint.measureText(content.toString()).toInt()
        mBinding.tvLiveFullAnnounce.text = content
        mBinding.tvLiveFullAnnounceAgain.layoutParams.width =
            mBinding.tvLiveFullAnnounce.paint.measureText(content.toString()).toInt()
        mBinding.tvLiveFullAnnounceAgain.text = content
        mContent = content.toString()
    }

    /**
     * buildContent sets the background again for each of the three known subtypes, replacing what
     * is set here.
     */
    fun setFullAnnounceBg(backgroundResId: Int) {
        mBinding.clLiveFullAnnouncement.setBackgroundResource(backgroundResId)
    }

    /**
     * Builds the scroll of the main text view. Type 2 is Animation.RELATIVE_TO_PARENT, so the text
     * moves from percent times the parent width on the right to the same distance on the left over
     * displayDuration. With percent 1.06 on a 1080 px parent it travels from about +1145 px to
     * -1145 px, and Y stays fixed.
     */
    private fun setupTextAnimation(item: MsgItem?) {
        val percent = calculateScrollRatio(item)
        this.translateAnimationText = TranslateAnimation(
            2,
            percent,
            2,
            -percent,
            2,
            0.0f,
            2,
            0.0f
        )
        this.translateAnimationText.duration = displayDuration
        this.translateAnimationText.setAnimationListener(KRoomAnnounceHideListener(this))
    }

    /**
     * Same motion for the second text view, with its own listener. showAnnouncement only builds
     * it, and listeners fetch it through getTranslateAnimationTextAgain.
     */
    private fun setupTextAgainAnimation(item: MsgItem?) {
        val percent = calculateScrollRatio(item)
        this.translateAnimationTextAgain = TranslateAnimation(
            2,
            percent,
            2,
            -percent,
            2,
            0.0f,
            2,
            0.0f
        )
        this.translateAnimationTextAgain.duration = displayDuration
        this.translateAnimationTextAgain.setAnimationListener(
            KRoomAnnounceAgainHideListener(
                this
            )
        )
    }

    /**
     * All four animations are rebuilt for each item because the scroll depends on this item's text
     * width. The panel slides in while the first text view starts scrolling, and a hide task is
     * posted on mainHandler 3000 ms later.
     */
    private fun showAnnouncement(item: MsgItem?) {
        setupEndToMiddleAnimation()
        setupMiddleToStartAnimation()
        setupTextAnimation(item)
        setupTextAgainAnimation(item)
        startAnimation(this.translateAnimationEndToMiddle)
        mBinding.tvLiveFullAnnounce.visibility = VISIBLE
        mBinding.tvLiveFullAnnounce.startAnimation(this.translateAnimationText)
        mainHandler.postAtTime(HideAnnouncementRunnable(this), SystemClock.uptimeMillis() + 3000)
    }

    /**
     * Panel entry: type 1 is Animation.RELATIVE_TO_SELF, so the view starts one of its own widths
     * to the right and reaches its laid-out position in 500 ms. Type 0 with zeros keeps Y
     * unchanged.
     */
    private fun setupEndToMiddleAnimation() {
        this.translateAnimationEndToMiddle =  TranslateAnimation(
            1,
            1.0f,
            1,
            0.0f,
            0,
            0.0f,
            0,
            0.0f
        )
        this.translateAnimationEndToMiddle.duration = 500
        this.translateAnimationEndToMiddle.setAnimationListener(
            AnnouncementAnimationListener(
                this
            )
        )
    }

    /**
     * Panel exit: moves from its position to one own width to the left in 500 ms. It is only built
     * here; listeners get it through getTranslateAnimationMiddleToStart.
     */
    private fun setupMiddleToStartAnimation() {
        this.translateAnimationMiddleToStart =TranslateAnimation(
            1,
            0.0f,
            1,
            -1.0f,
            0,
            0.0f,
            0,
            0.0f
        )
        this.translateAnimationMiddleToStart.duration = 500
        this.translateAnimationMiddleToStart.setAnimationListener(
            MiddleToStartAnimationListener(
                this
            )
        )
    }

    /**
     *
     * @desc          计算滚动比例
     * @param item    动画显示的消息item
     * @return     要偏移的比例
     */
    private fun calculateScrollRatio(item: MsgItem?): Float {
        // Space beside the text is the start margin buildContent uses (92 or 38 dp) plus 38 dp.
        // Other subtypes and a null item count no space.
        var iSpaces = 0
        when (item?.subType) {
            LIVE_FULL_SCREEN_EGGBREAK_FROM_PKG -> iSpaces = DensityUtils.dpToPx(92f) + DensityUtils.dpToPx(38f)
            LIVE_FULL_SCREEN_TAROT_FROM_PKG -> iSpaces = DensityUtils.dpToPx(92f) + DensityUtils.dpToPx(38f)
            LIVE_FULL_SCREEN_FROM_PKG -> iSpaces = DensityUtils.dpToPx(38f) + DensityUtils.dpToPx(38f)
            else -> {}
        }
        val textWidth = mBinding.tvLiveFullAnnounce.paint.measureText(mContent).toInt()
        val screen = DensityUtils.screenWidth() - iSpaces
        // Ratio of text width to the remaining screen width, rounded half up to two decimals. For
        // example, 900 px of text on a 1080 px screen with 38+38 dp at density 3 (228 px) gives
        // 900 / 852 = 1.056, which rounds to 1.06.
        val percent = BigDecimal(textWidth)
            .divide(BigDecimal(screen), 2, BigDecimal.ROUND_HALF_UP)
            .toFloat()

        return percent
    }

    /**
     *
     * @desc          创建要播放的全屏动画的内容
     */
    private fun buildContent(item: MsgItem?, builder: SpannableStringBuilder): SpannableStringBuilder {
        // A null item or user gives an empty name. A nine-character name is cut to its first six
        // characters plus "…".
        var nickName = item?.fromUser?.nick ?: ""
        if (nickName.length > 6) {
            nickName = nickName.substring(0, 6) + "…"
        }

        // Edited in place per subtype, then reassigned at the end so the new margin takes effect.
        val layoutParams = mBinding.clIconAndContent.layoutParams as LayoutParams
        when (item?.subType) {
            LIVE_FULL_SCREEN_EGGBREAK_FROM_PKG -> {
                layoutParams.setMarginStart(DensityUtils.dpToPx(92f))
                mBinding.ivFullAnnounce.visibility = VISIBLE
                val content =
                    if (AppUrls.isGiftFirstBuild()) {
                        StringUtils.format2(
                            HSingApplication.getResString(R.string.egg_break_full_announce),
                            nickName, item!!.giftName, item.giftNum,item.coinNum)
                    } else {
                        StringUtils.format2(
                            HSingApplication.getResString(R.string.egg_break_full_announce),
                            nickName, item!!.coinNum, item.giftName,item.giftNum)
                    }
                builder.append(content)
                // Each highlight range is found by searching the formatted text for the value, so
                // it covers the first occurrence of that value.
                val indexName = content.indexOf(nickName)
                val lengthName = nickName.length

                val indexCoin = content.indexOf(item.coinNum.toString())
                val lengthCoin = item.coinNum.toString().length

                val indexGiftName = content.indexOf(item.giftName)
                val lengthGiftName = item.giftName.length

                // The gift count is searched from the end, so it marks the last occurrence of that
                // number.
                val indexGiftNum = content.lastIndexOf(item.giftNum.toString())
                val lengthGiftNum = item.giftNum.toString().length

                // True only for a non-empty name; an empty name would be found at index 0 with no
                // length.
                if (indexName < indexName + lengthName) {
                    // CharacterStyle.wrap gives a fresh span each time, because setting one span
                    // object twice on the same Spannable only moves it to the new range.
                    builder.setSpan(
                        CharacterStyle.wrap(highlightSpan),
                        indexName,
                        indexName + lengthName,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                builder.setSpan(
                    CharacterStyle.wrap(highlightSpan),
                    indexCoin,
                    indexCoin + lengthCoin,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    CharacterStyle.wrap(highlightSpan),
                    indexGiftName,
                    indexGiftName + lengthGiftName,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    CharacterStyle.wrap(highlightSpan),
                    indexGiftNum,
                    indexGiftNum + lengthGiftNum,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                mBinding.clLiveFullAnnouncement.setBackgroundResource(R.drawable.ic_egg_break_full_announce_bg)

                // The gift image is loaded asynchronously into the icon view.
                Glide.with(context)
                    .asBitmap()
                    .load(item.giftUrl)
                    .into(mBinding.ivFullAnnounce)
            }

            LIVE_FULL_SCREEN_TAROT_FROM_PKG -> {
                layoutParams.setMarginStart(DensityUtils.dpToPx(92f))
                mBinding.ivFullAnnounce.visibility = VISIBLE
                val content = StringUtils.format2(
                    HSingApplication.getResString(R.string.tarot_full_announce),
                    nickName,
                    item!!.coinNum
                )
                builder.append(content)
                val indexName = content.indexOf(nickName)
                val lengthName = nickName.length

                val indexCoin = content.indexOf(item.coinNum.toString())
                val lengthCoin = item.coinNum.toString().length

                builder.setSpan(
                    CharacterStyle.wrap(highlightSpan),
                    indexName,
                    indexName + lengthName,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    CharacterStyle.wrap(highlightSpan),
                    indexCoin,
                    indexCoin + lengthCoin,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // The tarot background is composed in code. The card whose drawable resource id is
                // giftId is combined with the background by AnnouncementBitmapUtils.overlayBitmap,
                // using dp values that differ per build. The result becomes the panel background.
                val bitmap = BitmapFactory.decodeResource(
                    resources,
                    R.drawable.ic_tarot_full_announce_bg
                )
                val bitmapCard = BitmapFactory.decodeResource(resources, item.giftId)

                val bitmapTarget = if (AppUrls.isIndiaBuild()) {
                    AnnouncementBitmapUtils.overlayBitmap(
                        context,
                        bitmap,
                        bitmapCard,
                        R.drawable.ic_tarot_full_announce_bg,
                        bitmap.width,
                        bitmap.height,
                        DensityUtils.dpToPx(47f),
                        DensityUtils.dpToPx(28f),
                        DensityUtils.dpToPx(78f),
                        DensityUtils.dpToPx(68f),
                        bitmapCard.width,
                        bitmapCard.height
                    )
                } else if (AppUrls.isVariantBuild()) {
                    AnnouncementBitmapUtils.overlayBitmap(
                        context,
                        bitmap,
                        bitmapCard,
                        R.drawable.ic_tarot_full_announce_bg,
                        bitmap.width,
                        bitmap.height,
                        DensityUtils.dpToPx(50f),
                        DensityUtils.dpToPx(30f),
                        DensityUtils.dpToPx(76f),
                        DensityUtils.dpToPx(67f),
                        bitmapCard.width,
                        bitmapCard.height
                    )
                } else {
                    AnnouncementBitmapUtils.overlayBitmap(
                        context,
                        bitmap,
                        bitmapCard,
                        R.drawable.ic_tarot_full_announce_bg,
                        bitmap.width,
                        bitmap.height,
                        DensityUtils.dpToPx(46f),
                        DensityUtils.dpToPx(28f),
                        DensityUtils.dpToPx(80f),
                        DensityUtils.dpToPx(72f),
                        bitmapCard.width,
                        bitmapCard.height
                    )
                }
                val drawable = BitmapDrawable(resources, bitmapTarget)
                mBinding.clLiveFullAnnouncement.background = drawable
            }

            LIVE_FULL_SCREEN_FROM_PKG -> {
                layoutParams.setMarginStart(DensityUtils.dpToPx(38f))
                // This type shows no icon, so the icon view leaves the layout and the start margin
                // shrinks to 38 dp.
                mBinding.ivFullAnnounce.visibility = GONE
                val content = StringUtils.format2(
                    HSingApplication.getResString(R.string.lucky_gift_all_room_tips),
                    nickName,
                    item!!.giftName,
                    item.coinNum
                 )
                builder.append(content)
                val indexName = content.indexOf(nickName)
                val lengthName = nickName.length

                val indexGift = content.indexOf(item.giftName)
                val lengthGift = item.giftName.length

                val indexCoin = content.indexOf(item.coinNum.toString())
                val lengthCoin = item.coinNum.toString().length

                builder.setSpan(
                    CharacterStyle.wrap(highlightSpan),
                    indexName,
                    indexName + lengthName,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    CharacterStyle.wrap(highlightSpan),
                    indexGift,
                    indexGift + lengthGift,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.setSpan(
                    CharacterStyle.wrap(highlightSpan),
                    indexCoin,
                    indexCoin + lengthCoin,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                mBinding.clLiveFullAnnouncement.setBackgroundResource(R.drawable.ic_live_full_announcement_bg)
            }
        }
        // For a subtype outside the three branches nothing is appended, and the margin stays as
        // the previous announcement left it.
        mBinding.clIconAndContent.layoutParams = layoutParams
        return builder
    }

    /**
     * Each of the three codes queues its payload. LinkedBlockingQueue rejects null with a
     * NullPointerException, and a payload that is not a MsgItem fails the cast, so both throw
     * here.
     */
    override fun bindFooter(event: EventBus.BusEvent?) {
        when (event?.code) {
            6159 -> {
                messageQueue.put(event?.payload as MsgItem?)
            }
            6160 -> {
                messageQueue.put(event?.payload as MsgItem?)
            }
            6163 -> {
                messageQueue.put(event?.payload as MsgItem?)
            }
        }
    }

    /**
     * Both colours are resolved once. The layout is inflated with this view as parent and attached
     * to it.
     */
    private fun initViews() {
        whiteSpan = ForegroundColorSpan(HSingApplication.getResColor(R.color.pure_white))
        highlightSpan = ForegroundColorSpan(HSingApplication.getResColor(R.color.color_feda97))
        mBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_live_full_scale_announcement,
            this,
            true
        )
    }


    companion object {
        /**
         * Length of each text scroll, 6000 ms, shared by all instances.
         */
        private var displayDuration = 6 * 1000.toLong()

        // Accessors for the listeners and tasks of this view.
        @JvmStatic fun getBinding(view: KRoomFullScaleAnnouncementView): LiveFullScaleAnnouncementBinding = view.mBinding
        @JvmStatic fun getAnimationHandler(view: KRoomFullScaleAnnouncementView): Handler = view.mainHandler
        @JvmStatic fun getTranslateAnimationMiddleToStart(view: KRoomFullScaleAnnouncementView): Animation = view.translateAnimationMiddleToStart
        @JvmStatic fun getTranslateAnimationTextAgain(view: KRoomFullScaleAnnouncementView): Animation = view.translateAnimationTextAgain
        /** The panel has slid out: hide it and let the worker hand over the next message. */
        @JvmStatic fun onAnnouncementFinished(view: KRoomFullScaleAnnouncementView) {
            // Reopening the gate lets the worker take the next item at its next poll, within about
            // 500 ms.
            view.visibility = INVISIBLE
            view.ready = true
        }
        /**
         * These subtype values select the branches in calculateScrollRatio and buildContent.
         */
        private const val LIVE_FULL_SCREEN_FROM_PKG = 18 // PKG汇报的二级类型:房间全屏公告
        private const val LIVE_FULL_SCREEN_TAROT_FROM_PKG = 22 // PKG汇报的二级类型:房间全屏公告 塔罗牌
        private const val LIVE_FULL_SCREEN_EGGBREAK_FROM_PKG = 26 // PKG汇报的二级类型:房间全屏公告 砸蛋
    }
}
