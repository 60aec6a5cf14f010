/*
 * Shows the top bar of a live room: host avatar, name or online count, fan count, follow button,
 * ID or live timer, top gifter seats, guard star and close button. After inflation it inflates its
 * layout, wires click listeners, subscribes to bus codes 3111, 3112 and -13, then registers
 * observers that receive this view. It stays GONE until setHostInfo makes it visible. Clicks
 * mostly post dialog keys to a shared LiveEventViewModel, and follow results come back through
 * bindFooter. On detach it drops its bus subscription and any pending hideRunnable.
 */
package com.quavovo.hsing.room.live.views

import JNI.pack.LiveRoomJNI
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.LRoomUserInfo
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.base.getLifecycleOwner
import com.quavovo.hsing.room.live.join.LiveRoomService
import com.quavovo.hsing.room.live.viewmodel.GuardViewModel
import com.quavovo.hsing.room.live.viewmodel.InviteViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveTopViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.StatusBarUtils
import com.quavovo.hsing.utils.StringUtils
import com.quavovo.hsing.utils.UserRelationManager
import com.quavovo.hsing.views.HSingTextXView
import com.quavovo.hsing.views.HeadPortraitView
import com.quavovo.hsing.views.MaxWidthHorizontalScrollView
import com.quavovo.hsing.views.UidView
import java.util.TimeZone

/**
 * Serves as its own click, global-layout and bus listener, so one instance handles every child's
 * clicks by view id.
 */
