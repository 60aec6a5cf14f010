/*
 * Builds the bottom bar of a live room: a horizontal list of icon buttons, plus the gift record,
 * send gift and dynamic config views. Which buttons show is kept in the ordered buttons map.
 * handleState rewrites those flags for a state id and sends the shown subset to the adapter, whose
 * taps come back through onResult. Clicks on views and on bar buttons become dialog events on the
 * event view model or changes to other shared view models. onFinishInflate creates the binding and
 * registers the observers, so the view must be inflated from XML before any state is handled.
 */
package com.quavovo.hsing.room.live.views

import JNI.pack.LiveRoomJNI
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.LayoutLiveBottomViewBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.room.live.adapter.LiveBottomBtnAdapter
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.base.ResultCallback
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.base.getLifecycleOwner
import com.quavovo.hsing.room.live.bean.LiveActivityBean
import com.quavovo.hsing.room.live.bean.LiveBottomBtnBean
import com.quavovo.hsing.room.live.viewmodel.CallListViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4
import com.quavovo.hsing.room.live.viewmodel.RoomEventViewModel
import com.quavovo.hsing.room.live.viewmodel.RoomStateViewModel
import com.quavovo.hsing.ui.util.getValueNotNull
import com.quavovo.hsing.ui.util.setGone
import com.quavovo.hsing.ui.util.setVisible

class LiveBottomView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ResultCallback<LiveBottomBtnBean>, View.OnClickListener {

    companion object {

        //id计数
        private var counterA = 0
        private var counterB = 0

        /**
         * This is a post-increment: each call returns the current count and then raises it, so the
         * first id is 0.
         */
        private fun nextAId(): Int {
            return counterA++
        }

        private fun nextBId(): Int {
            return counterB++
        }

        //A表示按钮事件
        private val moreButtonId = nextAId()
        /**
         * Ids follow declaration order: more 0, beauty 1, chat 2, mic 3, choseSong 4,
         * exitClearMode 5. Reordering these lines renumbers them.
         */
        val beautyButtonId = nextAId()
        private val chatButtonId = nextAId()
        val micButtonId = nextAId()
        private val choseSongButtonId = nextAId()
        private val exitClearModeButtonId = nextAId()

        //B表示界面样式状态
        val showStateId = nextBId()
        /**
         * States use a separate counter: show 0, hide 1, update 2, clearMode 3, dynamicIcon 4.
         * These numbers overlap the button ids, so handleState matches only state ids and onResult
         * matches only button ids.
         */
        val hideStateId = nextBId()
        private val updateButtonStateId = nextBId()
        val clearModeStateId = nextBId()
        val dynamicIconStateId = nextBId()

    }

