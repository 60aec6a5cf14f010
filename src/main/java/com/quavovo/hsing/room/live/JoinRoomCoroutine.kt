/*
 * Enters a live room for a LiveRoomFragment. On first entry it replaces the prepare view with the
 * live layout and registers room handlers. It then resolves the anchor manager host on the IO
 * dispatcher and starts the native room layer. Viewers on first entry also fetch a token in a
 * child coroutine and join the video channel at the same time. A failed host lookup posts a notice
 * and returns before any native call.
 */
package com.quavovo.hsing.room.live

import JNI.pack.LiveRoomJNI
import androidx.databinding.DataBindingUtil
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.LayoutLiveBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.agora.engine.AgoraVideoController
import com.quavovo.hsing.room.live.controller.LiveRoomEventHandler
import com.quavovo.hsing.room.live.controller.LiveTopHandler
import com.quavovo.hsing.room.live.join.LiveRoomService
import com.quavovo.hsing.utils.Constants
import com.quavovo.hsing.utils.SessionUtils
import com.quavovo.hsing.utils.UserInfoUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Body of the coroutine started by [LiveRoomFragment.joinRoom].
 */
internal suspend fun CoroutineScope.joinRoomCoroutine(fragment: LiveRoomFragment) {
    // Read once: the live view gets inflated below, later checks need the state from before that.
    val isLiveViewInflated = fragment.mRootBinding.liveView.isInflated
    // This is set only when the live layout is inflated here. It stays null on re-entry, which
    // turns off both the token join and the host dialog below.
    var eventHandler: LiveRoomEventHandler? = null
    if (!isLiveViewInflated) {
        if (fragment.mRootBinding.prepareView.isInflated) {
            // The prepare view is detached from the intercept layout before the live layout is
            // inflated.
            fragment.mRootBinding.interceptLayout.removeView(fragment.mRootBinding.prepareView.root)
        }
        // viewStub is non-null only until inflation, so the !! depends on the isInflated check
        // above.
        val viewStub = fragment.mRootBinding.liveView.viewStub!!
        val chatBinding: LayoutLiveBinding = DataBindingUtil.bind(viewStub.inflate())!!
        LiveRoomFragment.setChatBindingOf(fragment, chatBinding)
        // The intercept layout reports to the fragment and watches the chat layout of the new
        // binding.
        fragment.mRootBinding.interceptLayout.setWatcher(fragment)
        fragment.mRootBinding.interceptLayout.addWatchView(chatBinding.chatLayout)
        eventHandler = LiveRoomEventHandler(fragment, LiveRoomFragment.getDialogHelperOf(fragment), fragment.mRootBinding)
        // If roomManager is null, the safe calls skip registration without notice.
        LiveRoomService.getLazyInstance().roomManager?.register(eventHandler)
        LiveRoomService.getLazyInstance().roomManager?.register(LiveTopHandler(fragment, fragment.mRootBinding))
    }
    if (!isLiveViewInflated && !fragment.roomViewModel.isHost && eventHandler != null) {
        // It runs as a child of this scope, so the token request overlaps the host lookup below.
        // Without a token, the channel join is skipped.
        launch {
            val liveToken = fragment.getLiveTokenCoroutine()
            if (liveToken != null) {
                AgoraVideoController.getInstance().joinChannel(
                    0,
                    liveToken.token,
                    liveToken.channelName,
                    eventHandler.agoraCallback
                )
            }
        }
    }
    val currentUser = UserInfoUtil.getInstance().currentUser
    // Resolution runs on Dispatchers.IO, and the coroutine resumes on its original dispatcher
    // afterwards.
    val anchorMgrHost = withContext(Dispatchers.IO) { SessionUtils.resolveHost(Constants.ANCHOR_MGR_HOST, -3) }
    // A null or empty host posts notice 409 with the DNS timeout text for the current role and
    // ends the join.
    if (anchorMgrHost.isNullOrEmpty()) {
        LiveRoomService.getLazyInstance().roomManager?.onNotice(
            fragment.roomViewModel.roleType,
            409,
            HSingApplication.getResString(R.string.time_out_dns)
        )
        return
    }
    val context = HSingApplication.getContext()
    val arc = context.appKey
    val headImg = currentUser.headImg
    val uid = currentUser.uid
    val nick = currentUser.nick
    val anchorMgrPort = 899
    // The app key, user identity and resolved host reach the native layer before the user info and
    // room action calls.
    LiveRoomJNI.init(arc, headImg, uid, nick, anchorMgrHost, anchorMgrPort)
    // Passes the flag captured before inflation, not the current view state.
    LiveRoomJNI.setUserInfo(currentUser, isLiveViewInflated)
    if (fragment.roomViewModel.isHost) {
        // On re-entry the host creates the live at once from the view model's notice, zoom, ratio
        // and index. On first entry, creation waits for CreateLiveAction behind a blocking dialog.
        if (isLiveViewInflated) {
            LiveRoomJNI.createLive(currentUser.uid, fragment.roomViewModel.notice, fragment.roomViewModel.zoom, fragment.roomViewModel.ratio, fragment.roomViewModel.index)
        } else if (eventHandler != null) {
            eventHandler.showBlockingDialog(CreateLiveAction(fragment, currentUser))
        }
    } else {
        // Non-hosts join through the native layer even if the token request above failed.
        LiveRoomJNI.JoinRoom(fragment.roomViewModel.roleType, fragment.roomViewModel.index)
    }
}
