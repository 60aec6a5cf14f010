/*
 * Turns numbered events from the room's shared event view model into dialogs, popups, toasts and
 * page launches for one live-room activity. Each event is a (type, args) pair: dispatchAction
 * matches the type against the companion's keys and calls a show method that reads its args by
 * position. Most dialogs are created on first use, kept in a field, reused by later events and
 * recorded in addList. The activity's ON_DESTROY dismisses everything in that list and clears the
 * fields. Web dialogs go through a queue so only its head is on screen, and the next one appears
 * when the head reports its destruction.
 */
package com.quavovo.hsing.room.live.base

import JNI.pack.LiveRoomJNI

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.PopupWindow

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy

import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.ActivityWebActivity
import com.quavovo.hsing.background.ThreadManager
import com.quavovo.hsing.dialog.LoadingRewardDialog
import com.quavovo.hsing.dialog.SendHongbaoDialog
import com.quavovo.hsing.model.LRoomUserInfo
import com.quavovo.hsing.model.SendHongbao
import com.quavovo.hsing.model.SpecialOffer
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket
import com.quavovo.hsing.room.live.dialog.GuardStarDialog
import com.quavovo.hsing.room.live.dialog.LiveAnchorRedRacketConfigDialog
import com.quavovo.hsing.room.live.dialog.LiveCherishBuyDialog
import com.quavovo.hsing.room.live.dialog.LiveCherishDialog
import com.quavovo.hsing.room.live.dialog.LiveChoseSongDialog
import com.quavovo.hsing.room.live.dialog.LiveGiftRecordDialog
import com.quavovo.hsing.room.live.dialog.LiveInviteDialog
import com.quavovo.hsing.room.live.dialog.LiveMoreFuncDialog
import com.quavovo.hsing.room.live.dialog.LiveRedPacketOpenDialog
import com.quavovo.hsing.room.live.dialog.LiveRedPacketRecordDialog
import com.quavovo.hsing.room.live.dialog.LiveSendGiftDialog
import com.quavovo.hsing.room.live.dialog.LiveShareWrapDialog
import com.quavovo.hsing.room.live.dialog.LiveUserCardDialog
import com.quavovo.hsing.room.live.dialog.SoundEffectDialog
import com.quavovo.hsing.room.live.dialog.SpecialGiftDialog
import com.quavovo.hsing.room.live.ui.LiveRoomCADialog
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel
import com.quavovo.hsing.room.live.views.LiveLinkApplyListDialog
import com.quavovo.hsing.room.live.views.LiveLinkStateDialog
import com.quavovo.hsing.utils.FaceEffectManager
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.KeyboardUtils
import com.quavovo.hsing.utils.LiveRoomShare
import com.quavovo.hsing.utils.StringResolver
import com.quavovo.hsing.utils.SettingsStore
import com.quavovo.hsing.views.CountdownDialog
import com.quavovo.hsing.views.FaceEffectView
import com.quavovo.hsing.views.GuardStarEditDialog
import com.quavovo.hsing.views.ListDialogs
import com.quavovo.hsing.views.LoadingDialog
import com.quavovo.hsing.views.BeautyEffectLayout
import com.quavovo.hsing.views.TipDialog
import com.quavovo.hsing.views.popwindow.WebDialog
import com.quavovo.hsing.views.AppToast

import java.util.ArrayList
import java.util.LinkedList

/**
 * Besides relaying events, the helper is the listener for the face filter panel, the beauty effect
 * panel, a special gift purchase and web dialog destruction, so those callbacks land on the same
 * dialog fields and queue. Every fragment dialog is shown through this activity's
 * supportFragmentManager.
 */
class LiveDialogHelper(val activity: FragmentActivity) : LifecycleEventObserver, FaceEffectView.FilterListener, BeautyEffectLayout.EffectChangeListener, SpecialGiftDialog.BuyGiftSuccessListener, WebDialog.Callback {
    /**
     * Resolved lazily on first access, which is the observe call in init, so the view model is
     * created while the helper is being constructed.
     */
    private val viewModel: LiveEventViewModel by ViewModelLazy(LiveEventViewModel::class, ViewModelStoreProvider, ViewModelFactoryProvider)
    /**
     * Everything passed to addDialog is kept here so ON_DESTROY can dismiss it. An entry must be a
     * Dialog, PopupWindow or DialogFragment, because onStateChanged throws on any other type. A
     * reused dialog is added only when it is first created.
     */
    private val addList: MutableList<Any> = ArrayList()
    /**
     * Stays null until showShare has built the share dialog, so forwardActivityResult does nothing
     * before that.
     */
    private var liveRoomShare: LiveRoomShare? = null

