/*
 * Hosts the live room's animation layer over its own inflated layout, driving an AnimController
 * bound to the anim container. Setup observes LiveData from LiveAnimViewModel and FUToolsViewModel
 * through observer objects that hold this layout. It subscribes to EventBus code -11, passes each
 * event's Message to a Handler on this view, and a what of 13 sets normalGiftEvent from the
 * message's Bundle. handleGiftSent picks spine playback, SVGA/bundle playback or a config lookup
 * by which gift resource fields are empty. Detaching releases the controller, clears events, drops
 * pending messages and unsubscribes.
 */
package com.quavovo.hsing.room.live.views

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelLazy
import anim.host.FragmentHost
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.LiveAnimLayoutBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.LGiftInfo
import com.quavovo.hsing.model.LRoomUserInfo
import com.quavovo.hsing.room.live.LiveRoomFragment
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.base.getLifecycleOwner
import com.quavovo.hsing.room.live.viewmodel.LiveAnimViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.room.live.viewmodel.FUToolsViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4
import com.quavovo.hsing.utils.AnimController
import com.quavovo.hsing.utils.ConfigCache
import com.quavovo.hsing.utils.GiftResLoader
import com.quavovo.hsing.utils.LogUtil
import com.quavovo.hsing.utils.ResourceManager
import com.quavovo.hsing.utils.StringResolver
import com.quavovo.hsing.views.EnterBayWindowView
import com.quavovo.hsing.views.AppToast

class LiveAnimLayout : FrameLayout, Handler.Callback, EventBus.Subscriber {

