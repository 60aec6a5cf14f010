/*
 * Reacts to live-room events delivered through BaseLiveController by showing alerts, opening an
 * end-of-live screen or driving the video engine. When a user list arrives, it shows the bottom
 * bar, sets the engine role from isHost and joins the video channel with the token and channel
 * name stored on the local user. If either is missing, it calls LiveRoomJNI.getDynamicKey instead,
 * and onTextAction joins or renews the token when it later receives a code of 0. Kick, close,
 * notice and error callbacks show dialogs through mDialogHelper or leave the room. Room state is
 * read from view models that are resolved lazily through the shared store and factory providers.
 */
package com.quavovo.hsing.room.live.controller

import JNI.pack.LiveRoomJNI
import android.content.Intent
import android.view.Gravity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelLazy
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.FragmentLiveRoomBinding
import com.valtemex.hsing.databinding.LayoutLiveBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.agora.engine.AgoraVideoController
import com.quavovo.hsing.model.LRoomUserInfo
import com.quavovo.hsing.room.live.LiveRoomFragment
import com.quavovo.hsing.room.live.base.LiveDialogHelper
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider
import com.quavovo.hsing.room.live.bean.LiveEndInfo
import com.quavovo.hsing.room.live.ui.AnchorLiveEndActivity
import com.quavovo.hsing.room.live.ui.AudienceLiveEndActivity
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveTopViewModel
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4
import com.quavovo.hsing.ui.util.getStringById
import com.quavovo.hsing.ui.util.setVisible
import com.quavovo.hsing.views.LiveAlertDialog
import com.quavovo.hsing.views.AppToast
import org.json.JSONObject