class LiveTopView : ConstraintLayout, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, EventBus.Subscriber {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The view models are resolved lazily from the shared store and factory providers, so other
     * live-room views holding the same store see the same instances.
     */
    private val mLiveTopViewModel by ViewModelLazy(LiveTopViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    private val mLiveViewModel by ViewModelLazy(LiveRoomViewModel4::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    val mLiveInviteViewModel by ViewModelLazy(InviteViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    private val liveGuardViewModel by ViewModelLazy(GuardViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)

    private var rootView: View? = null

    private var hostInfoLayout: ConstraintLayout? = null
    private var hostHeadView: HeadPortraitView? = null
    var hostNickView: HSingTextXView? = null
    private var fansNumView: HSingTextXView? = null
    var focusHostView: ImageView? = null
    private var closeButton: ImageView? = null

    private var sendGiftSeatNumView: HSingTextXView? = null
    private var sendGiftSeatLayout: LinearLayout? = null
    //倒计时
    var liveTimeView: HSingTextXView? = null
    private var sendGiftSeatScrollView: MaxWidthHorizontalScrollView? = null
    private var gradientMaskView: ImageView? = null

    private var uidAndTimeLayout: ConstraintLayout? = null

    private var uidView: UidView? = null

    var guardStarView: HeadPortraitView? = null

    private var giftScrollParams: ConstraintLayout.LayoutParams? = null

    var liveStartTime: Long = 0

    /**
     * Both offsets subtract the default zone's raw UTC offset from a fixed span in milliseconds;
     * in a UTC+8 zone, 300,000 − 28,800,000 gives −28,500,000 for fiveMinutesOffset.
     */
    val fiveMinutesOffset = 5 * 60 * 1000L - TimeZone.getDefault().rawOffset
    val twoHoursOffset = 2 * 60 * 60 * 1000L - TimeZone.getDefault().rawOffset

    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Bound to the main looper, and removed from mainHandler in onDetachedFromWindow so no pending
     * run outlives the view.
     */
    val hideRunnable: Runnable = LiveTimerTask(this)

    //渐变遮罩
    private val fadePaint: Paint = Paint()
    /**
     * The fade mask is 13dp wide and 30dp tall, converted to pixels once when the view is built.
     */
    private val fadeHeight: Float = DensityUtils.dp2px(30f).toFloat()
    private val fadeWidth: Float = DensityUtils.dp2px(13f).toFloat()

    /**
     * Role 2 shows the ID and hides the timer, role 1 does the opposite, and any other value,
     * including null, leaves both views as they are.
     */
    fun setRole(role: Int?) {
        when (role) {
            2 -> {
                uidView?.visibility = VISIBLE
                liveTimeView?.visibility = GONE
            }
            1 -> {
                uidView?.visibility = GONE
                liveTimeView?.visibility = VISIBLE
            }
        }
    }

    fun setHostInfo(userInfo: LRoomUserInfo?) {
        // This is what reveals the bar, since initViews leaves it GONE.
        visibility = View.VISIBLE
        // Group rooms replace the host's identity with a room-wide view: the follow button always
        // shows the group icon and the name slot holds the online count from LiveRoomJNI.
        if (LiveRoomJNI.isGroupRoom()) {
            focusHostView?.visibility = VISIBLE
            focusHostView?.setImageResource(R.drawable.ic_cherish_group)
            uidView?.visibility = GONE

            hostNickView?.text = StringUtils.format2(HSingApplication.getResString(R.string.kroom_online_num_d), LiveRoomJNI.getUserNum())
            liveTimeView?.visibility = VISIBLE
        } else {
            // A host never gets the follow button set up here; for everyone else userInfo must not
            // be null, because its uid is forced with !!.
            if (!mLiveViewModel.isHost) {
                focusHostView?.visibility = VISIBLE
                if (UserRelationManager.getInstance().isFocused(userInfo?.uid!!)) {
                    focusHostView?.setImageResource(R.drawable.ic_cherish_group)
                } else {
                    focusHostView?.setImageResource(R.drawable.ic_focus_host)
                }
            }
            uidView?.visibility = VISIBLE
            // A missing propers block yields alias 0, and a missing uid falls back to 0.
            val aliasUid = userInfo?.propers?.aliasUid ?: 0
            uidView?.setLive(true)
            uidView?.setNormalAlpha(0.7f)
            uidView?.showUid(userInfo?.uid ?: 0, aliasUid)
            hostNickView?.text = userInfo?.nick
            liveTimeView?.visibility = GONE
        }
        // Runs for both room types, so the fan count and avatar always come from userInfo, even in
        // a group room.
        fansNumView?.text = StringUtils.format2(HSingApplication.getResString(R.string.fans_count_d4), userInfo?.fansNum)
        hostHeadView?.setLRoomUser(userInfo)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_close_live_room -> {
                // Closing is signalled only by posting the value 6 to the close event, and whoever
                // observes it performs the close.
                mLiveViewModel.getCloseEvent().setValue(6)
            }
            R.id.iv_focus_host -> {
                if (LiveRoomJNI.isGroupRoom()) {
                    ViewModelProvider(LiveRoomService.getInstance().getStoreOwner()).get(LiveEventViewModel::class.java)
                            .post(LiveDialogHelper.DialogConstants.getCherishGroupDialog())
                } else {
                    // This checks the host uid against the focus list.
                    if (UserRelationManager.getInstance().isFocused(mLiveViewModel.micUser.getValue()?.uid ?: 0)) {
                        ViewModelProvider(LiveRoomService.getInstance().getStoreOwner()).get(LiveEventViewModel::class.java)
                                .post(LiveDialogHelper.DialogConstants.getCherishGroupDialog())
                    } else {
                        val userInfo = mLiveViewModel.micUser.getValue()
                        // Code 3111 is one of the codes subscribed in initViews, and bindFooter
                        // handles it; the mic user must be non-null here because of !!.
                        UserRelationManager.getInstance().focusAsync(userInfo?.uid!!, 3111)
                    }
                }
            }
            R.id.tv_send_gift_seat_num -> {
                ViewModelProvider(LiveRoomService.getInstance().getStoreOwner()).get(LiveEventViewModel::class.java)
                        .post(LiveDialogHelper.DialogConstants.getSendGiftSeatDialog())
            }
            // The host card opens only when LiveRoomJNI returns host info, and that info is read a
            // second time to build the post.
            R.id.cl_host_info -> if (LiveRoomJNI.getHostUserInfo() != null) {
                ViewModelProvider(LiveRoomService.getInstance().getStoreOwner()).get(LiveEventViewModel::class.java)
                        .post(LiveDialogHelper.showUserCardKey, LiveRoomJNI.getHostUserInfo()!!)
            }
            R.id.hp_guard_star ->{
                // Starts loading the guard rank for the current room before posting the dialog, so
                // the dialog and the load run together.
                liveGuardViewModel.loadGuardRank(LiveRoomJNI.getLRoomInfo().roomId)
                ViewModelProvider(LiveRoomService.getInstance().getStoreOwner()).get(LiveEventViewModel::class.java)
                        .post(LiveDialogHelper.DialogConstants.getGuardStarDialog())
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Balances the subscribe in initViews; without it the bus would keep calling bindFooter on
        // a detached view.
        EventBus.getDefault().unsubscribe(this)
        mainHandler.removeCallbacks(hideRunnable)
    }

    fun setSendGiftSeatNum(giftNum:Int?) {
        // A null count is shown as the text "null", because toString is called on the nullable
        // Int.
        sendGiftSeatNumView?.text = giftNum.toString()
        if (LiveRoomJNI.isGroupRoom()) {
            // In group rooms the same number also overwrites the name slot through the
            // online-count format.
            hostNickView?.text=StringUtils.format2(HSingApplication.getResString(R.string.kroom_online_num_d), giftNum)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // initViews must come first, because LiveData can deliver a stored value as soon as
        // observe is called, and the child fields have to be set by then.
        initViews()
        bindViewModels()
    }

    private fun initViews() {
        //订阅消息
        EventBus.getDefault().subscribe(this, 3111, 3112, -13)

        // Inflating with this as the parent attaches the layout's children directly inside this
        // ConstraintLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_room_top, this)
        hostInfoLayout = rootView?.findViewById(R.id.cl_host_info)
        hostHeadView = rootView?.findViewById(R.id.hpv_host)
        hostNickView = rootView?.findViewById(R.id.tv_host_nick_or_online_num)
        fansNumView = rootView?.findViewById(R.id.tv_host_fans_num)
        focusHostView = rootView?.findViewById(R.id.iv_focus_host)
        uidView = rootView?.findViewById(R.id.uv_host)
        closeButton = rootView?.findViewById(R.id.iv_close_live_room)
        sendGiftSeatNumView = rootView?.findViewById(R.id.tv_send_gift_seat_num)
        sendGiftSeatLayout = rootView?.findViewById(R.id.ll_send_gift_seat)
        liveTimeView = rootView?.findViewById(R.id.tv_live_time)
        sendGiftSeatScrollView = rootView?.findViewById(R.id.hsv_send_gift_seat)
        uidAndTimeLayout = rootView?.findViewById(R.id.cl_uid_and_time)
        guardStarView = rootView?.findViewById(R.id.hp_guard_star)

        focusHostView?.setOnClickListener(this)
        hostInfoLayout?.setOnClickListener(this)
        sendGiftSeatNumView?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
        guardStarView?.setOnClickListener(this)

        hostInfoLayout?.let {
            BackgroundBuilder.from(it)
                    .setSolidBackground(HSingApplication.getResColor(R.color.black_30), DensityUtils.dip2px(context, 43f))
        }

        sendGiftSeatNumView?.let {
            BackgroundBuilder.from(it)
                    .setSolidBackground(HSingApplication.getResColor(R.color.black_30), DensityUtils.dip2px(context, 43f))
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Top padding equal to the status bar height keeps the content below the status bar.
            setPaddingRelative(0, StatusBarUtils.getStatusBarHeight(HSingApplication.getInstance()), 0, 0)
        }

        sendGiftSeatScrollView?.viewTreeObserver?.addOnGlobalLayoutListener(this)

        // Hidden until setHostInfo is called.
        visibility = View.GONE

        // Darkens the top edge with a 20% black (0x33) gradient that fades to transparent toward
        // the bottom.
        BackgroundBuilder.from(this).setGradientBackground(intArrayOf(Color.parseColor("#33000000"), Color.parseColor("#00000000")), GradientDrawable.Orientation.TOP_BOTTOM, 0, 0f, 0, 0)
        uidAndTimeLayout?.let {
            BackgroundBuilder.from(it)
                .setSolidBackground(HSingApplication.getResColor(R.color.black_30), DensityUtils.dp2px(25f))
        }
        // Shows a default guard star image and frame until GuardStarObserver receives a current
        // guard star.
        guardStarView?.showGuardStarOne(R.drawable.ic_guard_star_default)
        guardStarView?.showGuardFrame()
    }

    override fun onGlobalLayout() {
        sendGiftSeatLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }

    private fun bindViewModels() {
        // Each observer gets this view and is tied to the lifecycle owner from getLifecycleOwner,
        // so updates stop when that owner is destroyed.
        mLiveTopViewModel.userList.observe(getLifecycleOwner(),
                TopUserListObserver(this))
        mLiveViewModel.micUser.observe(getLifecycleOwner(), TopUserObserver(this))
        mLiveTopViewModel.userNum.observe(getLifecycleOwner(), LiveTopViewIntObserver(this))
        mLiveTopViewModel.focusState.observe(getLifecycleOwner(), FocusStateObserver(this))
        mLiveViewModel.timeLong.observe(getLifecycleOwner(), TimeOffsetObserver(this))
        mLiveTopViewModel.timerState.observe(getLifecycleOwner(), TimeStopObserver(this))
        mLiveViewModel.clearModelOpenLive.observe(getLifecycleOwner(), OpenStateObserver(this))
        liveGuardViewModel.currentGuardStar.observe(getLifecycleOwner(),GuardStarObserver(this))
    }

    /**
     * For these codes, showToast set to true is treated as success and false as failure; a failure
     * only shows the event's errorMessage as a long toast.
     */
    override fun bindFooter(busEvent: EventBus.BusEvent?) {
        when (busEvent?.code) {
            // 3111 and -13 both mark the host as followed, sending notify type 0 through
            // LiveRoomJNI before updating focusState.
            3111, -13 -> {
                if (busEvent.showToast) {
                    LiveRoomJNI.sendNotify(0, 0, null)
                    mLiveTopViewModel.setFocused()
                } else {
                    Toast.makeText(context, busEvent.errorMessage, Toast.LENGTH_LONG).show()
                }
            }
            // 3112 is the unfollow path, sending notify type 4 and clearing focusState.
            3112 -> {
                if (busEvent.showToast) {
                    LiveRoomJNI.sendNotify(0, 4, null)
                    mLiveTopViewModel.setNotFocused()
                } else {
                    Toast.makeText(context, busEvent.errorMessage, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * 更新送礼位用户（最多5个）
     */
    fun populateGiftSeats(userInfos: List<LRoomUserInfo>?) {
        fadePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        // The gradient stops at 0, 0.35 and 1 of the 30dp height fall at 0dp, 10.5dp and 30dp,
        // going from transparent through black_5 to opaque black; DST_IN keeps the destination
        // only where this mask is opaque.
        fadePaint.shader = LinearGradient(0f, 0f, 0f, fadeHeight,
                intArrayOf(0, HSingApplication.getResColor(R.color.black_5), 0xff000000.toInt()),
                floatArrayOf(0f, 0.35f, 1f),
                Shader.TileMode.CLAMP)
        val canvas = Canvas()
        canvas.drawRect(0f, 0f, fadeWidth, fadeHeight, fadePaint)
        gradientMaskView?.draw(canvas)

        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val params2: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The seat count is capped at five, is zero for a null list, and otherwise equals the list
        // size: 3 users give 3 seats and 8 users give 5.
        var maxGiftersCount = 5

        if (userInfos == null) {
            maxGiftersCount = 0
        } else if (userInfos!!.size < maxGiftersCount) {
            maxGiftersCount = userInfos!!.size
        }
        // The scroll view must exist and have ConstraintLayout params, because the cast fails
        // otherwise.
        giftScrollParams = sendGiftSeatScrollView?.layoutParams as ConstraintLayout.LayoutParams
        // The seats are rebuilt from scratch on every call, so earlier seats never stay on screen.
        sendGiftSeatLayout?.removeAllViews()
        for (i in 0 until maxGiftersCount) {
            var userInfo: LRoomUserInfo? = if (userInfos != null) userInfos!![i] else null
            val view = LiveSendGiftSeatView(context)
            view?.setUserInfo(userInfo)
            // Each user must carry propers.contrib_coins, since the forced !! on the converted
            // value throws when either one is missing.
            view?.setGiftNum(userInfo?.propers?.contrib_coins?.toLong()!!)
            view?.setCallback(object : LiveSendGiftSeatView.OnSeatClickListener {
                override fun onSeatClick() {
                    // The click captures this seat's user and posts the gift rank dialog key with
                    // 0 and that user.
                    userInfo?.let {
                        ViewModelProvider(LiveRoomService.getInstance().getStoreOwner()).get(LiveEventViewModel::class.java)
                                .post(LiveDialogHelper.DialogConstants.showGiftRankList, 0, it)
                    }
                }
            })
            // Rankings are 1-based, matching the list order.
            view.setRanking(i + 1)
            // The first seat uses params2 with a 1dp start margin, and every later seat shares the
            // single params instance with an 8dp start margin.
            if (i == 0) {
                params2.setMarginStart(DensityUtils.dp2px(1f))
            } else {
                params.setMarginStart(DensityUtils.dp2px(8f))
            }
            // A lone seat instead gets 8dp on both sides, which replaces the 1dp start margin set
            // just above.
            if (maxGiftersCount == 1){
                params2.setMarginStart(DensityUtils.dp2px(8f))
                params2.setMarginEnd(DensityUtils.dp2px(8f))
            }
            if (i == 0) {
                sendGiftSeatLayout?.addView(view, params2)
            } else {
                sendGiftSeatLayout?.addView(view, params)
            }
        }
        // With a single seat the scroll view's own end margin drops to 0, because that seat
        // already carries an 8dp end margin; otherwise the scroll view keeps 8dp.
        if (maxGiftersCount == 1) {
            giftScrollParams?.setMarginEnd(DensityUtils.dp2px(0f))
        } else {
            giftScrollParams?.setMarginEnd(DensityUtils.dp2px(8f))
        }
        // Reassigning layoutParams makes the view pick up the changed margin.
        sendGiftSeatScrollView?.layoutParams = giftScrollParams
    }

}