    private var userCardDialog: LiveUserCardDialog? = null
    /**
     * Shared by the filter and beauty callbacks; showVipTip resets its text and buttons on every
     * call, so both callers get the same tip.
     */
    var vipDialog: TipDialog? = null
    private var loadingDialog: LoadingDialog? = null
    private var moreFuncDialog: LiveMoreFuncDialog? = null
    private var inviteDialog: LiveInviteDialog? = null
    private var sendGiftDialog: LiveSendGiftDialog? = null
    private var serviceDialog: LoadingRewardDialog? = null
    private var shareWrapDialog: LiveShareWrapDialog? = null
    private var giftRecordDialog: LiveGiftRecordDialog? = null
    private var choseSongDialog: LiveChoseSongDialog? = null
    private var audienceDialog: LiveRoomCADialog? = null
    private var popupDialog: SoundEffectDialog? = null
    private var hongbaoDialog: SendHongbaoDialog? = null
    private var linkApplyDialog: LiveLinkApplyListDialog? = null
    private var linkStateDialog: LiveLinkStateDialog? = null
    private var redPacketOpenDialog: LiveRedPacketOpenDialog? = null
    private var redPacketRecordDialog: LiveRedPacketRecordDialog? = null
    private var cherishDialog: LiveCherishDialog? = null
    private var redRacketConfigDialog: LiveAnchorRedRacketConfigDialog? = null
    private var cherishBuyDialog: LiveCherishBuyDialog? = null
    /**
     * Unlike the other dialog fields, this one is rebuilt on every showManageMenu call rather than
     * reused, because its items depend on the roles at that moment.
     */
    var manageMenuDialog: CountdownDialog? = null
    private var specialGiftDialog: SpecialGiftDialog? = null
    private var inviteConfirmDialog: TipDialog? = null
    private var guardStarDialog: GuardStarDialog? = null
    private var guardStarEditDialog: GuardStarEditDialog? = null

    init {
        // Registering as a lifecycle observer lets onStateChanged receive this activity's
        // ON_DESTROY and tear down every tracked dialog.
        activity.lifecycle.addObserver(this)
        // liveEvents is the room service's, so any component sharing it can post a (type,
        // args) pair here. Actions that arrive while the activity is finishing or destroyed are
        // dropped rather than opening windows on a dying activity.
        viewModel.liveEvents.observe(activity, Observer { value ->
            if (activity.isFinishing || activity.isDestroyed) {
                return@Observer
            }
            // A null value carries no action and is skipped; otherwise first is the key and second
            // the positional argument list.
            value?.let { action ->
                dispatchAction(action.first, action.second)
            }
        })
    }

    private val mWebDialogList = LinkedList<WebDialog>()

    /**
     * Does nothing if no loading dialog was ever created; the instance is kept, so a later
     * showLoading reuses it.
     */
    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * Only onStateChanged calls this, after it has dismissed everything, so it just drops
     * references; the next event after that builds new instances.
     */
    private fun removeAllDialog() {
        moreFuncDialog = null
        userCardDialog = null
        vipDialog = null
        loadingDialog = null
        inviteDialog = null
        sendGiftDialog = null
        serviceDialog = null
        shareWrapDialog = null
        giftRecordDialog = null
        choseSongDialog = null
        audienceDialog = null
        popupDialog = null
        hongbaoDialog = null
        redPacketOpenDialog = null
        redPacketRecordDialog = null
        cherishDialog = null
        redRacketConfigDialog = null
        linkApplyDialog = null
        linkStateDialog = null
        manageMenuDialog = null
        inviteConfirmDialog = null
    }

    /**
     * 显示主播红包配置
     */
    private fun showRedRacketConfig() {
        // This is the pattern for the fragment dialogs: build once and record in addList, then let
        // showFragment clear an attached copy or a fragment under the same tag before show. That
        // step is needed because showing a fragment that is already added throws
        // IllegalStateException.
        if (redRacketConfigDialog == null) {
            redRacketConfigDialog = LiveAnchorRedRacketConfigDialog()
            addDialog(redRacketConfigDialog!!)
        }
        redRacketConfigDialog?.let {
            showFragment(it, "LiveAnchorRedRacketConfigDialog")
            it.show(activity.supportFragmentManager, "LiveAnchorRedRacketConfigDialog")
        }
    }

    //钟爱消耗
    private fun showCherish() {
        if (cherishDialog == null) {
            cherishDialog = LiveCherishDialog()
            addDialog(cherishDialog!!)
        }
        cherishDialog?.let {
            showFragment(it, "LiveCherishDialog")
            it.show(activity.supportFragmentManager, "LiveCherishDialog")
        }
    }

    //钟爱点歌
    private fun showChoseSong() {
        if (choseSongDialog == null) {
            choseSongDialog = LiveChoseSongDialog()
            addDialog(choseSongDialog!!)
        }
        choseSongDialog?.let {
            showFragment(it, "LiveChoseSongDialog")
            it.show(activity.supportFragmentManager, "LiveChoseSongDialog")
        }
    }

    //观众席
    private fun showAudience() {
        // This dialog is registered under the tag LiveRoomAudienceDialog, not its class name; any
        // other fragment using that tag is removed when it opens.
        if (audienceDialog == null) {
            audienceDialog = LiveRoomCADialog()
            addDialog(audienceDialog!!)
        }
        audienceDialog?.let {
            showFragment(it, "LiveRoomAudienceDialog")
            it.show(activity.supportFragmentManager, "LiveRoomAudienceDialog")
        }
    }

    private fun stopAudio() {
        // The stop goes through the same face effect manager singleton that applies filters and
        // beauty settings.
        FaceEffectManager.getInstance().stopMusic()//关闭音乐播放
    }

    //礼物记录
    private fun showGiftRecord() {
        if (giftRecordDialog == null) {
            giftRecordDialog = LiveGiftRecordDialog()
            addDialog(giftRecordDialog!!)
        }
        giftRecordDialog?.let {
            showFragment(it, "LiveGiftRecordDialog")
            it.show(activity.supportFragmentManager, "LiveGiftRecordDialog")
        }
    }