class LiveRoomEventHandler(
    val liveFragment: LiveRoomFragment,
    val mDialogHelper: LiveDialogHelper,
    val mRootBinding: FragmentLiveRoomBinding
) : BaseLiveController(liveFragment.lifecycle) {

    /**
     * Each view model is resolved on first access through ViewModelProvider with the store from
     * ViewModelStoreProvider, the same way LiveTopHandler resolves LiveRoomViewModel4 and
     * LiveTopViewModel.
     */
    val liveRoomViewModel: LiveRoomViewModel4 by ViewModelLazy(
        LiveRoomViewModel4::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )
    private val liveMemberViewModel: LiveTopViewModel by ViewModelLazy(
        LiveTopViewModel::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )
    private val liveStateViewModel: LiveEventViewModel by ViewModelLazy(
        LiveEventViewModel::class,
        ViewModelStoreProvider,
        ViewModelFactoryProvider
    )


    val binding: LayoutLiveBinding

    init {
        // A ViewStub can be inflated only once, so the first handler to be built inflates it and
        // any later handler reuses the binding already attached to the stub proxy.
        binding = if (!mRootBinding.liveView.isInflated) {
            val view = mRootBinding.liveView.viewStub!!.inflate()
            DataBindingUtil.getBinding<LayoutLiveBinding>(view)!!
        } else {
            mRootBinding.liveView.binding as LayoutLiveBinding
        }
        // The fragment is passed to the animation layout when the handler is built, before any
        // room event arrives.
        binding.liveAnimLayout.attachLiveFragment(liveFragment)

        observeLiveState()
    }

    private fun observeLiveState() {
        // Observing with viewLifecycleOwner means the handler must be constructed after the
        // fragment's view exists, and the observer is removed when that view is destroyed.
        liveRoomViewModel.giftPanelOpen.observe(liveFragment.viewLifecycleOwner, AudioModeObserver(this))
    }

    /**
     * The end screen is chosen by isHost: AnchorLiveEndActivity for the host and
     * AudienceLiveEndActivity otherwise. leaveRoom runs even if the fragment has no activity and
     * no screen was opened.
     */
    override fun onUserKicked(user: LRoomUserInfo, data: JSONObject) {
        liveFragment.activity?.let {
            val intent = Intent().apply {
                putExtra("liveInfo", LiveEndInfo.newInstance(user, data, liveRoomViewModel.isHost, liveRoomViewModel.roomName))
                if (liveRoomViewModel.isHost) {
                    setClass(it, AnchorLiveEndActivity::class.java)
                } else {
                    setClass(it, AudienceLiveEndActivity::class.java)
                }
                // CLEAR_TOP clears any activities above an existing instance of the end screen
                // instead of stacking a new one on top of them.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            if (liveRoomViewModel.isHost) {
                // Only the host restarts the engine, and it does so before the end screen starts.
                AgoraVideoController.getInstance().startEngine()
            }
            it.startActivity(intent)
            // A transition of 0, 0 switches to the end screen with no animation.
            it.overridePendingTransition(0, 0)
        }
        liveRoomViewModel.leaveRoom()
    }

    override fun onCountChanged(count: Int) {
        // The count argument is not read, so every call shows the same toast.
        AppToast.showText(liveFragment.activity, getStringById(R.string.op_out_time))
    }

    override fun onUserListReceived(roomId: Int, data: JSONObject, users: MutableList<LRoomUserInfo>) {
        binding.liveBottomView.setVisible()
        val setMic = liveRoomViewModel.isHost
        // The engine role is 1 for the host and 0 for anyone else, and joinChannel below is passed
        // the same value.
        AgoraVideoController.getInstance().setRole(if (setMic) 1 else 0)
        // The loading view is removed only if it was inflated and is still a child of rootLayout.
        // The removal runs 1000 ms later.
        if (mRootBinding.loadingView.isInflated && mRootBinding.loadingView.root.parent == mRootBinding.rootLayout) {
            mRootBinding.rootLayout.postDelayed(RemoveLoadingViewTask(this), 1000)
        }
        // A mirrored room skips joining here. In that case onTextAction renews the token instead
        // of joining.
        if (!liveRoomViewModel.isMirrored) {
            val user = LiveRoomJNI.getUserInfo(LiveRoomJNI.getMyUid())
            if (user != null) {
                // The token and channel name come from the local user's propers. If either is null
                // or empty, or the user is unknown, a dynamic key is requested instead of joining.
                val token = user.propers.dynamic_token
                val channelName = user.propers.dynamic_channel_name
                if (!token.isNullOrEmpty() && !channelName.isNullOrEmpty()) {
                    AgoraVideoController.getInstance().joinChannel(
                        if (setMic) 1 else 0,
                        token,
                        channelName,
                        agoraCallback
                    )
                } else {
                    LiveRoomJNI.getDynamicKey()
                }
            } else {
                LiveRoomJNI.getDynamicKey()
            }
        }
    }

    override fun onClosed() {
        // A local user whose role is 3000 gets no reconnect dialog and the timer keeps running.
        // Here the uid comes from the application context, while other handlers use
        // LiveRoomJNI.getMyUid.
        if (LiveRoomJNI.getUserInfo(HSingApplication.getContext().uid)?.role == 3000) {
            return
        }
        // The alert offers reconnect and exit, and ToggleOrReleaseAction handles the user's
        // choice.
        mDialogHelper.showAlert(
            getStringById(R.string.connect_failed),
            getStringById(R.string.kroom_reconnect),
            true,
            getStringById(R.string.kroom_exit),
            ToggleOrReleaseAction(this)
        )
        // The timer in LiveTopViewModel is stopped once the connection is reported closed.
        liveMemberViewModel.setTimeStopped()
    }

    override fun onNotice(code: Int, status: Int, message: String?) {
        // Only status is branched on, and code is not read. For example, status 400 opens the
        // audience end screen even for the host, 408 shows the join timeout, and any other status
        // shows message or a generic error.
        when (status) {
            400 -> {
                val startLiveIntent = Intent().apply {
                    putExtra("liveInfo", LiveEndInfo.newInstance(liveRoomViewModel.userInfo))
                    setClass(liveFragment.requireContext(), AudienceLiveEndActivity::class.java)
                }
                liveFragment.requireActivity().run {
                    startActivity(startLiveIntent)
                    overridePendingTransition(0, 0)
                }
                // As in onUserKicked, leaving the room follows starting the end screen.
                liveRoomViewModel.leaveRoom()
            }
            408 -> {
                mDialogHelper.showAlert(
                    getStringById(R.string.join_game_room_time_out),
                    getStringById(R.string.i_know),
                    listener = ReleaseRoomOnChangeAction(this)
                )
            }
            else -> {
                mDialogHelper.showAlert(
                    message ?: getStringById(R.string.error),
                    getStringById(R.string.i_know),
                    listener = ReleaseRoomOnSwitchAction(this)
                )
            }
        }
    }

    override fun onTextAction(code: Int, channelName: String?, token: String?) {
        val setMic = liveRoomViewModel.isHost
        // Nothing happens for a nonzero code. Null values become empty strings before they reach
        // the engine.
        if (code == 0 && !liveRoomViewModel.isMirrored) {
            AgoraVideoController.getInstance().joinChannel(
                if (setMic) 1 else 0,
                token ?: "",
                channelName ?: "",
                agoraCallback
            )
        } else if (code == 0 && liveRoomViewModel.isMirrored) {
            AgoraVideoController.getInstance().renewToken(token ?: "")
        }
    }

    override fun onMessageReceived(code: Int, message: String?) {
        // A dismiss event is posted first so that an open dialog is closed before this alert is
        // shown.
        liveStateViewModel.postEvent(LiveDialogHelper.dismissDialogEvent())
        mDialogHelper.showAlert(
            message ?: getStringById(R.string.error),
            getStringById(R.string.ok),
            false,
            null,
            null
        )
    }

    override fun onInteractionReceived(
        sender: LRoomUserInfo?,
        target: LRoomUserInfo?,
        type: Int,
        message: String?,
        data: JSONObject?
    ) {
        // The alert is shown only when this user is the target, and the interaction type and data
        // are not read.
        if (target != null && target.uid == LiveRoomJNI.getMyUid()) {
            mDialogHelper.showAlert(
                message ?: getStringById(R.string.error),
                getStringById(R.string.ok),
                listener = ReleaseRoomOnConfirmAction(this)
            )
        }
    }

    override fun onMicUserChanged(user: LRoomUserInfo?, state: Int, other: LRoomUserInfo?) {
        super.onMicUserChanged(user, state, other)
        // State 3000 for the local user's uid means the kicked alert is shown. The superclass
        // handler still runs first for every change.
        if (user != null && user.uid == LiveRoomJNI.getMyUid() && state == 3000) {
            mDialogHelper.showAlert(
                getStringById(R.string.live_you_are_kicked),
                getStringById(R.string.ok),
                listener = ReleaseRoomOnCancelAction(this)
            )
        }
    }

    /**
     * The dialog cannot be cancelled by back or by touching outside it, so finished runs only
     * through DismissOnAnimationEndListener when its animation ends.
     */
    fun showBlockingDialog(finished: () -> Unit) {
        val dialog = LiveAlertDialog(liveFragment.activity, R.style.myDialog)
        dialog.setAnimationEndListener(DismissOnAnimationEndListener(this, dialog, finished))
        dialog.setTitle(null)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        // The window is changed before show so that the dialog appears centred.
        val window = dialog.window!!
        val wl = window.attributes
        wl.gravity = Gravity.CENTER
        window.attributes = wl
        dialog.show()
    }

    /**
     * This listener is passed to every joinChannel call in this class. It is initialised after the
     * init block, which does not use it.
     */
    val agoraCallback: AgoraVideoController.EventListener = LiveAgoraCallback(this)
}