    /**
     * Created on first access through ViewModelStoreProvider and ViewModelFactoryProvider rather
     * than through a fragment or activity.
     */
    private val liveAnimViewModel: LiveAnimViewModel by ViewModelLazy(LiveAnimViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    private val liveDialogViewModel: LiveEventViewModel by ViewModelLazy(LiveEventViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    val mLiveViewModel: LiveRoomViewModel4 by ViewModelLazy(LiveRoomViewModel4::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    private val mFUToolsViewModel: FUToolsViewModel by ViewModelLazy(FUToolsViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)

    //动画管理器
    val animController = AnimController()

    /**
     * Assigned only in onFinishInflate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: LiveAnimLayoutBinding

    /**
     * Set in setUpLiveAnim and reset to null on detach; bindFooter checks for null so events
     * arriving after detach are dropped.
     */
    var mHandler: Handler? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)


    /**
     * Returns true for every message, so the Handler's own handleMessage never runs. A what of 13
     * whose obj is not a Bundle or null throws ClassCastException.
     */
    override fun handleMessage(msg: Message): Boolean = when (msg.what) {
        // message carrying a gift Bundle
        13 -> {
            liveAnimViewModel.normalGiftEvent.setValue(msg.obj as Bundle?)
            true
        }
        else -> true
    }

    /**
     * Pending messages are removed and the handler is nulled before unsubscribing, so nothing
     * queued or forwarded later reaches the view models.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animController.release()
        liveAnimViewModel.clearEvents()
        mHandler?.run {
            removeCallbacksAndMessages(null)
            mHandler = null
        }
        EventBus.getDefault().unsubscribe(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout is attached to this view, and setUpLiveAnim runs after it because it reads
        // binding.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_live_anim_layout, this, true)
        setUpLiveAnim()
    }

    /**
     * The fragment's view fills this layout and goes on top of earlier children, since addView
     * appends. The same host is then handed to animController.
     */
    fun attachLiveFragment(liveFragment: LiveRoomFragment) {
        val host = FragmentHost()
        val size = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        size.gravity = Gravity.CENTER
        addView(liveFragment.initializeForView(host), size)
        animController.bindHost(host)
    }

    private fun setUpLiveAnim() {
        // Handler(this) uses the looper of the calling thread. It is created before the bus
        // subscription so bindFooter has a target.
        mHandler = Handler(this)
        animController.bindLayout(binding.animContainer)
        animController.setCallback(GiftFilter(this))
        liveAnimViewModel.normalGiftEvent.observe(getLifecycleOwner(), AnimBundleObserver(this))
        liveAnimViewModel.carLevel1Resource.observe(getLifecycleOwner(), AnimObjectObserver(this))
        liveAnimViewModel.carLevel2Resource.observe(getLifecycleOwner(), AnimSecondObserver(this))
        liveAnimViewModel.carLevel0Resource.observe(getLifecycleOwner(), EnterBayObserver(this))
        liveAnimViewModel.carEnterUser.observe(getLifecycleOwner(), CarLevelObserver(this))
        liveAnimViewModel.luckyBoxEvent.observe(getLifecycleOwner(), AnimStateObserver(this))
        liveAnimViewModel.myGiftEvent.observe(getLifecycleOwner(), GiftAnimObserver(this))

        mFUToolsViewModel.toolData.observe(getLifecycleOwner(), GiftToolObserver(this))
        mFUToolsViewModel.flagData.observe(getLifecycleOwner(), PlaybackStopObserver.INSTANCE)
        // listen for gift messages posted through the event bus
        EventBus.getDefault().subscribe(this, -11)
        binding.msgItemLayout.msgItemView.setMsgItemType(EnterBayWindowView.RoomType2.L_ROOM)
        binding.extraMsgItemLayout.msgItemView.setMsgItemType(EnterBayWindowView.RoomType2.L_ROOM)
        binding.enterBayWindow.setMsgType(EnterBayWindowView.RoomType2.L_ROOM)
    }

    /**
     * Returns without playing when no resource resolves or its type is neither "svga" nor
     * "bundle". A missing sender or receiver gives uid 0 and a null head image param.
     */
    private fun playSvga(gift: LGiftInfo, from: LRoomUserInfo?, to: LRoomUserInfo?, giftNum: Int) {
        val animResrc = ResourceManager.getInstance().resolveResource(gift.id, gift.resource_new)
        if (animResrc == null || "svga" != animResrc.type && "bundle" != animResrc.type) {
            return
        }
        animResrc.fromUid = from?.uid ?: 0
        animResrc.toUid = to?.uid ?: 0
        animResrc.putParam("user1", from?.smallHeadImg)
        animResrc.putParam("user2", to?.smallHeadImg)
        animResrc.putParam("text", gift.extra_text)
        animResrc.role = mLiveViewModel.roleType
        // The same resource object is enqueued once per gift: giftNum 3 gives three enqueues,
        // while 0 or a negative count gives none.
        for (i in 0 until giftNum) {
            animController.bindLayout(binding.animContainer)
            animController.enqueue(animResrc)
        }
    }

    /**
     * Only code -11 is handled, and extraB must hold a Message or the cast throws.
     */
    override fun bindFooter(event: EventBus.BusEvent) {
        if (event.code == -11 && null != mHandler) {
            mHandler!!.sendMessage(event.extraB as Message)
        }
    }

    /**
     * A missing "num" reads as 0, which shows the gift but enqueues no animation.
     */
    fun handleGiftSent(bundle: Bundle) {
        val from: LRoomUserInfo? = bundle.getSerializable("from") as LRoomUserInfo?
        val to: LRoomUserInfo? = bundle.getSerializable("to") as LRoomUserInfo?
        val gift: LGiftInfo? = bundle.getSerializable("gift") as LGiftInfo?
        val giftNum = bundle.getInt("num")
        // A missing gift stops here, before anything is shown.
        if (gift == null) {
            return
        }
        // The gift display is shown before, and regardless of, any animation choice below.
        binding.giftShowView.showGift(gift, giftNum, from, to)
        // resource_url takes priority: a non-empty resource_url plays spine even if resource_new
        // is set. With resource_url empty and resource_new set, SVGA plays. With both empty, only
        // fillLiveGiftResource runs.
        when {
            TextUtils.isEmpty(gift.resource_url) -> {
                when {
                    TextUtils.isEmpty(gift.resource_new) -> {
                        LogUtil.debug("LiveAnimLayout", "no anim")
                        ConfigCache.getInstance().fillLiveGiftResource(gift)
                    }
                    else -> {
                        LogUtil.debug("LiveAnimLayout", "svga " + gift.resource_new)
                        playSvga(gift, from, to, giftNum)
                    }
                }
            }
            else -> {
                LogUtil.debug("LiveAnimLayout", "spine " + gift.resource_url)
                playSpine(gift, from, to, giftNum)
            }
        }

    }

    /**
     * When the loader returns no resource or one lacking path or fileName, a download-failed toast
     * is shown and nothing is enqueued.
     */
    private fun playSpine(gift: LGiftInfo, from: LRoomUserInfo?, to: LRoomUserInfo?, giftNum: Int) {
        val resource = GiftResLoader.getInstance().getResInfoOrDownload(gift.resource_idx, gift.resource_url)
        if (resource == null || TextUtils.isEmpty(resource.path) || TextUtils.isEmpty(resource.fileName)) {
            AppToast.showText(context, StringResolver.getInstance().getString(R.string.resource_download_failed))
            return
        }
        // Unlike playSvga, only the uids are set here, with no head image, text or role params.
        resource.fromUid = from?.uid ?: 0
        resource.toUid = to?.uid ?: 0

        for (i in 0 until giftNum) {
            animController.bindLayout(binding.animContainer)
            animController.enqueue(resource)
        }
    }

    /**
     * A missing "id" reads as 0, and that value is what reaches lastGiftId in the last branch.
     */
    fun handleResult(bundle: Bundle) {
        val rescode = bundle.getInt("rescode")
        val reason = bundle.getString("reason")
        val giftId = bundle.getInt("id")
        // The branches are checked in order: rescode 10022 posts the pay dialog even when reason
        // is non-empty. A non-empty reason is shown as a toast, and only otherwise is lastGiftId
        // updated.
        when {
            rescode == 10022 -> {
                liveDialogViewModel.postEvent(LiveDialogHelper.DialogConstants.getPayDialogType(), StringResolver.getInstance().getString(R.string.error_10022),
                        StringResolver.getInstance().getString(R.string.cancel), true,
                        StringResolver.getInstance().getString(R.string.go_to_pay), InsufficientBalanceAction(this))
            }
            !TextUtils.isEmpty(reason) -> AppToast.showText(HSingApplication.getAppContext(), reason)
            else -> liveAnimViewModel.lastGiftId.setValue(giftId)
        }
    }
}
