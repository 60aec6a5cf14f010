/*
 * Builds a bottom sheet of extra live-room actions shown in a grid, plus a horizontal strip of
 * operations activities. The list of action entries is fixed at construction: hosts get the full
 * set, while other users get mode, clean screen and share, plus settings for role 400.
 * onActivityCreated wires both adapters, adds or removes the ear-monitor entry depending on
 * whether a wired headset or Bluetooth device is connected, and hands the lists to the adapters.
 * Taps come back through onResult and onActivityClick. These either start another flow and
 * dismiss, or toggle a state in place, rewrite the tapped entry's icon and title, and refresh the
 * grid.
 */
package com.quavovo.hsing.room.live.dialog

import JNI.pack.LiveRoomJNI
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelLazy
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.LayoutDialogLiveMoreFuncBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.agora.engine.AgoraVideoController
import com.quavovo.hsing.room.live.adapter.LiveActivityAdapter
import com.quavovo.hsing.room.live.adapter.LiveMoreFuncAdapter
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.base.ResultCallback
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.bean.LiveActivityBean
import com.quavovo.hsing.room.live.bean.LiveMoreFuncBean
import com.quavovo.hsing.room.live.ui.LiveManagerActivity
import com.quavovo.hsing.room.live.ui.LiveSettingActivity
import com.quavovo.hsing.room.live.viewmodel.InviteViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveAwardViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveMsgViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4
import com.quavovo.hsing.ui.util.getStringById
import com.quavovo.hsing.utils.BluetoothUtils
import com.quavovo.hsing.utils.FaceEffectManager
import com.quavovo.hsing.utils.SettingsStore

/**
 * Serves as the click callback for both adapters: LiveMoreFuncAdapter reports grid taps through
 * onResult, and LiveActivityAdapter reports activity taps through onActivityClick.
 */