    //申请连麦列表
    private fun showLinkApply() {
        // This dialog and the link state dialog share the tag linkStatusDialog. Showing either one
        // makes showFragment remove the other if it is attached under that tag, so only one of the
        // two is on screen.
        if (linkApplyDialog == null) {
            linkApplyDialog = LiveLinkApplyListDialog()
            addDialog(linkApplyDialog!!)
        }
        linkApplyDialog?.let {
            showFragment(it, "linkStatusDialog")
            it.show(activity.supportFragmentManager, "linkStatusDialog")
        }
    }

    //连麦状态
    private fun showLinkState() {
        if (linkStateDialog == null) {
            linkStateDialog = LiveLinkStateDialog()
            addDialog(linkStateDialog!!)
        }
        linkStateDialog?.let {
            showFragment(it, "linkStatusDialog")
            it.show(activity.supportFragmentManager, "linkStatusDialog")
        }
    }


    //邀请连麦
    fun showInviteDialog() {
        if (inviteDialog == null) {
            inviteDialog = LiveInviteDialog()
            addDialog(inviteDialog!!)
        }
        inviteDialog?.let {
            showFragment(it, "LiveInviteDialog")
            it.show(activity.supportFragmentManager, "LiveInviteDialog")
        }
    }

    /**
     * Not cancelable, so back and outside touches leave it up; only a dismissLoadingKey event or
     * the activity's destruction closes it.
     */
    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(activity)
            loadingDialog?.setCancelable(false)
            addDialog(loadingDialog!!)
        }
        loadingDialog?.show()
    }

    //更多
    private fun showMoreFunc() {
        if (moreFuncDialog == null) {
            moreFuncDialog = LiveMoreFuncDialog()
            addDialog(moreFuncDialog!!)
        }
        moreFuncDialog?.let {
            showFragment(it, "LiveMoreFuncDialog")
            it.show(activity.supportFragmentManager, "LiveMoreFuncDialog")
        }

    }

    //分享
    private fun showShare() {
        if (shareWrapDialog == null) {
            // The share dialog is built only when both the room info and the user info exist. If
            // either is null nothing is shown, and the next share event tries again.
            val shareInfo = LiveRoomJNI.mLRoomInfo ?: return
            val iniInfo = LiveRoomJNI.mLRoomUserInfo ?: return
            liveRoomShare = LiveRoomShare(activity, shareInfo, iniInfo)
            // liveRoomShare is kept in its field so activity results can reach the same instance
            // through forwardActivityResult.
            shareWrapDialog = LiveShareWrapDialog(liveRoomShare!!)
            addDialog(shareWrapDialog!!)
        }
        shareWrapDialog?.let {
            showFragment(it, "LiveShareWrapDialog")
            it.show(activity.supportFragmentManager, "LiveShareWrapDialog")
        }
    }

    //音效
    private fun showPopup() {
        if (popupDialog == null) {
            popupDialog = SoundEffectDialog(activity)
            // The volume listener is attached once at creation; a reused dialog keeps it.
            popupDialog?.setEffectListener(AgoraVolumeListener())
            addDialog(popupDialog!!)
        }
        popupDialog?.show()
    }

    //设置vip弹窗
    private fun showVipTip() {
        if (vipDialog == null) {
            vipDialog = TipDialog(activity)
            addDialog(vipDialog!!)
        }
        // These settings run on every call, not just at creation, so the dialog always shows the
        // VIP face-effect tip, and either button only dismisses it.
        vipDialog?.setCancelable(false)
        vipDialog?.setMessage(StringResolver.getInstance().getString(R.string.vip_face_effect_tip))
        vipDialog?.setPositiveButton(StringResolver.getInstance().getString(R.string.open_vip)) { _, _ ->
            vipDialog?.dismiss()
        }
        vipDialog?.setNegativeButton(StringResolver.getInstance().getString(R.string.open_vip_lastly)) { _, _ ->
            vipDialog?.dismiss()
        }
        vipDialog?.show()
    }

    /**
     * 刷新红包信息
     */
    private fun refreshRedPacket() {
        // A refresh reaches the record dialog only while it is showing; if it is closed or was
        // never built, the event is dropped.
        if (redPacketRecordDialog?.dialog?.isShowing == true) {
            redPacketRecordDialog?.refreshAdapter()
        }
    }

    @Synchronized
    fun showNextWebDialog() {
        if (mWebDialogList.isEmpty()) {
            return
        }
        val dialog = mWebDialogList[0]
        if (dialog.isShowing()) {
            return
        }

        activity.currentFocus?.let {
            KeyboardUtils.hideKeyboard(it)
            ThreadManager.getInstance().getMainHandler().postDelayed(Runnable {
                if (!dialog.isAdded) {
                    dialog.show(activity.supportFragmentManager, "showDialog")
                }
            }, 200)
        } ?: run {
            if (!dialog.isAdded){
                dialog.show(activity.supportFragmentManager, "showDialog")
            }
        }
        // The head is recorded in addList on each call that gets this far, so ON_DESTROY dismisses
        // it too.
        addDialog(dialog)
    }

    //更多红包（红包红豆）
    private fun showSendHongbao(c: Int) {
        if (hongbaoDialog == null) {
            hongbaoDialog = SendHongbaoDialog()
            addDialog(hongbaoDialog!!)
        }
        hongbaoDialog?.let {
            showFragment(it, "SendHongbaoDialog")
            // The type is set on the reused instance before show, so each event can open the same
            // dialog in a different mode.
            it.setType(c)
            it.show(activity.supportFragmentManager, "SendHongbaoDialog")
        }
    }

    @Synchronized
    fun removeWebDialog(dialog: WebDialog?) {
        if (mWebDialogList.isEmpty()) {
            return
        }
        if (mWebDialogList[0] === dialog) {
            mWebDialogList.removeFirst()
        }
        showNextWebDialog()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // DialogFragments are closed with dismissAllowingStateLoss because by ON_DESTROY the
        // activity state may already be saved, and a plain dismiss would then throw.
        if (event == Lifecycle.Event.ON_DESTROY) {
            addList.forEach {
                when (it) {
                    is Dialog -> {
                        it.dismiss()
                    }
                    is PopupWindow -> {
                        it.dismiss()
                    }
                    is DialogFragment -> {
                        it.dismissAllowingStateLoss()
                    }
                    else -> {
                        // Any other type aborts the loop with an exception, so addDialog must only
                        // ever receive one of the three types above.
                        throw IllegalStateException("please add this type")
                    }
                }
            }
            // The list is cleared after the loop, not during it, because removing from an
            // ArrayList while forEach walks it throws ConcurrentModificationException.
            addList.clear()
            removeAllDialog()
        }
    }

    //上麦
    private fun showService(type: Int) {
        // A single LoadingRewardDialog serves every reward type; showReward gets the type on each
        // call.
        if (serviceDialog == null) {
            serviceDialog = LoadingRewardDialog(activity)
            addDialog(serviceDialog!!)
        }
        serviceDialog?.showReward(type)
    }

    /**
     * mediaType is a bit mask. Bit value 2 adds the post-ban toggle and bit value 1 adds the lock
     * toggle; the manager toggle is added only when the current user's role is 500, and cancel
     * always comes last. Example: mediaType 3 with a target role of 2000 and an own role other
     * than 500 gives cancel-ban, lock, cancel.
     */
    private fun createManageMenu(context: Context, uid: Int, mediaType: Int): CountdownDialog {
        // This info is fetched once and also handed to the click listener, so actions see the
        // target's role as it was when the menu was built.
        val info = LiveRoomJNI.getUserInfo(uid)
        var sl = ArrayList<ListDialogs.ListItem>()
        // Kotlin's infix and binds tighter than ==, so this tests (mediaType and 2) == 2.
        if (mediaType and 2 == 2) {
            if (info.role == 2000) {
                sl.add(ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.cancel_ban_to_post), false, 0, 0))
            } else {
                sl.add(ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.ban_to_post), false, 0, 0))
            }
        }
        if (mediaType and 1 == 1) {
            if (info.role == 3000) {
                sl.add(ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.cancel_lock), false, 0, 1))
            } else {
                sl.add(ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.lock), false, 0, 1))
            }
        }
        //自己是主持人
        if (LiveRoomJNI.getUserInfo(LiveRoomJNI.getMyUid()).role == 500) {
            if (info.role == 400) {
                sl.add(ListDialogs.ListItem(HSingApplication.getResString(R.string.live_manager_cancel), false, 0, 2))
            } else {
                sl.add(ListDialogs.ListItem(HSingApplication.getResString(R.string.live_manager_setting), false, 0, 2))
            }
        }
        sl.add(ListDialogs.ListItem(StringResolver.getInstance().getString(R.string.cancel), false, -1, 3))

        // Items act by their id (mute, lock, manager, cancel); each dismisses the menu and clears the field.
        manageMenuDialog = ListDialogs.createListDialog(context, sl, UserRoleMenuClickListener(this, info, uid))
        return manageMenuDialog!!
    }

    private fun addDialog(d: Any) {
        addList.add(d)
    }

    fun dispatchAction(type: Int, args: List<Any?>) {
        // Args are read by position and cast directly: a wrong type throws ClassCastException, and
        // a missing index that is read unconditionally throws IndexOutOfBoundsException. A `?:
        // return` drops the event when a required arg is null. A type matching no branch, such as
        // payMonthKey, does nothing. This method is public, so callers may invoke it without
        // posting through the view model.
        if (type == showToastKey) {
            showToast(args[0] as String)
        } else if (type == showLoadingKey) {
            showLoading()
        } else if (type == dismissLoadingKey) {
            dismissLoading()
        } else if (type == showAlertKey) {
            val msg = args[0] as String
            val okText = args[1] as String
            // Trailing alert args are optional. Example: ("Leave?", "OK") gives one button, while
            // ("Leave?", "OK", false, "Stay") still gives two, because a non-empty cancel text
            // alone turns on the second button.
            val twoBtn = if (args.size > 2) args[2] as Boolean else false
            val cancelText = if (args.size > 3) args[3] as String? else null
            val listener = if (args.size > 4) {
                if (args[4] != null) {
                    args[4] as ((Boolean) -> Unit)?
                }else{
                    null
                }
            } else {
                null
            }
            showAlert(msg, okText, twoBtn, cancelText, listener)
        } else if (type == showUserCardKey) {
            // A null user drops the event; otherwise the reused user card is given the new user
            // before it is shown.
            showUserCard((args[0] ?: return) as LRoomUserInfo)
        } else if (type == showMoreFuncKey) {
            showMoreFunc()
        } else if (type == stopAudioKey) {
            stopAudio()
        } else if (type == showInviteKey) {
            showInviteDialog()
        } else if (type == showSpecialOfferKey) {
            showSpecialOffer(args[0] as SpecialOffer)
        } else if (type == showSendGiftKey) {
            val uid = (args[0] ?: return) as LRoomUserInfo
            // onMic defaults to false and the gift type to 1. Type 1 means an existing gift dialog
            // is reused, as showSendGift decides.
            val ormic = if (args.size > 1) args[1] as Boolean else false
            val type = if (args.size > 2) args[2] as Int else 1
            showSendGift(uid, ormic, type)
        } else if (type == showServiceKey) {
            showService(args[0] as Int)
        } else if (type == openFeedbackKey) {
            ActivityLauncher.openFeedback(activity, "\u5176\u4ed6")
        } else if (type == showShareKey) {
            showShare()
        } else if (type == showGiftRecordKey) {
            showGiftRecord()
        } else if (type == showChoseSongKey) {
            showChoseSong()
        } else if (type == showAudienceKey) {
            showAudience()
        } else if (type == showPopupKey) {
            showPopup()
        } else if (type == showWebPageKey) {
            // The URL and the ratio are both required; if either is null, nothing opens.
            showWebPage((args[0] ?: return) as String, (args[1] ?: return) as Float)
        } else if (type == showWebWithDataKey) {
            showWebWithData((args[0] ?: return) as String, (args[1] ?: return) as Float,
                    (args[2] ?: return) as String)
        } else if (type == showSendHongbaoKey) {
            showSendHongbao((args[0] ?: return) as Int)
        } else if (type == showRedPacketOpenKey) {
            // The red packet is cast without a null check, and isLatest defaults to false when
            // only one arg is posted.
            val redPacket = args[0] as LiveRoomRedPacket
            val isLatest = if (args.size > 1) args[1] as Boolean else false
            showRedPacketOpen(redPacket, isLatest)
        } else if (type == showRedPacketRecordKey) {
            showRedPacketRecord((args[0] ?: return) as Boolean)
        } else if (type == refreshRedPacketKey) {
            refreshRedPacket()
        } else if (type == showCherishKey) {
            showCherish()
        } else if (type == showRedRacketConfigKey) {
            showRedRacketConfig()
        } else if (type == showHongbaoResultKey) {
            showHongbaoResult(args[0] as SendHongbao)
        } else if (type == showCherishBuyKey) {
            showCherishBuy((args[0] ?: return) as Int, (args[1] ?: return) as Int,
                    (args[2] ?: return) as Boolean)
        } else if (type == showLinkApplyKey) {
            showLinkApply()
        } else if (type == showLinkStateKey) {
            showLinkState()
        } else if (type == showManageMenuKey) {
            // Args are [uid, mediaType]; createManageMenu explains how the mediaType bits pick the
            // items.
            showManageMenu(activity, args[0] as Int, args[1] as Int)
        } else if (type == showGuardStarKey) {
            showGuardStar(activity)
        } else if (type == showInviteConfirmKey) {
            showInviteConfirm(activity, args[0] as String)
        } else if (type == showGuardStarEditKey) {
            showGuardStarEdit(activity, args[0] as GuardStarEditDialog.ValueCallback2<Int>)
        } else if (type == showBeautyKey) {
            FaceEffectManager.getInstance().showLiveEffectView()
        } else if (type == showRechargeKey) {
            ActivityLauncher.launchRecharge(activity, "余额不足弹窗")
        }
    }

    private fun showGuardStarEdit(context: Context, callback: GuardStarEditDialog.ValueCallback2<Int>) {
        if (guardStarEditDialog == null) {
            guardStarEditDialog = GuardStarEditDialog()
            addDialog(guardStarEditDialog!!)
        }
        // The callback is replaced on every call, so the latest poster receives the value even
        // when the dialog instance is reused.
        guardStarEditDialog?.callback = callback
        guardStarEditDialog?.let {
            showFragment(it, "guardStarMonthDialog")
            it.show(activity.supportFragmentManager, "guardStarMonthDialog")
        }
    }

    private fun showGuardStar(context: Context) {
        if (guardStarDialog == null) {
            guardStarDialog = GuardStarDialog()
            addDialog(guardStarDialog!!)
        }
        guardStarDialog?.let {
            showFragment(it, "guardStarDialog")
            it.show(activity.supportFragmentManager, "guardStarDialog")
        }
    }

    private fun showInviteConfirm(activity: Activity, s: String) {
        // Title and buttons are set only when the dialog is created; the message is replaced on
        // each call. The positive button opens the invite dialog through showInviteDialog.
        if (inviteConfirmDialog == null) {
            inviteConfirmDialog = TipDialog(activity)
            inviteConfirmDialog?.setContentGravity(Gravity.CENTER)
            inviteConfirmDialog?.setTitle(HSingApplication.getResString(R.string.tip))
            inviteConfirmDialog?.setPositiveButton(StringResolver.getInstance().getString(R.string.invite)) { _, _ ->
                showInviteDialog()
            }
            inviteConfirmDialog?.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), DismissDialogListener.instance)
        }
        inviteConfirmDialog?.setMessage(s)
        inviteConfirmDialog?.show()
    }

    //显示特惠礼物
    private fun showSpecialOffer(offer: SpecialOffer?){
        // Arguments are filled only when the dialog is first created, so while the instance lives,
        // later offers show the first offer's fields. A null offer leaves every string null. The
        // buy listener is this helper, so a purchase leads to onBuyGiftSuccess.
        if(specialGiftDialog == null){
            specialGiftDialog = SpecialGiftDialog()
            val bundle = Bundle()
            bundle.putString("id", offer?.id)
            bundle.putString("name", offer?.name)
            bundle.putString("image", offer?.image)
            bundle.putString("web_preview_url", offer?.web_preview_url)
            bundle.putString("special_price", offer?.special_price)
            bundle.putString("special_id", offer?.special_id)
            specialGiftDialog!!.arguments = bundle
            specialGiftDialog?.buyGiftSuccessListener(this)
            addDialog(specialGiftDialog!!)
        }
        specialGiftDialog?.let {
            showFragment(it, "specialGiftDialog")
            it.show(activity.supportFragmentManager, "specialGiftDialog")
        }

    }

    private fun showCherishBuy(bagId: Int, price: Int, done: Boolean) {
        if (cherishBuyDialog == null) {
            cherishBuyDialog = LiveCherishBuyDialog()
            addDialog(cherishBuyDialog!!)
        }
        // Arguments are rebuilt on every call here, so bag id, price and done always reflect the
        // latest event.
        val bundle = Bundle()
        bundle.putInt("bag_id", bagId)
        bundle.putInt("price", price)
        bundle.putBoolean("done", done)
        cherishBuyDialog?.arguments = bundle
        cherishBuyDialog?.let {
            showFragment(it, "cherishGroupGiftBagDialog")
            it.show(activity.supportFragmentManager, "cherishGroupGiftBagDialog")
        }

    }

    private fun showHongbaoResult(hongbao: SendHongbao) {
        // The result is forwarded only while the anchor red packet config dialog is showing;
        // otherwise it is dropped.
        if (redRacketConfigDialog?.dialog?.isShowing == true) {
            redRacketConfigDialog?.setSelectedPacket(hongbao)
        }
    }


    private fun showRedPacketRecord(isLatest: Boolean) {
        if (redPacketRecordDialog == null) {
            redPacketRecordDialog = LiveRedPacketRecordDialog()
            addDialog(redPacketRecordDialog!!)
        }
        redPacketRecordDialog?.let {
            showFragment(it, "LiveRedPacketRecordDialog")
            // The anchor flag is set on the reused instance before show, so each event picks its
            // own mode.
            it.setAnchorType(isLatest)
            it.show(activity.supportFragmentManager, "LiveRedPacketRecordDialog")
        }
    }

    private fun showRedPacketOpen(redPacket: LiveRoomRedPacket, isLatest: Boolean) {
        if (redPacketOpenDialog == null) {
            redPacketOpenDialog = LiveRedPacketOpenDialog()
            addDialog(redPacketOpenDialog!!)
        }
        redPacketOpenDialog?.let {
            showFragment(it, "LiveRedPacketOpenDialog")
            // The packet and flag replace the previous ones on the reused instance before it is
            // shown.
            it.setArgs(redPacket, isLatest)
            it.show(activity.supportFragmentManager, "LiveRedPacketOpenDialog")
        }
    }

    override fun onDialogDestroyed(dialog: WebDialog, path: String?) {
        // Each queued web dialog ends here when it is destroyed: the destroyed dialog is popped
        // from the queue head and the next one is shown.
        removeWebDialog(dialog)
    }

    @Synchronized
    fun addWebDialog(webDialog: WebDialog) {
        // The callback is registered before the dialog is queued, so its destruction always comes
        // back through onDialogDestroyed and advances the queue.
        webDialog.addCallback(this)
        mWebDialogList.add(webDialog)
        showNextWebDialog()
    }

    private fun showWebWithData(url: String, mediaType: Float, data: String) {
        val dialog = WebDialog.create(url, mediaType)
        val arguments = dialog.arguments
        // This relies on WebDialog.create having set arguments; if it had not, the !! would throw.
        arguments!!.putString("extra_web_data", data)
        dialog.arguments = arguments
        addWebDialog(dialog)
    }

    private fun showWebPage(url: String, mediaType: Float) {
        // 比例为 0 时用网页 Activity 打开，否则用弹窗
        if (mediaType == 0f) {
            val intent = Intent(HSingApplication.getInstance(), ActivityWebActivity::class.java)
            intent.putExtra("base_webview_url", url)
            ActivityLauncher.startActivity(HSingApplication.getInstance(), intent)
        } else {
            // A dialog opened this way skips the queue and has no callback; it is only recorded in
            // addList for teardown.
            val dialog = WebDialog.create(url, mediaType)
            dialog.show(activity.supportFragmentManager, "WebDialog")
            addDialog(dialog)
        }
    }

    private fun showToast(msg: String) {
        AppToast.show(activity, msg)
    }

    private fun showSendGift(uid: LRoomUserInfo, onMic: Boolean, type: Int) {
        if (sendGiftDialog == null) {
            sendGiftDialog = LiveSendGiftDialog()
            addDialog(sendGiftDialog!!)
        }else{
            // Type 1 reuses the current dialog. Any other type (onBuyGiftSuccess passes 3) takes
            // the old instance out of addList and builds a fresh one. Example: two type 1 events
            // share one instance, and a following type 3 event gets a new one.
            if(type != 1){
                sendGiftDialog?.let { addList.remove(it) }
                sendGiftDialog = LiveSendGiftDialog()
                addDialog(sendGiftDialog!!)
            }

        }
        sendGiftDialog?.let {
            showFragment(it, "LiveSendGiftDialog")
            it.setGiftArguments(uid, onMic, type)
            it.show(activity.supportFragmentManager, "LiveSendGiftDialog")
        }
    }


    private fun showUserCard(uid: LRoomUserInfo) {
        if (userCardDialog == null) {
            userCardDialog = LiveUserCardDialog()
            addDialog(userCardDialog!!)
        }
        userCardDialog?.let {
            showFragment(it, "LiveUserCardDialog")
            it.setUserInfo(uid)
            it.show(activity.supportFragmentManager, "LiveUserCardDialog")
        }
    }

    fun showAlert(content: String, positiveText: String, twoBtn: Boolean = false, cancelText: String? = null, listener: ((Boolean) -> Unit)?) {
        // A new TipDialog is made on each call and never reused, so several alerts can be up at
        // once, each tracked in addList for teardown.
        val bd = TipDialog(activity)
        addDialog(bd)
        bd.setContentGravity(Gravity.CENTER)
        bd.setTitle(HSingApplication.getResString(R.string.tip))
        bd.setCancelable(false)
        // With back and outside touches disabled, only a button closes the alert.
        bd.setCanceledOnTouchOutside(false)
        bd.setMessage(content)
        bd.setPositiveButton(positiveText, ConfirmDialogListener(listener))
        if (twoBtn || (cancelText != null && cancelText.isNotEmpty())) {
            bd.setDoubleButton()
            // When twoBtn is true but no cancel text was posted, the negative button uses the
            // standard cancel string.
            bd.setNegativeButton(cancelText
                    ?: HSingApplication.getResString(R.string.cancel), CancelDialogListener(listener))
        } else {
            bd.setSingleButton()
        }
        bd.show()
    }

    /**
     * A locked filter only shows the VIP tip; it is neither stored nor applied.
     */
    override fun onFilterSelected(filter: String?, locked: Boolean) {
        if (locked) {
            showVipTip()
        } else {
            // An unlocked filter is saved under key_filtre_video2 and then applied; a null filter
            // is passed to both as is.
            SettingsStore.getInstance().putString("key_filtre_video2", filter)
            FaceEffectManager.getInstance().setFilterStyle(filter)
        }
    }

    override fun onEffectChanged(index: Int, isFast: Boolean) {
        // A non-fast effect only shows the VIP tip and ignores the index.
        if (!isFast) {
            showVipTip()
        } else {
            FaceEffectManager.getInstance().setBeautyLayout(index)//设置美颜
        }
    }

    fun forwardActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The activity must forward its onActivityResult here for share results to reach
        // liveRoomShare.
        liveRoomShare?.onActivityResult(requestCode, resultCode, data)
    }

    fun showManageMenu(context: Context, uid: Int, mediaType: Int) {
        // The previous menu is dismissed and taken out of addList before the new one is built, so
        // addList holds at most one manage menu.
        if (manageMenuDialog != null) {
            manageMenuDialog?.dismiss()
            manageMenuDialog?.let { addList.remove(it) }
            manageMenuDialog = null
        }
        manageMenuDialog = createManageMenu(context, uid, mediaType)
        addDialog(manageMenuDialog!!)
        manageMenuDialog?.show()
    }

    // 已添加或同 tag 已存在时，先对旧的弹窗执行事务再重新显示
    private fun showFragment(dialogFragment: DialogFragment, tag: String?) {
        // If the fragment is still added, a removal is committed and the method returns, leaving
        // the caller's show to add it again. Otherwise any other fragment under the same tag is
        // removed.
        if (dialogFragment.isAdded) {
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.remove(dialogFragment).commit()
            return
        }
        if (tag != null) {
            if (activity.supportFragmentManager.findFragmentByTag(tag) != null) {
                val transaction = activity.supportFragmentManager.beginTransaction()
                transaction.remove(activity.supportFragmentManager.findFragmentByTag(tag)!!).commit()
            }
        }
    }

    companion object {
        /**
         * keyCounter starts at 0 and each allocateKey returns the value before incrementing it.
         * The keys are therefore the distinct values 0 to 35 in declaration order: showUserCardKey
         * is 0, showWebPageKey is 18 and payMonthKey is 35. Inserting a key in the middle shifts
         * every later value.
         */
        private var keyCounter: Int = 0
        private fun allocateKey(): Int = keyCounter++

        @JvmField
        val showUserCardKey: Int = allocateKey()
        val stopAudioKey: Int = allocateKey()
        val showMoreFuncKey: Int = allocateKey()
        val showInviteKey: Int = allocateKey()
        val showSendGiftKey: Int = allocateKey()
        val showServiceKey: Int = allocateKey()
        val showShareKey: Int = allocateKey()
        val showGiftRecordKey: Int = allocateKey()
        val showChoseSongKey: Int = allocateKey()
        val showPopupKey: Int = allocateKey()
        val showLinkApplyKey: Int = allocateKey()
        val showLinkStateKey: Int = allocateKey()
        val showToastKey: Int = allocateKey()
        val showAlertKey: Int = allocateKey()
        val showLoadingKey: Int = allocateKey()
        val dismissLoadingKey: Int = allocateKey()
        val openFeedbackKey: Int = allocateKey()
        val showAudienceKey: Int = allocateKey()
        @JvmField
        val showWebPageKey: Int = allocateKey()
        val showWebWithDataKey: Int = allocateKey()
        val showSendHongbaoKey: Int = allocateKey()
        val showRedPacketOpenKey: Int = allocateKey()
        val showRedPacketRecordKey: Int = allocateKey()
        val refreshRedPacketKey: Int = allocateKey()
        val showCherishKey: Int = allocateKey()
        val showRedRacketConfigKey: Int = allocateKey()
        val showHongbaoResultKey: Int = allocateKey()
        val showCherishBuyKey: Int = allocateKey()
        val showManageMenuKey: Int = allocateKey()
        val showSpecialOfferKey: Int = allocateKey()
        val showGuardStarKey: Int = allocateKey()
        val showInviteConfirmKey: Int = allocateKey()
        val showGuardStarEditKey: Int = allocateKey()
        val showRechargeKey: Int = allocateKey()
        val showBeautyKey: Int = allocateKey()
        val payMonthKey: Int = allocateKey()

        /** The web-page key under the name the banner adapters use. */
        @JvmField
        val SHOW_WEB_PAGE_KEY: Int = showWebPageKey

        /** The option chosen in the start-live settings, handed to the live when it starts. */
        @JvmStatic
        var startOption: Int = 0

        /** The event that closes the shared loading dialog. */
        @JvmStatic fun dismissDialogEvent(): Int = dismissLoadingKey

        // The names the Java callers use for the keys above.
        val tipDialogType: Int get() = showAlertKey
        /**
         * This name maps to the toast key, not the alert key, so posting it shows a toast from
         * args[0].
         */
        val tipDialogKey: Int get() = showToastKey
        val lyricDialogType: Int get() = showChoseSongKey
        /**
         * This and redPacketKey both open the red packet dialog; args are [packet, optional
         * isLatest].
         */
        val showRedPacketKey: Int get() = showRedPacketOpenKey
        val redPacketKey: Int get() = showRedPacketOpenKey
        /**
         * Despite the name, this is the record dialog's key, and its args[0] must be a non-null
         * Boolean.
         */
        val redPacketDialogTag: Int get() = showRedPacketRecordKey
        /**
         * Posts to showService, so args[0] must be the Int reward type.
         */
        val treasureExpDialogKey: Int get() = showServiceKey
        /**
         * Maps to the web-with-data key, which needs three non-null args: url, ratio and data.
         */
        val webDialogType: Int get() = showWebWithDataKey
    }

    /**
     * The keys the bottom bar and the guard dialog use.
     */
    object keys {
        /**
         * These fields copy companion values that are already fixed when this object is
         * initialized, so they equal the companion keys.
         */
        @JvmField val giftRecord: Int = showGiftRecordKey
        @JvmField val sendGift: Int = showSendGiftKey
        @JvmField val linkMic: Int = showLinkStateKey
        @JvmField val hostLinkMic: Int = showLinkApplyKey
        @JvmField val more: Int = showMoreFuncKey
        @JvmField val beauty: Int = showBeautyKey
        @JvmField val choseSong: Int = showChoseSongKey

        /**
         * dispatchAction has no branch for this key, so posting it to this helper does nothing.
         */
        @JvmStatic fun payMonthKey(): Int = payMonthKey
    }

    /**
     * The keys under the names the room screens post them with; each is one of the keys above.
     */
    object DialogConstants {
        @JvmField
        val userDialogType: Int = showUserCardKey
        @JvmField
        val showGiftRankList: Int = showAudienceKey

        @JvmStatic fun getShowSpecialOfferKey(): Int = showSpecialOfferKey
        @JvmStatic fun getShowPopupKey(): Int = showPopupKey
        @JvmStatic fun getStopAudioKey(): Int = stopAudioKey
        @JvmStatic fun getShowGuardStarEditKey(): Int = showGuardStarEditKey
        @JvmStatic fun getShowGiftRecordKey(): Int = showGiftRecordKey
        // Its one caller, the anchor envelope dialog's kind row, posts it with 2: the envelope chooser, which
        // reports the kind back to that dialog.
        @JvmStatic fun getShowAudienceKey(): Int = showSendHongbaoKey
        @JvmStatic fun getShowRedPacketOpenKey(): Int = showRedPacketOpenKey
        @JvmStatic fun getShowRechargeKey(): Int = showRechargeKey
        /**
         * These five getters all return the alert key, so whatever posts them must use the alert
         * argument layout (message, ok text, then optional flags).
         */
        @JvmStatic fun getTopActivity(): Int = showAlertKey
        @JvmStatic fun confirmDialogType(): Int = showAlertKey
        @JvmStatic fun getCancelFocusType(): Int = showAlertKey
        @JvmStatic fun getPayDialogType(): Int = showAlertKey
        @JvmStatic fun getRechargeDialogCode(): Int = showAlertKey
        @JvmStatic fun toastDialogType(): Int = showToastKey
        @JvmStatic fun getErrorTipDialog(): Int = showToastKey
        @JvmStatic fun getManageUserType(): Int = showManageMenuKey
        @JvmStatic fun getCherishGroupDialog(): Int = showCherishKey
        @JvmStatic fun getCherishGiftBuyEvent(): Int = showCherishBuyKey
        @JvmStatic fun settingDialogEvent(): Int = showMoreFuncKey
        @JvmStatic fun getShareEvent(): Int = showShareKey
        /**
         * Maps to the result key, so a sent packet reaches the config dialog only while that
         * dialog is showing.
         */
        @JvmStatic fun getSendHongbaoKey(): Int = showHongbaoResultKey
        /**
         * Like showGiftRankList, this opens the audience dialog.
         */
        @JvmStatic fun getSendGiftSeatDialog(): Int = showAudienceKey
        @JvmStatic fun getGuardStarDialog(): Int = showGuardStarKey
    }

    override fun onBuyGiftSuccess() {
        // Reopens the gift dialog for the room's own user info with type 3, which always builds a
        // fresh gift dialog instance.
        val initInfo = LiveRoomJNI.mLRoomUserInfo
        showSendGift(initInfo, false, 3)
    }
}