    /**
     * Each view model is created or fetched only on first access, through ViewModelStoreProvider
     * and ViewModelFactoryProvider.
     */
    private val liveBottomViewModel by ViewModelLazy(RoomEventViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    private val liveDialogViewModel by ViewModelLazy(LiveEventViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    private val liveChatInputViewModel by ViewModelLazy(RoomStateViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    private val liveDynamicConfigViewModel by ViewModelLazy(LiveRoomViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    private val liveViewModel by ViewModelLazy(LiveRoomViewModel4::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    val linkViewModel by ViewModelLazy(CallListViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    lateinit var binding: LayoutLiveBottomViewBinding
    /**
     * Read by onClick. While it is null, a tap on the dynamic config icon posts no event.
     */
    var activityBean: LiveActivityBean? = null
    /**
     * Keys are the button ids. Insertion order is the bar's left-to-right order, because
     * submitVisibleButtons filters the values in map order.
     */
    val buttons: LinkedHashMap<Int, LiveBottomBtnBean> = LinkedHashMap()
    private lateinit var adapter: LiveBottomBtnAdapter

    /**
     * This block must stay below the buttons declaration, since Kotlin runs property initialisers
     * and init blocks in the order they are declared.
     */
    init {
        //初始化参数
        buttons[moreButtonId] = LiveBottomBtnBean(moreButtonId, R.drawable.live_bottom_more, true)
        buttons[beautyButtonId] = LiveBottomBtnBean(beautyButtonId, R.drawable.live_bottom_beauty, false)
        buttons[chatButtonId] = LiveBottomBtnBean(chatButtonId, R.drawable.live_bottom_chat, true)
        buttons[micButtonId] = LiveBottomBtnBean(micButtonId, R.drawable.live_bottom_mic, false)
        buttons[choseSongButtonId] = LiveBottomBtnBean(choseSongButtonId, R.drawable.live_bottom_chose_song, false)
        buttons[exitClearModeButtonId] =
            LiveBottomBtnBean(exitClearModeButtonId, R.drawable.live_bottom_exit_clear_mode, false)
    }

    private fun initViews() {
        // Seeds isAnchor from the host flag. Show and hide states later overwrite it.
        binding.isAnchor = liveViewModel.isHost
        // The adapter reports taps back through this view's onResult.
        adapter = LiveBottomBtnAdapter(this)
        binding.recyclerview.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.recyclerview.adapter = adapter
        binding.recyclerview.setHasFixedSize(true)
        binding.giftRecord.setOnClickListener(this)
        binding.sendGift.setOnClickListener(this)
        binding.dynamicConfigIcon.setOnClickListener(this)
        // The bar stays hidden until a show or hide state makes the root visible. clearModeStateId
        // does not change root visibility.
        binding.root.visibility = View.GONE

        // The adapter is assigned above, before these registrations. LiveData hands its current
        // value to an observer once the owner is active, so any observer that reaches
        // submitVisibleButtons needs the lateinit adapter to exist.
        liveBottomViewModel.messageQueue.observe(getLifecycleOwner(), BottomListObserver(this))
        liveDynamicConfigViewModel.activity.observe(getLifecycleOwner(), ActivityBannerObserver(this))
        liveViewModel.clearModelOpenLive.observe(getLifecycleOwner(), ClearModeStateObserver(this))
        linkViewModel.micEnabled.observe(getLifecycleOwner(), BottomStateObserver(this))
        linkViewModel.callUsers.observe(getLifecycleOwner(), ApplicantCountObserver(this))
        linkViewModel.callActive.observe(getLifecycleOwner(), BottomUnreadObserver(this))
        linkViewModel.currentUid.observe(getLifecycleOwner(), ShowOwnerObserver(this))
    }

    fun submitVisibleButtons() {
        // Example: after hideStateId with the mic enabled, the list is more, chat, mic.
        adapter.setData(buttons.values.filter { it.isShow })
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // A null view, or an id not listed here, goes only to the tracking call.
        when (v?.id) {
            R.id.gift_record -> liveDialogViewModel.postEvent(LiveDialogHelper.keys.giftRecord)
            R.id.send_gift -> liveDialogViewModel.postEvent(LiveDialogHelper.keys.sendGift, LiveRoomJNI.a())
            R.id.dynamic_config_icon -> activityBean?.let {
                liveDialogViewModel.postEvent(LiveDialogHelper.showWebPageKey, it.target_url, it.ratio)
            }
        }
        // Every click, matched or not, is reported to the Sensors analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout is inflated and attached to this FrameLayout. onFinishInflate runs only for
        // XML inflation, so an instance built in code never gets a binding or observers.
        binding =
            DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_live_bottom_view, this, true)
        initViews()
    }

    fun handleState(id: Pair<Int, List<Any>>) {
        when (id.first) {
            showStateId -> {
                binding.root.visibility = View.VISIBLE
                // host is forced to true here regardless of liveViewModel.isHost. Later checks of
                // binding.isAnchor follow the last state applied.
                binding.isAnchor = true
                buttons.forEach { entry ->
                    entry.value.isShow = when (entry.key) {
                        moreButtonId -> true
                        beautyButtonId -> true
                        chatButtonId -> true
                        choseSongButtonId -> true
                        micButtonId -> true
                        else -> false
                    }
                }
                submitVisibleButtons()
            }
            hideStateId -> {
                // The hide state still makes the bar visible. It only narrows the buttons and
                // clears isAnchor.
                binding.root.visibility = View.VISIBLE
                binding.isAnchor = false
                buttons.forEach { entry ->
                    entry.value.isShow = when (entry.key) {
                        moreButtonId -> true
                        chatButtonId -> true
                        // The mic button follows micEnabled, with true passed as the fallback for
                        // an unset value.
                        micButtonId -> linkViewModel.micEnabled.getValueNotNull(true)
                        else -> false
                    }
                }
                submitVisibleButtons()
            }
            updateButtonStateId -> {
                // Expects a list of [buttonId, Boolean], e.g. listOf(beautyButtonId, true) marks
                // beauty as shown. Fewer than two items, or a non-Boolean second item, throws. An
                // unknown id changes nothing but the list is still resubmitted.
                buttons[id.second[0]]?.isShow = id.second[1] as Boolean
                submitVisibleButtons()
            }
            clearModeStateId -> {
                // Only the exit button stays. Send gift is left as it was, and isAnchor is
                // untouched, so a later dynamic icon state can bring back the previous set.
                buttons.forEach { entry -> entry.value.isShow = entry.key == exitClearModeButtonId }
                binding.giftRecord.setGone()
                binding.dynamicConfigIcon.setGone()
                submitVisibleButtons()
            }
            dynamicIconStateId -> {
                // Re-applies whichever of show or hide last set isAnchor, or the initial host flag
                // if neither has run. The !! throws if isAnchor is still null.
                if (binding.isAnchor!!) {
                    handleState(Pair(showStateId, emptyList()))
                } else {
                    handleState(Pair(hideStateId, emptyList()))
                }
                // The icon is shown only once it holds a drawable.
                if (binding.dynamicConfigIcon.drawable != null) {
                    binding.dynamicConfigIcon.setVisible()
                }
            }
        }
    }

    override fun onResult(t: LiveBottomBtnBean) {
        when (t.id) {
            micButtonId -> {
                // A host opens linkMic when linkViewModel reports a current user, and hostLinkMic
                // otherwise. Non-hosts always get linkMic.
                if (binding.isAnchor!!) {
                    if (linkViewModel.hasCurrentUser()) {
                        liveDialogViewModel.postEvent(LiveDialogHelper.keys.linkMic)
                    } else {
                        liveDialogViewModel.postEvent(LiveDialogHelper.keys.hostLinkMic)
                    }
                } else {
                    liveDialogViewModel.postEvent(LiveDialogHelper.keys.linkMic)
                }
            }
            moreButtonId -> {
                liveDialogViewModel.postEvent(LiveDialogHelper.keys.more)
            }
            beautyButtonId -> {
                liveDialogViewModel.postEvent(LiveDialogHelper.keys.beauty)
            }
            chatButtonId -> {
                liveChatInputViewModel.openMic()
            }
            choseSongButtonId -> {
                liveDialogViewModel.postEvent(LiveDialogHelper.keys.choseSong)
            }
            exitClearModeButtonId -> {
                // Writing false comes back through the ClearModeStateObserver registered in
                // initViews. Setting value directly like this needs the main thread.
                liveViewModel.clearModelOpenLive.value = false
            }
        }
    }

}