class LiveMoreFuncDialog : DialogFragment(), ResultCallback<LiveMoreFuncBean>,
    LiveActivityAdapter.LiveActivityClickListener<LiveActivityBean> {
    /**
     * Assigned in onCreateView; because it is lateinit, any access before that throws.
     */
    lateinit var binding: LayoutDialogLiveMoreFuncBinding
    /**
     * Created in onActivityCreated, so the onResult branches that refresh it rely on the view
     * already being set up.
     */
    internal lateinit var liveMoreFuncAdapter: LiveMoreFuncAdapter
    lateinit var liveActivityAdapter: LiveActivityAdapter
    /**
     * Each view model is resolved lazily from ViewModelStoreProvider and ViewModelFactoryProvider,
     * not from this fragment's own store.
     */
    private val liveRoomViewModel: LiveRoomViewModel4 by ViewModelLazy(
        LiveRoomViewModel4::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )
    private val liveMsgViewModel by ViewModelLazy(
        LiveMsgViewModel::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )
    private val navigationViewModel by ViewModelLazy(
        LiveEventViewModel::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )
    private val dialogViewModel by ViewModelLazy(
        InviteViewModel::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )
    private val stateViewModel by ViewModelLazy(
        LiveAwardViewModel::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )
    private val messageViewModel by ViewModelLazy(
        LiveRoomViewModel::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )

    /**
     * Grid entries in display order. onResult mutates entries in place, and after each change the
     * same list is handed back to the adapter.
     */
    internal val funcBeans = mutableListOf<LiveMoreFuncBean>()
    val activityBeans = mutableListOf<LiveActivityBean>()//运营活动
    /**
     * Read once during construction, which forces the lazy liveRoomViewModel to resolve before the
     * init block runs. A host change after creation does not reshape this dialog.
     */
    private val isFullFuncSet = liveRoomViewModel.isHost
    /**
     * Holds the settings entry added for non-host users with role 400 and stays null otherwise. It
     * is internal, so other code in the module can reach the same instance.
     */
    internal var settingsBean: LiveMoreFuncBean? = null

    /**
     * Runs after the property initializers above it, so isFullFuncSet is already set when the
     * entry set is chosen. The host order is sticker, face, hand, clean screen, camera, mirror,
     * ear monitor, red envelope, screen scale, invite, settings, share. The ear monitor therefore
     * sits at index 6, which onActivityCreated relies on when it re-inserts it.
     */
    init {
        if (isFullFuncSet) {
            funcBeans.add(
                LiveMoreFuncBean(
                    stickerFuncId,
                    R.drawable.live_func_switch_sticker,
                    getStringById(R.string.fu_sticker)
                )
            )
            funcBeans.add(
                LiveMoreFuncBean(
                    faceFuncId,
                    R.drawable.live_func_switch_face,
                    getStringById(R.string.fu_face_tools)
                )
            )
            funcBeans.add(
                LiveMoreFuncBean(
                    handFuncId,
                    R.drawable.live_func_switch_hand,
                    getStringById(R.string.fu_hand_tools)
                )
            )
            funcBeans.add(
                LiveMoreFuncBean(
                    cleanScreenFuncId,
                    R.drawable.live_func_clean_screen,
                    getStringById(R.string.live_clean_screen)
                )
            )
            funcBeans.add(
                LiveMoreFuncBean(
                    cameraFuncId,
                    R.drawable.live_func_switch_camera,
                    getStringById(R.string.live_switch_camera)
                )
            )
            // Icon and label reflect the mirror state at creation. Because isMirrorEnabled already
            // checks isVideoEnabled, the entry shows the enabled look only when the front camera
            // is active and mirroring is on.
            val btnMirror = LiveMoreFuncBean(
                mirrorFuncId,
                if (isVideoEnabled() && isMirrorEnabled()) R.drawable.live_func_mirror else R.drawable.live_func_mirror_disable,
                getStringById(if (isVideoEnabled() && isMirrorEnabled()) R.string.live_open else R.string.live_close)
            )
            funcBeans.add(btnMirror)
            // The entry advertises the opposite action. When ear monitoring is stored as on, it
            // shows the close icon and text; otherwise it shows the open ones.
            val btnEarMonitor = LiveMoreFuncBean(
                earMonitorFuncId,
                if (isEarMonitorOn()) R.drawable.ear_mon_close else R.drawable.ear_mon_open,
                getStringById(if (isEarMonitorOn()) R.string.ear_mon_close else R.string.ear_mon_open)
            )
            funcBeans.add(btnEarMonitor)
            funcBeans.add(
                LiveMoreFuncBean(
                    redEnvelopeFuncId,
                    R.drawable.live_func_send_red_packed,
                    getStringById(R.string.red_envelope)
                )
            )
            // Same inverted pattern: when visibleLive is true the entry offers unscale, and when
            // it is false or unset it offers scale.
            val btnVisible = LiveMoreFuncBean(
                screenScaleFuncId,
                if (isScreenScaled()) R.drawable.live_func_screen_unscale else R.drawable.live_func_screen_scale,
                getStringById(if (isScreenScaled()) R.string.live_screen_unscale else R.string.live_screen_scale)
            )
            funcBeans.add(btnVisible)
            funcBeans.add(
                LiveMoreFuncBean(
                    inviteFuncId,
                    R.drawable.live_func_live_invite,
                    getStringById(R.string.live_live_start)
                )
            )
            funcBeans.add(
                LiveMoreFuncBean(
                    settingsFuncId,
                    R.drawable.live_func_live_settings,
                    getStringById(R.string.live_manager_settings)
                )
            )
            funcBeans.add(
                LiveMoreFuncBean(
                    shareFuncId,
                    R.drawable.live_func_share,
                    getStringById(R.string.share)
                )
            )
        } else {
            // The icon and title name the mode a tap switches to: with video enabled it offers
            // audio mode, otherwise video mode. onResult later tells the state apart by comparing
            // redId with the video-mode drawable.
            val funBean = LiveMoreFuncBean(
                modeFuncId,
                if (AgoraVideoController.getInstance().isVideoEnabled) R.drawable.live_func_audio_mode else R.drawable.live_func_video_mode,
                getStringById(if (AgoraVideoController.getInstance().isVideoEnabled) R.string.live_audio_mode else R.string.live_video_mode)
            )
            funcBeans.add(funBean)
            funcBeans.add(
                LiveMoreFuncBean(
                    cleanScreenFuncId,
                    R.drawable.live_func_clean_screen,
                    getStringById(R.string.live_clean_screen)
                )
            )
            funcBeans.add(
                LiveMoreFuncBean(
                    shareFuncId,
                    R.drawable.live_func_share,
                    getStringById(R.string.share)
                )
            )

            // The role is read from the native room layer for the current user. Only the value 400
            // adds the settings entry, so other non-host roles never see it.
            val role = LiveRoomJNI.getRoomUserInfo(LiveRoomJNI.getMyUid()).role
            if (role == 400) {
                settingsBean = LiveMoreFuncBean(
                    settingsFuncId,
                    R.drawable.live_func_live_settings,
                    getStringById(R.string.live_manager_settings)
                )
                funcBeans.add(settingsBean!!)
            }
        }
    }

    /**
     * Runs after onCreateView, so binding is ready here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        liveMoreFuncAdapter = LiveMoreFuncAdapter(this)
        // With six columns, the twelve host entries fill two rows, and the three or four non-host
        // entries fit in one.
        binding.rvFunc.layoutManager = GridLayoutManager(context, 6)
        binding.rvFunc.adapter = liveMoreFuncAdapter
        binding.rvFunc.setHasFixedSize(true)
        binding.rvFunc.isNestedScrollingEnabled = false

        liveActivityAdapter = LiveActivityAdapter(this)
        binding.rvActivity.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.rvActivity.adapter = liveActivityAdapter
        binding.rvActivity.setHasFixedSize(true)

        // Only the host set has an ear-monitor entry. Both branches search for it before acting,
        // so running this again leaves at most one copy.
        if (isFullFuncSet) {
            val audioManager =
                HSingApplication.getInstance().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (!audioManager.isWiredHeadsetOn && !BluetoothUtils.isBluetoothConnected()) {
                val size = funcBeans.size
                for (i in 0 until size) {
                    if (funcBeans[i].id == earMonitorFuncId) {
                        // The break right after removeAt matters: continuing the loop would walk
                        // indices past the shortened list.
                        funcBeans.removeAt(i)
                        break
                    }
                }
            } else {
                val size = funcBeans.size
                var hasEarMonitor = false
                for (i in 0 until size) {
                    if (funcBeans[i].id == earMonitorFuncId) {
                        hasEarMonitor = true
                        break
                    }
                }
                if (!hasEarMonitor) {
                    val btnEarMonitor = LiveMoreFuncBean(
                        earMonitorFuncId,
                        if (isEarMonitorOn()) R.drawable.ear_mon_close else R.drawable.ear_mon_open,
                        getStringById(if (isEarMonitorOn()) R.string.ear_mon_close else R.string.ear_mon_open)
                    )
                    // Index 6 places the entry back after the six that precede it in host order
                    // (sticker through mirror). This needs at least six entries, which the host
                    // set built in init provides.
                    funcBeans.add(6, btnEarMonitor)
                }
            }
        }
        // An empty grid is hidden rather than shown blank.
        if (funcBeans.isEmpty()) binding.rvFunc.visibility = View.GONE else {
            binding.rvFunc.visibility = View.VISIBLE
            liveMoreFuncAdapter.setData(funcBeans)
        }
        // activityBeans starts empty, so the activity strip is hidden at first. setData runs
        // either way, so the adapter receives this same list instance.
        binding.rvActivity.visibility =
            if (activityBeans.isEmpty()) View.GONE else View.VISIBLE
        liveActivityAdapter.setData(activityBeans)

        // Observed with viewLifecycleOwner, so the subscription ends when the view is destroyed.
        messageViewModel.activities.observe(viewLifecycleOwner, ActivityListObserver(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.KRoomModeDialog)
        // Registered with the fragment itself as lifecycle owner, so it lasts until the fragment
        // is destroyed rather than only while the view exists.
        liveRoomViewModel.micIndexLive.observe(this, SettingsVisibilityObserver(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<LayoutDialogLiveMoreFuncBinding>(
            inflater, R.layout.layout_dialog_live_more_func, container, false
        )

        return binding.root
    }

    /**
     * The dialog window exists by onStart, so its attributes are set here. The dialog spans the
     * full width, sits at the bottom, sizes to its content and dims what is behind it by 0.2.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val lp = it.attributes
            lp.dimAmount = 0.2f
            lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.BOTTOM
            it.attributes = lp
        }
    }

    // more function handle
    override fun onResult(t: LiveMoreFuncBean) {

        // Dispatches on the entry id. Actions that open another screen, dialog or event dismiss
        // this dialog. Mode, camera, mirror and ear-monitor taps keep it open and refresh the grid
        // to show the new state.
        when (t.id) {
            stickerFuncId -> {
                FaceEffectManager.getInstance().showStickerDialog(parentFragmentManager)
                dismiss()
            }

            faceFuncId -> {
                FaceEffectManager.getInstance().showFaceTools(parentFragmentManager)
                dismiss()
            }

            handFuncId -> {
                FaceEffectManager.getInstance().showHandTools(parentFragmentManager)
                dismiss()
            }

            modeFuncId -> {
                // only the first entry is looked at; the mode entry is added first
                for (funcBean in funcBeans) {
                    if (funcBean.id == modeFuncId) {
                        // The drawable doubles as the state. The video-mode icon means audio mode
                        // is active, so a tap unmutes video, sets giftPanelOpen to false and flips
                        // the entry to offer audio mode; the other branch does the reverse.
                        if (funcBean.redId == R.drawable.live_func_video_mode) {
                            AgoraVideoController.getInstance().setVideoMuted(false)
                            liveRoomViewModel.giftPanelOpen.value = false
                            funcBean.redId = R.drawable.live_func_audio_mode
                            funcBean.title = getStringById(R.string.live_audio_mode)
                        } else {
                            AgoraVideoController.getInstance().setVideoMuted(true)
                            liveRoomViewModel.giftPanelOpen.value = true
                            funcBean.redId = R.drawable.live_func_video_mode
                            funcBean.title = getStringById(R.string.live_video_mode)
                        }
                    }
                    break
                }
                liveMoreFuncAdapter.setData(funcBeans)
            }

            cleanScreenFuncId -> {
                liveRoomViewModel.clearModelOpenLive.value = true
                dismiss()
            }

            // After the switch, the mirror entry is relabelled because isVideoEnabled follows the
            // front camera. For example, moving to the back camera makes it false, so the mirror
            // entry shows the disabled icon and close label even if mirroring was on.
            cameraFuncId -> {
                AgoraVideoController.getInstance().switchCamera()
                for (funcBean in funcBeans) {
                    if (funcBean.id == mirrorFuncId) {
                        funcBean.title =
                            getStringById(if (isVideoEnabled() && isMirrorEnabled()) R.string.live_open else R.string.live_close)
                        funcBean.redId =
                            if (isVideoEnabled() && isMirrorEnabled()) R.drawable.live_func_mirror else R.drawable.live_func_mirror_disable
                        break
                    }
                }
                liveMoreFuncAdapter.setData(funcBeans)
            }

            mirrorFuncId -> {
                // With the back camera active, a tap changes nothing, shows no message and leaves
                // the dialog open.
                if (!isVideoEnabled()) return
                if (isMirrorEnabled()) {
                    AgoraVideoController.getInstance().setMirror(false)
                    navigationViewModel.postEvent(
                        LiveDialogHelper.showPopupKey,
                        getStringById(R.string.live_mirror_close)
                    )
                } else {
                    AgoraVideoController.getInstance().setMirror(true)
                    navigationViewModel.postEvent(
                        LiveDialogHelper.showPopupKey,
                        getStringById(R.string.live_mirror_open)
                    )
                }
                // Labels are recomputed by reading the controller back after setMirror, not from
                // the branch taken, so they show whatever state the controller reports.
                for (funcBean in funcBeans) {
                    if (funcBean.id == mirrorFuncId) {
                        funcBean.title =
                            getStringById(if (isVideoEnabled() && isMirrorEnabled()) R.string.live_open else R.string.live_close)
                        funcBean.redId =
                            if (isVideoEnabled() && isMirrorEnabled()) R.drawable.live_func_mirror else R.drawable.live_func_mirror_disable
                    }
                }
                liveMoreFuncAdapter.setData(funcBeans)
            }

            // The label is set from the state before the toggle, so it already names the opposite
            // action. For example, with visibleLive true the entry now offers scale;
            // setVisible(false) then applies the change and the dialog closes.
            screenScaleFuncId -> {
                for (funcBean in funcBeans) {
                    if (funcBean.id == screenScaleFuncId) {
                        funcBean.title =
                            getStringById(if (isScreenScaled()) R.string.live_screen_scale else R.string.live_screen_unscale)
                        funcBean.redId =
                            if (isScreenScaled()) R.drawable.live_func_screen_scale else R.drawable.live_func_screen_unscale
                        break
                    }
                }
                liveMoreFuncAdapter.setData(funcBeans)
                val visible = isScreenScaled()
                liveMsgViewModel.setVisible(!visible)
                dismiss()
            }

            // The invite view model decides whether a dialog was shown, and this menu closes only
            // when it returns true.
            inviteFuncId -> {
                if (dialogViewModel.showInviteDialog()) dismiss()
            }

            // Opens LiveSettingActivity with the user's role, the current room id and the ROOM_IN
            // entry value as extras.
            settingsFuncId -> {
                val role = LiveRoomJNI.getRoomUserInfo(LiveRoomJNI.getMyUid()).role
                val intent = Intent(context, LiveSettingActivity::class.java)
                    .putExtra("role", role)
                val roomInfo = LiveRoomJNI.getLRoomInfo()
                startActivity(
                    intent.putExtra(
                        "rid",
                        roomInfo.roomId
                    ).putExtra("from", LiveManagerActivity.RoomEntry.ROOM_IN.value)
                )
                dismiss()
            }

            shareFuncId -> {
                navigationViewModel.postEvent(LiveDialogHelper.showShareKey)
                dismiss()
            }

            redEnvelopeFuncId -> {
                navigationViewModel.postEvent(LiveDialogHelper.showRedRacketConfigKey)
                dismiss()
            }

            // The stored flag and the loudspeaker setting change together. The entry is then
            // relabelled from the newly stored value, and the whole adapter is notified even
            // though only one row changed.
            earMonitorFuncId -> {
                if (isEarMonitorOn()) {
                    SettingsStore.getInstance().putBoolean("key_ear_monitoring", false)
                    AgoraVideoController.getInstance().setLoudspeaker(false)
                } else {
                    SettingsStore.getInstance().putBoolean("key_ear_monitoring", true)
                    AgoraVideoController.getInstance().setLoudspeaker(true)
                }
                for (funcBean in funcBeans) {
                    if (funcBean.id == earMonitorFuncId) {
                        funcBean.title =
                            getStringById(if (isEarMonitorOn()) R.string.ear_mon_close else R.string.ear_mon_open)
                        funcBean.redId =
                            if (isEarMonitorOn()) R.drawable.ear_mon_close else R.drawable.ear_mon_open
                        liveMoreFuncAdapter.notifyDataSetChanged()
                        break
                    }
                }
            }
        }
    }

    /**
     * Entries without a target_url are ignored and the dialog stays open. Otherwise the URL and
     * its ratio are posted as a web-page event, and the dialog closes.
     */
    override fun onActivityClick(t: LiveActivityBean) {
        t.target_url?.let {
            navigationViewModel.postEvent(LiveDialogHelper.showWebPageKey, it, t.ratio)
            dismiss()
        }
    }

    /**
     * Returns whether the front camera is active, so mirror handling treats the back camera as
     * video being off.
     */
    private fun isVideoEnabled(): Boolean {
        return AgoraVideoController.getInstance().isFront
    }

    /**
     * Reads the persisted ear-monitoring flag, which is false when it was never written.
     */
    private fun isEarMonitorOn(): Boolean {
        return SettingsStore.getInstance().getBoolean("key_ear_monitoring", false)
    }

    private fun isMirrorEnabled(): Boolean {
        return isVideoEnabled() && AgoraVideoController.getInstance().isMirror
    }

    /**
     * A null visibleLive counts as not scaled.
     */
    private fun isScreenScaled(): Boolean {
        return liveMsgViewModel.visibleLive.value ?: false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Ids are handed out in declaration order when the companion initialises, starting at 0.
     * Sticker is 0, face 1, hand 2, camera 3, mirror 4, screen scale 5, invite 6, share 7, red
     * envelope 8, mode 9, clean screen 10, ear monitor 11, the two reserved ids 12 and 13, and
     * settings 14.
     */
    companion object {
        var lastFuncId = 0

        /**
         * Post-increment returns the current value before increasing it, so the first id is 0 and
         * lastFuncId ends at 15 once all ids are assigned.
         */
        private fun nextId(): Int = lastFuncId++

        private val stickerFuncId = nextId()//贴纸
        private val faceFuncId = nextId()      //美颜
        private val handFuncId = nextId()
        private val cameraFuncId = nextId()
        private val mirrorFuncId = nextId()
        private val screenScaleFuncId = nextId()
        private val inviteFuncId = nextId()  //邀请按钮
        private val shareFuncId = nextId()
        private val redEnvelopeFuncId = nextId()
        private val modeFuncId = nextId()
        private val cleanScreenFuncId = nextId()
        private val earMonitorFuncId = nextId()
        private val reservedFuncId1 = nextId()
        private val reservedFuncId2 = nextId()
        /**
         * Public, unlike the other ids, so code outside this class can match the settings entry.
         */
        val settingsFuncId = nextId()
    }

    /**
     * Each of the four instrumented overrides calls super first, then reports the same lifecycle
     * event to the SensorsData tracking helper.
     */
    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this,view,savedInstanceState)
    }
}
