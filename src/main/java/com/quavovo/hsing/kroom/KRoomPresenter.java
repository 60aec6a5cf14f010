/*
 * Holds one process-wide presenter that creates, reuses and closes the dialogs and popups of the
 * karaoke and radio room screen, and passes the user's choices on to the native room bridges
 * (KUserJNI, KRoomJNI, KMicJNI, KRadioJNI). Each dialog lives in its own field. It is built on
 * first use against the activity that getCurrentActivity resolves, reused on later calls, and set
 * back to null by a matching dismiss method so the next show builds it again. The room screen
 * registers a RoomActions and a Callback and hands over room state through bindRoom, and the
 * notify and leave paths call back into those two interfaces. The user menu works in two steps:
 * buildMenuItems first records the target user's role flags, then the menu's click handlers call
 * muteGuest, setManager, setVip or showLockConfirm, which read those flags. dismissListener closes
 * every held dialog at once, and destroy also drops the singleton.
 */
package com.quavovo.hsing.kroom;

import JNI.pack.KMicJNI;
import JNI.pack.KRadioJNI;
import JNI.pack.KRoomJNI;
import JNI.pack.KUserJNI;

import JNI.pack.RoomFacade;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.KRoomHostActivity;
import com.quavovo.hsing.activity.KingOfSingDialog;
import com.quavovo.hsing.agora.SongPlayListener;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.callback.OnTextListener;
import com.quavovo.hsing.callback.ProgressController;
import com.quavovo.hsing.dialog.BaseClickDialog;
import com.quavovo.hsing.dialog.CallQueueDialog;
import com.quavovo.hsing.dialog.ChorusApplyDialog;
import com.quavovo.hsing.dialog.ClanKeyCallDialog;
import com.quavovo.hsing.dialog.ExitKroomTreasureDialog;
import com.quavovo.hsing.dialog.FamilyPkResultDialog;
import com.quavovo.hsing.dialog.GiftChallengeDialog;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.dialog.JoinRingListDialog;
import com.quavovo.hsing.dialog.KRoomExitPopup;
import com.quavovo.hsing.dialog.KRoomRadioMorePopup;
import com.quavovo.hsing.dialog.KroomSoundEffectDialog;
import com.quavovo.hsing.dialog.KtvSoundEffectDialog;
import com.quavovo.hsing.dialog.LinkMicDialog;
import com.quavovo.hsing.dialog.LoadingRewardDialog;
import com.quavovo.hsing.dialog.TipMessageDialog;
import com.quavovo.hsing.dialog.MicCanLinkDialog;
import com.quavovo.hsing.dialog.NoticeEditPopup;
import com.quavovo.hsing.dialog.OrderSongListDialog;
import com.quavovo.hsing.dialog.PkGiftPopup;
import com.quavovo.hsing.dialog.PkResultDialog;
import com.quavovo.hsing.dialog.PrepareChorusDialog;
import com.quavovo.hsing.dialog.RadioCountryPopWindow;
import com.quavovo.hsing.dialog.RadioExitPopWindow;
import com.quavovo.hsing.dialog.RadioLiveTopicPopup;
import com.quavovo.hsing.dialog.RoomNamePopup;
import com.quavovo.hsing.dialog.SaveSongDialog;
import com.quavovo.hsing.dialog.SeatApplyDialog;
import com.quavovo.hsing.dialog.SeatListPopup;
import com.quavovo.hsing.dialog.SendHongbaoDialog;
import com.quavovo.hsing.dialog.SupportSingerDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.ArenaPKDialog;
import com.quavovo.hsing.fragment.ArenaResultDialog;
import com.quavovo.hsing.fragment.KRoomSongListFragment;
import com.quavovo.hsing.fragment.OpenRoomRedEnvelopeFragment;
import com.quavovo.hsing.fragment.RecordRoomRedEnvelopeFragment;
import com.quavovo.hsing.gift.send.GiftSendDialog;
import com.quavovo.hsing.model.ArenaRound;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.RoomRedEnvelope;
import com.quavovo.hsing.model.ShareItem;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.KRoomRadioUpSeatDialog;
import com.quavovo.hsing.room.kroom.KRoomRadioUserInfoDialog;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.ui.songfriends.SharePopupWindow;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.KRoomShareHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.views.ControlScreenView;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.ListDialogs;
import com.quavovo.hsing.views.LiveEndShareDialog;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.MVEditSoundEffectView;
import com.quavovo.hsing.views.RadioEndAnchorDialog;
import com.quavovo.hsing.views.RadioEndAudienceFocusDialog;
import com.quavovo.hsing.views.RadioEndDialog;
import com.quavovo.hsing.views.RoomPasswordDialog;
import com.quavovo.hsing.views.SearchAnchorDialog;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.popwindow.AudiencePopup;
import com.quavovo.hsing.views.popwindow.KRoomMoreMenuPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class KRoomPresenter implements OnTextListener {
    /**
     * volatile makes the double-checked locking in getInstance see a fully built presenter. The
     * field goes back to null in destroy, so the next getInstance call starts with empty fields.
     */
    private static volatile KRoomPresenter instance;
    private TipDialog finishLiveDialog;
    /**
     * isManager, isVip, isMuted and isLocked describe the user the menu was last opened for.
     * buildMenuItems sets them from that user's role (400, 300, 2000, 3000), and muteGuest,
     * setManager, setVip and showLockConfirm read them.
     */
    private boolean isManager;
    private LoadingDialog loadingDialog;
    private boolean isVip;
    private SearchAnchorDialog searchAnchorDialog;
    private boolean isMuted;
    private TipDialog removeAnchorDialog;
    private boolean isLocked;
    private LinkMicDialog linkMicDialog;
    /**
     * True when the menu's target is marked as room anchor (room_anchor == 1). setRadioAnchor
     * reads it to pick between clearing and setting the anchor.
     */
    private boolean isAnchor;
    private LiveEndShareDialog liveEndShareDialog;
    /**
     * The role of the user who opens the menu, not of the target. buildMenuItems and
     * showLockConfirm compare it with 500 (owner) and 400 (manager) to choose which actions to
     * offer.
     */
    private int targetRole;
    private RadioEndAnchorDialog radioEndAnchorDialog;
    CountdownDialog micMenuDialog;
    private RadioEndAudienceFocusDialog audienceFocusDialog;
    private SeatListPopup seatListPopup;
    private MicCanLinkDialog micLinkDialog;
    TipDialog faceEffectDialog;
    private CallQueueDialog callQueueDialog;
    private SendHongbaoDialog sendHongbaoDialog;
    private OrderSongListDialog orderSongDialog;
    private OpenRoomRedEnvelopeFragment openEnvelopeFragment;
    TipDialog pendingDialog;
    private RecordRoomRedEnvelopeFragment recordEnvelopeFragment;
    private SharePopupWindow sharePopup;
    /**
     * Set by the room screen through setFragmentManager. Every DialogFragment shown here (clan
     * call, king of sing, red envelopes, user info) uses it, and a few of those methods return
     * early while it is null.
     */
    private FragmentManager fragmentManager;
    /**
     * The "not enough storage" notice shown when a song is ordered.
     */
    TipMessageDialog memoryDialog;
    private KRoomShareHelper shareHelper;
    private TipDialog switchModeDialog;
    private TipDialog radioLiveDialog;
    private SeatApplyDialog seatApplyDialog;
    CountdownDialog hostMenuDialog;
    private KRoomRadioUpSeatDialog upSeatDialog;
    private TipDialog hostConfirmDialog;
    private KRoomRadioUserInfoDialog userInfoDialog;
    private SaveSongDialog saveSongDialog;
    private GiftChallengeDialog giftChallengeDialog;
    private TipDialog confirmModeDialog;
    private KingOfSingDialog kingOfSingDialog;
    private TipDialog removeSeatDialog;
    private OnRoomUserListener roomUserListener;
    private RoomNamePopup roomNamePopup;
    private RadioCountryPopWindow countryPopup;
    private RadioExitPopWindow exitPopup;
    private PkGiftPopup pkGiftPopup;
    private TipDialog nobleDialog;
    private TipDialog danmuDialog;
    PkResultDialog pkResultDialog;
    private LoadingRewardDialog rewardDialog;
    /**
     * Reused for each user menu: showUserMenu clears it before buildMenuItems refills it, so the
     * dialog never shows stale entries from the previous target.
     */
    ArrayList<ListDialogs.ListItem> menuItems;
    private BaseClickDialog baseClickDialog;
    /**
     * Same reuse rule for the host seat menu: showHostMenu clears and refills it on every call.
     */
    ArrayList<ListDialogs.ListItem> hostMenuItems;
    private ExitKroomTreasureDialog treasureDialog;
    /**
     * The room screen's action sink. notifyDisconnected, notifyReconnect, notifyFinish,
     * notifyRoomEnded, notifySelfUpdated and onTextChanged call it without a null check, so it
     * must be registered before those run.
     */
    RoomActions roomActions;
    /**
     * The second route back to the room screen. The leave, room-change and drawer paths check it
     * for null before use, and getCurrentActivity falls back to its host activity.
     */
    Callback callback;
    private RadioLiveTopicPopup topicPopup;
    CountdownDialog userMenuDialog;
    private KRoomExitPopup exitRoomPopup;
    CountdownDialog songOrderDialog;
    private TipDialog familyPkDialog;
    private TipDialog exitDialog;
    private FamilyPkResultDialog familyPkResultDialog;
    TipDialog messageDialog;
    TipDialog familyPkMatchDialog;
    private RoomPasswordDialog passwordDialog;
    private JoinRingListDialog joinRingDialog;
    private TipDialog cancelDialog;
    private ArenaResultDialog arenaResultDialog;
    private TipDialog enterRoomDialog;
    private ArenaPKDialog arenaPkDialog;
    private TipDialog kroomReconnectDialog;
    private TipDialog chooseSongDialog;
    private TipDialog reconnectDialog;
    private CountdownDialog seatMenuDialog;
    private KRoomMoreMenuPopup moreMenuPopup;
    private TipDialog finishSingDialog;
    private KroomSoundEffectDialog effectDialog;
    private PrepareChorusDialog chorusDialog;
    private KroomSoundEffectDialog effectDialogAlt;
    private TipDialog stopShowDialog;
    private TipDialog tipDialog;
    private ChorusApplyDialog chorusApplyDialog;
    private TipDialog infoDialog;
    private TipDialog noHostRightDialog;
    private TipDialog unlockDialog;
    private SupportSingerDialog supportDialog;
    private TipDialog alertDialog;
    GiftSendDialog giftSendDialog;
    private TipDialog reconnectingDialog;
    private AudiencePopup audiencePopup;
    private RadioEndDialog radioEndDialogFirst;
    private KtvSoundEffectDialog ktvEffectDialog;
    private RadioEndDialog radioEndDialogSecond;
    private TipDialog songShowConfirmDialog;
    private KRoomRadioMorePopup radioMorePopup;
    /**
     * uid of the user the menu was last opened for. The role setters and showLockConfirm act on
     * it, and viewUserProfile looks it up again.
     */
    int targetUid;
    private NoticeEditPopup noticeEditPopup;
    /**
     * True when the menu target's role is 500. showLockConfirm reads it so that a manager cannot
     * lock the owner.
     */
    private boolean isOwnerTarget;
    /**
     * Replaced wholesale by setAudienceList and updateUsers. showAudienceAtBottom hands it to the
     * popup each time it is shown.
     */
    private List<KRoomUserInfo> audienceList = new ArrayList<>();
    /**
     * Captured from the application once, when the singleton is constructed. getContext returns
     * it, so it outlives any single activity.
     */
    Context context = HSingApplication.getContext();

    private KRoomPresenter() {
    }

    /**
     * getCurrentActivity is resolved again on each call. The show methods that call this return
     * early, so a dialog is not built for a missing or finishing window.
     */
    private boolean isActivityInvalid() {
        return getCurrentActivity() == null || getCurrentActivity().isFinishing();
    }

    /**
     * Builds the exit confirmation once and returns the cached one afterwards. If no dialog exists
     * yet and no activity resolves, it returns null.
     */
    private TipDialog createExitDialog() {
        if (exitDialog == null && null != getCurrentActivity()) {
            exitDialog = new TipDialog(getCurrentActivity());
            exitDialog.setGravity(Gravity.CENTER);
            exitDialog.setMessage(ResourceHelper.getInstance().getString(R.string.exit_mymic_kroom_tip));
            exitDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok), new CancelRefreshListener(this));
            exitDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.think), new CancelListener(this));
        }
        return exitDialog;
    }

    /**
     * Built once with only its buttons. showCancelDialog sets the message each time the dialog is
     * not already on screen.
     */
    private TipDialog createCancelDialog() {
        if (cancelDialog == null && null != getCurrentActivity()) {
            cancelDialog = new TipDialog(getCurrentActivity());
            cancelDialog.setGravity(Gravity.CENTER);
            cancelDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new CancelOnlyListener(this));
            cancelDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), new CancelAndEndListener(this));
        }
        return cancelDialog;
    }

    /**
     * The popup and the helper are created together in createShareSheet, with the helper wrapping
     * the popup, so both are released and nulled together. getShareCallback and showShare then
     * rebuild the pair.
     */
    private void dismissShareViews() {
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }
        if (shareHelper != null) {
            shareHelper.release();
            shareHelper = null;
        }
    }

    /**
     * Arena dialogs are DialogFragments. dismissAllowingStateLoss lets them close after the host
     * activity has saved its state, where a plain dismiss would throw.
     */
    private void dismissArenaPk() {
        if (arenaPkDialog != null) {
            arenaPkDialog.dismissAllowingStateLoss();
            arenaPkDialog = null;
        }
    }

    private void dismissArenaResult() {
        if (arenaResultDialog != null) {
            arenaResultDialog.dismissAllowingStateLoss();
            arenaResultDialog = null;
        }
    }

    /**
     * Like every dismiss helper here, it dismisses and then nulls the field, so the next show
     * builds the popup again for the activity that is current then.
     */
    private void dismissAudiencePopup() {
        if (audiencePopup != null) {
            audiencePopup.dismiss();
            audiencePopup = null;
        }
    }

    private void dismissConfirmMode() {
        if (confirmModeDialog != null) {
            confirmModeDialog.dismiss();
            confirmModeDialog = null;
        }
    }

    private void dismissFinishSing() {
        if (finishSingDialog != null) {
            finishSingDialog.dismiss();
            finishSingDialog = null;
        }
    }

    private void dismissHostConfirm() {
        if (hostConfirmDialog != null) {
            hostConfirmDialog.dismiss();
            hostConfirmDialog = null;
        }
    }

    private void dismissBaseClick() {
        if (baseClickDialog != null) {
            baseClickDialog.dismiss();
            baseClickDialog = null;
        }
    }

    private void dismissTreasure() {
        if (treasureDialog != null) {
            treasureDialog.dismiss();
            treasureDialog = null;
        }
    }

    private void dismissFamilyPkMatch() {
        if (familyPkMatchDialog != null) {
            familyPkMatchDialog.dismiss();
            familyPkMatchDialog = null;
        }
    }

    private void dismissFamilyPk() {
        if (familyPkDialog != null) {
            familyPkDialog.dismiss();
            familyPkDialog = null;
        }
    }

    private void dismissFamilyPkResult() {
        if (familyPkResultDialog != null) {
            familyPkResultDialog.dismiss();
            familyPkResultDialog = null;
        }
    }

    private void dismissHostMenu() {
        if (hostMenuDialog != null) {
            hostMenuDialog.dismiss();
            hostMenuDialog = null;
        }
    }

    private void dismissExitRoomPopup() {
        if (exitRoomPopup != null) {
            exitRoomPopup.dismiss();
            exitRoomPopup = null;
        }
    }

    private void dismissKtvEffect() {
        if (ktvEffectDialog != null) {
            ktvEffectDialog.dismiss();
            ktvEffectDialog = null;
        }
    }

    private void dismissKingOfSing() {
        if (kingOfSingDialog != null) {
            kingOfSingDialog.dismiss();
            kingOfSingDialog = null;
        }
    }

    private void dismissUpSeat() {
        if (upSeatDialog != null) {
            upSeatDialog.dismissAllowingStateLoss();
            upSeatDialog = null;
        }
    }

    private void dismissUserInfo() {
        if (userInfoDialog != null) {
            userInfoDialog.dismiss();
            userInfoDialog = null;
        }
    }

    private void dismissSeatApply() {
        if (seatApplyDialog != null) {
            seatApplyDialog.dismiss();
            seatApplyDialog = null;
        }
    }

    private void dismissUserMenu() {
        if (userMenuDialog != null) {
            userMenuDialog.dismiss();
            userMenuDialog = null;
        }
    }

    private void dismissRadioLiveTopic() {
        if (topicPopup != null) {
            topicPopup.dismiss();
            topicPopup = null;
        }
    }

    private void dismissOpenEnvelope() {
        if (openEnvelopeFragment != null) {
            openEnvelopeFragment.dismissAllowingStateLoss();
            openEnvelopeFragment = null;
        }
    }

    private void dismissSongOrderMenu() {
        if (songOrderDialog != null) {
            songOrderDialog.dismiss();
            songOrderDialog = null;
        }
    }

    /**
     * Only dismisses when the dialog is on screen, but clears the field in every case, so a hidden
     * dialog is dropped too.
     */
    private void dismissPassword() {
        if (passwordDialog != null && passwordDialog.isShowing())
            passwordDialog.dismiss();
        passwordDialog = null;
    }

    private void dismissRecordEnvelope() {
        if (recordEnvelopeFragment != null) {
            recordEnvelopeFragment.dismissAllowingStateLoss();
            recordEnvelopeFragment = null;
        }
    }

    private void dismissRemoveSeat() {
        if (removeSeatDialog != null) {
            removeSeatDialog.dismiss();
            removeSeatDialog = null;
        }
    }

    private void dismissSeatMenu() {
        if (seatMenuDialog != null) {
            seatMenuDialog.dismiss();
            seatMenuDialog = null;
        }
    }

    private void dismissJoinRing() {
        if (joinRingDialog != null) {
            joinRingDialog.dismiss();
            joinRingDialog = null;
        }
    }

    private void dismissSeatList() {
        if (seatListPopup != null) {
            seatListPopup.dismiss();
            seatListPopup = null;
        }
    }

    private void dismissSendHongbao() {
        if (sendHongbaoDialog != null) {
            sendHongbaoDialog.dismissAllowingStateLoss();
            sendHongbaoDialog = null;
        }
    }

    private void dismissRadioLive() {
        if (radioLiveDialog != null) {
            radioLiveDialog.dismiss();
            radioLiveDialog = null;
        }
    }

    private void dismissFaceEffect() {
        if (faceEffectDialog != null) {
            faceEffectDialog.dismiss();
            faceEffectDialog = null;
        }
    }

    /**
     * Picks the invite title from the room. pk == 1 selects the PK invite, and a radio room
     * overrides both. For example, a radio room with pk 1 gets the radio title. With no room at
     * all the plain invite is used.
     */
    private void createShareSheet() {
        KRoom room = RoomDataManager.getInstance().getRoom();
        String title = room != null && room.getPk() == 1 ? ResourceHelper.getInstance().getString(R.string.invite_friends_play_pk)
                : ResourceHelper.getInstance().getString(R.string.invite_friends_play);
        if (room != null && room.isRadio()) {
            title = ResourceHelper.getInstance().getString(R.string.invite_friends_play_radio);
        }
        // Returns before creating anything when no activity resolves, which leaves sharePopup and
        // shareHelper null for the caller.
        if (getCurrentActivity() == null) {
            return;
        }
        sharePopup = new SharePopupWindow(getCurrentActivity(), null, title, false);
        shareHelper = KRoomShareHelper.create(getCurrentActivity(), sharePopup);
    }

    // role codes: 10 resets to a normal guest, 2000 mutes
    final void muteGuest() {
        // Already muted means the click toggles back: the user is reset to the guest role 10. The
        // muting path below refuses managers, vips and locked users with a toast, using the flags
        // buildMenuItems set for the same targetUid.
        if (isMuted) {
            KUserJNI.setRole(targetUid, 10);
        } else {
            if (isManager) {
                AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.cant_mute_manager));
            } else {
                if (isVip) {
                    AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.cant_mute_vip));
                } else {
                    if (isLocked) {
                        AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.user_has_locked_cant_to_muted));
                    } else {
                        KUserJNI.setRole(targetUid, 2000);
                    }
                }
            }
        }
    }

    /**
     * Toggles manager (400). A current manager goes back to 10. Otherwise vip, muted and locked
     * users are refused in that order, so a user who is both vip and muted only sees the vip
     * message.
     */
    final void setManager() {
        if (isManager) {
            KUserJNI.setRole(targetUid, 10);
        } else {
            if (isVip) {
                AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.user_is_vip_dont_set_to_admin));
            } else {
                if (isMuted) {
                    AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.user_has_muted_dont_set_to_admin));
                } else {
                    if (isLocked) {
                        AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.user_has_locked_dont_set_to_admin));
                    } else {
                        KUserJNI.setRole(targetUid, 400);
                    }
                }
            }
        }
    }

    /**
     * Toggles vip (300) the same way: a vip goes back to 10. Otherwise managers, muted and locked
     * users are refused in that order.
     */
    final void setVip() {
        if (isVip) {
            KUserJNI.setRole(targetUid, 10);
        } else {
            if (isManager) {
                AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.user_is_admin_dont_set_to_vip));
            } else {
                if (isMuted) {
                    AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.user_has_muted_dont_set_to_vip));
                } else {
                    if (isLocked) {
                        AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.user_has_locked_dont_set_to_vip));
                    } else {
                        KUserJNI.setRole(targetUid, 300);
                    }
                }
            }
        }
    }

    /**
     * Asks to end the current singer's turn. The dialog and its cancel button are built once. The
     * message and positive button are set on each call so they refer to the mic item that is
     * current at that moment.
     */
    private void finishUserSing() {
        if (finishSingDialog == null) {
            finishSingDialog = new TipDialog(getCurrentActivity());
            finishSingDialog.setGravity(Gravity.CENTER);
            finishSingDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), (dialog, which) -> dialog.cancel());
        }

        KMicItem item = KMicJNI.getCurrentItem();
        // With no current mic item the method returns after building the dialog, without showing
        // it.
        if (item == null) {
            return;
        }
        // The uid string is the fallback name. For example, uid 1234 with no user info shows
        // "1234" in the message, and a found user shows their nick instead.
        String name = String.valueOf(item.getUid());
        KRoomUserInfo info = KUserJNI.getUserInfo(item.getUid());
        if (info != null) {
            name = info.getNick();
        }
        finishSingDialog.setMessage(String.format(Locale.US, HSingApplication.getAppString(R.string.finish_user_sing_confirm), name));
        // The lambda captures this call's item, so confirming removes exactly the item that was
        // named in the message.
        finishSingDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), (dialog, which) -> {
            dialog.dismiss();
            if (item != null) {
                KMicJNI.removeItem(item.getId(), 2);
            }
        });
        finishSingDialog.show();
    }

    /**
     * Clears the field even when the dialog is not on screen, so showSwitchModeConfirm builds a
     * new one next time.
     */
    public void dismissSwitchMode() {
        if (switchModeDialog != null && switchModeDialog.isShowing()) {
            switchModeDialog.dismiss();
        }
        switchModeDialog = null;
    }

    /**
     * Built once per presenter and reused. dismissLoading nulls it, and the next call builds it
     * again.
     */
    public void showLoading() {
        if (isActivityInvalid()) {
            return;
        }

        if (loadingDialog == null && null != getCurrentActivity()) {
            loadingDialog = new LoadingDialog(getCurrentActivity());
        }

        loadingDialog.show();
    }

    public void dismissExitPopup() {
        if (exitPopup != null) {
            exitPopup.dismiss();
            exitPopup = null;
        }
    }

    /**
     * Message and buttons are fixed, so the dialog is built once and only shown on later calls.
     */
    public void showRadioLiveConfirm() {
        if (isActivityInvalid()) {
            return;
        }

        if (radioLiveDialog == null && null != getCurrentActivity()) {
            radioLiveDialog = new TipDialog(getCurrentActivity());
            radioLiveDialog.setGravity(Gravity.CENTER);
            radioLiveDialog.setMessage(ResourceHelper.getInstance().getString(R.string.confirm_start_radio_live));
            radioLiveDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new DismissListener(this));
            radioLiveDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok), new CreateLiveListener(this));
        }
        radioLiveDialog.show();
    }

    public void dismissRoomName() {
        if (roomNamePopup != null) {
            roomNamePopup.dismiss();
            roomNamePopup = null;
        }
    }

    /**
     * Buttons and message are set again on each call to the cached dialog. setCancelable(false)
     * means only the two buttons close it.
     */
    public void showFaceEffectTip() {
        if (faceEffectDialog == null) {
            faceEffectDialog = new TipDialog(getCurrentActivity());
        }
        faceEffectDialog.setCancelable(false);
        faceEffectDialog.setMessage(ResourceHelper.getInstance().getString(R.string.vip_face_effect_tip));
        faceEffectDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.open_vip), new OpenWebViewAndHideListener(this));
        faceEffectDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.open_vip_lastly), new HideDialogListener(this));
        faceEffectDialog.show();
    }

    /**
     * Besides dismissing, this calls release on the result dialog. dismissPkResult only dismisses.
     * dismissListener calls this one first, so the later dismissPkResult call finds the field
     * already null.
     */
    public void releasePkResult() {
        if (pkResultDialog != null) {
            pkResultDialog.dismiss();
            pkResultDialog.release();
            pkResultDialog = null;
        }
    }

    public void notifyDisconnected() {
        roomActions.onDisconnected();
    }

    public void dismissLinkMic() {
        if (linkMicDialog != null) {
            linkMicDialog.dismiss();
            linkMicDialog = null;
        }
    }

    /**
     * Only one end dialog is refreshed: the first variant wins when it is showing, and the second
     * is refreshed only when the first is not on screen.
     */
    public void refreshRadioEnd() {
        if (radioEndDialogFirst != null && radioEndDialogFirst.isShowing()) {
            radioEndDialogFirst.refresh();
        } else if (radioEndDialogSecond != null && radioEndDialogSecond.isShowing()) {
            radioEndDialogSecond.refresh();
        }
    }

    /**
     * The end-of-live share dialog is released as well as dismissed before the field is cleared.
     */
    public void dismissLiveEndShare() {
        if (liveEndShareDialog != null) {
            liveEndShareDialog.dismiss();
            liveEndShareDialog.release();
            liveEndShareDialog = null;
        }
    }

    public void dismissInfo() {
        if (infoDialog != null) {
            infoDialog.dismiss();
        }
        infoDialog = null;
    }

    public void dismissReconnect() {
        if (reconnectDialog != null) {
            reconnectDialog.dismiss();
        }
        reconnectDialog = null;
    }

    public void dismissDanmu() {
        if (danmuDialog != null) {
            danmuDialog.dismiss();
            danmuDialog = null;
        }
    }

    public void dismissAlert() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    public void dismissMicMenu() {
        if (micMenuDialog != null) {
            micMenuDialog.dismiss();
            micMenuDialog = null;
        }
    }

    public void dismissNoHostRight() {
        if (noHostRightDialog != null) {
            noHostRightDialog.dismiss();
            noHostRightDialog = null;
        }
    }

    public void dismissNoticeEdit() {
        if (noticeEditPopup != null) {
            noticeEditPopup.dismiss();
            noticeEditPopup = null;
        }
    }

    public void dismissReward() {
        if (rewardDialog != null) {
            rewardDialog.dismiss();
            rewardDialog = null;
        }
    }

    public void dismissNoble() {
        if (nobleDialog != null) {
            nobleDialog.dismiss();
            nobleDialog = null;
        }
    }

    public void dismissOrderSong() {
        if (orderSongDialog != null) {
            orderSongDialog.dismiss();
            orderSongDialog = null;
        }
    }

    public void dismissChorus() {
        if (chorusDialog != null) {
            chorusDialog.dismiss();
            chorusDialog = null;
        }
    }

    public void dismissRadioEndAnchor() {
        if (radioEndAnchorDialog != null) {
            radioEndAnchorDialog.dismiss();
            radioEndAnchorDialog = null;
        }
    }

    public void dismissAudienceFocus() {
        if (audienceFocusDialog != null) {
            audienceFocusDialog.dismiss();
            audienceFocusDialog = null;
        }
    }

    /**
     * Closes both radio-end variants (built with variant 0 and 1 in createRadioEnd), whichever
     * exist.
     */
    public void dismissRadioEnd() {
        if (radioEndDialogFirst != null) {
            radioEndDialogFirst.dismiss();
            radioEndDialogFirst = null;
        }
        if (radioEndDialogSecond != null) {
            radioEndDialogSecond.dismiss();
            radioEndDialogSecond = null;
        }
    }

    public void dismissKroomReconnect() {
        if (kroomReconnectDialog != null) {
            kroomReconnectDialog.dismiss();
        }
        kroomReconnectDialog = null;
    }

    public void notifyReconnect() {
        roomActions.onReconnect();
    }

    public void dismissSaveSong() {
        if (saveSongDialog != null) {
            saveSongDialog.dismiss();
        }
        saveSongDialog = null;
    }

    public void dismissSearchAnchor() {
        if (searchAnchorDialog != null) {
            searchAnchorDialog.dismiss();
            searchAnchorDialog = null;
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void dismissCancel() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        cancelDialog = null;
    }

    public void dismissSupport() {
        if (supportDialog != null) {
            supportDialog.dismiss();
            supportDialog = null;
        }
    }

    public void dismissMessage() {
        if (messageDialog != null) {
            messageDialog.dismiss();
        }
        messageDialog = null;
    }

    public void dismissUnlock() {
        if (unlockDialog != null) {
            unlockDialog.dismiss();
        }
        unlockDialog = null;
    }

    /**
     * Always drops the old popup and builds a new one. It is not shown here; showAudienceAtBottom
     * shows it after giving it the user list.
     */
    public void showAudiencePopup() {
        if (isActivityInvalid()) {
            return;
        }

        dismissAudiencePopup();

        audiencePopup = new AudiencePopup(getCurrentActivity());
    }

    public boolean isSupportShowing() {
        return supportDialog != null && supportDialog.isShowing();
    }

    /**
     * Routes the leave request to roomActions, which must already be registered.
     */
    public void notifyFinish() {
        roomActions.onLeaveRequest();
    }

    /**
     * Closes every dialog, then drops the singleton. The next getInstance returns a fresh
     * presenter with no roomActions, callback or fragmentManager, so the room screen must register
     * them again.
     */
    public void destroy() {
        dismissListener();
        instance = null;
    }

    /**
     * Unlike the other notify methods this one tolerates a missing roomActions, because reload and
     * handleEvent can run before or after the screen is bound.
     */
    public void notifyRoomRefresh() {
        if (roomActions != null) {
            roomActions.onRoomRefresh();
        }
    }

    public void refreshGiftChallenge() {
        if (giftChallengeDialog != null) {
            giftChallengeDialog.refresh();
        }
    }

    /**
     * Closes every held dialog and popup and nulls each field. It does not touch roomActions,
     * callback, fragmentManager, the role flags or the menu lists, so those survive a full
     * dismiss.
     */
    public void dismissListener() {
        dismissAudiencePopup();
        dismissGiftSend();
        dismissSupport();
        dismissFamilyPkMatch();
        dismissSongOrderMenu();
        dismissMessage();
        dismissPassword();
        dismissCancel();
        dismissEnterRoom();
        dismissKroomReconnect();
        dismissReconnect();
        dismissTipDialog();
        dismissInfo();
        dismissUnlock();
        dismissUserMenu();
        dismissSoundEffect();
        dismissReconnecting();
        dismissRadioEnd();
        dismissAlert();
        dismissNoticeEdit();
        dismissLoading();
        dismissFinishLive();
        dismissRemoveAnchor();
        dismissSearchAnchor();
        dismissLiveEndShare();
        dismissRadioEndAnchor();
        dismissAudienceFocus();
        dismissMicLink();
        dismissCallQueue();
        dismissLinkMic();
        dismissOrderSong();
        // true means the second effect dialog is dropped, not just hidden, so its parameters are
        // applied again the next time it is opened.
        dismissEffectDialog(true);
        dismissPending();
        dismissShareViews();
        dismissRadioLive();
        dismissHostMenu();
        dismissHostConfirm();
        dismissSeatList();
        dismissMicMenu();
        dismissSaveSong();
        dismissConfirmMode();
        dismissRemoveSeat();
        dismissRoomName();
        dismissCountry();
        dismissExitPopup();
        // Both more menus are closed: true picks the radio popup and false the K room popup.
        dismissMoreMenu(true);
        dismissMoreMenu(false);
        // The PK result is released before dismissPkResult runs, so the result dialog's own
        // cleanup runs once.
        releasePkResult();
        dismissPkGift();
        dismissFaceEffect();
        dismissNoble();
        dismissDanmu();
        dismissReward();
        dismissBaseClick();
        dismissTreasure();
        dismissRadioLiveTopic();
        dismissExitRoomPopup();
        dismissFamilyPk();
        dismissFamilyPkResult();
        dismissSendHongbao();
        dismissOpenEnvelope();
        dismissRecordEnvelope();
        dismissJoinRing();
        dismissArenaResult();
        dismissArenaPk();
        dismissPkResult();
        dismissSeatMenu();
        dismissFinishSing();
        dismissChorus();
        dismissStopShow();
        dismissChorusApply();
        dismissSwitchMode();
        dismissSeatApply();
        dismissUpSeat();
        dismissUserInfo();
        dismissGiftChallenge();
        dismissNoHostRight();
        dismissKingOfSing();
        dismissKtvEffect();
        // The exit, song-show and choose-song dialogs have no dismiss helper of their own, so they
        // are closed inline here.
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        if (songShowConfirmDialog != null) {
            songShowConfirmDialog.dismiss();
            songShowConfirmDialog = null;
        }
        if (chooseSongDialog != null) {
            chooseSongDialog.dismiss();
            chooseSongDialog = null;
        }
    }

    public void showEffectCountdown() {
        if (effectDialog != null) {
            effectDialog.startCountdown();
        }
    }

    public void startOrderSongCountdown() {
        if (orderSongDialog != null) {
            orderSongDialog.startCountdown();
        }
    }

    /**
     * Builds the popup if needed, then gives it the current audienceList and anchors it at the
     * bottom centre of the activity's content view.
     */
    public void showAudienceAtBottom() {
        if (audiencePopup == null) {
            showAudiencePopup();
        }
        if (audiencePopup != null) {
            audiencePopup.setUsers(audienceList);
            audiencePopup.showAtLocation((View) getCurrentActivity().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Needs a resolved activity, a fragmentManager, the user's clan and a current room. Any one
     * missing ends the call silently, with nothing shown and no click reported.
     */
    public void showClanKeyCall() {
        if (isActivityInvalid()) {
            return;
        }

        if (fragmentManager == null) {
            return;
        }

        Clan clan = ClanManager.getInstance().getClan();
        if (clan == null) {
            return;
        }
        KRoom room = RoomDataManager.getInstance().getRoom();
        if (room == null) {
            return;
        }
        ClanKeyCallDialog.Companion.newInstance(clan, room.getRid(), false, 1).show(fragmentManager, "ClanKeyCallDialog");

        // A click report with a fixed click_content label is sent only after the dialog was shown.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("click_content", "点击K房更多菜单-一键召唤");
        ReportUtil.reportClick(parameters);
    }

    /**
     * Built once with fixed text. Confirming goes through CreateMicListener and cancelling through
     * DismissOnlyListener.
     */
    public void showHostConfirm() {
        if (isActivityInvalid()) {
            return;
        }

        if (hostConfirmDialog == null && null != getCurrentActivity()) {
            hostConfirmDialog = new TipDialog(getCurrentActivity());
            hostConfirmDialog.setGravity(Gravity.CENTER);
            hostConfirmDialog.setMessage(ResourceHelper.getInstance().getString(R.string.confirm_host));
            hostConfirmDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new DismissOnlyListener(this));
            hostConfirmDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok), new CreateMicListener(this));
        }
        hostConfirmDialog.show();
    }

    public void showRemoveAnchor() {
        if (isActivityInvalid()) {
            return;
        }

        if (removeAnchorDialog == null && null != getCurrentActivity()) {
            removeAnchorDialog = new TipDialog(getCurrentActivity());
            removeAnchorDialog.setGravity(Gravity.CENTER);
            removeAnchorDialog.setMessage(ResourceHelper.getInstance().getString(R.string.confirm_remove_anchor));
            removeAnchorDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new DismissListenerG(this));
            removeAnchorDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok), new FinishLiveListener(this));
        }
        removeAnchorDialog.show();
    }

    public void dismissMicLink() {
        if (micLinkDialog != null) {
            micLinkDialog.dismiss();
            micLinkDialog = null;
        }
    }

    public void showFinishLive() {
        if (isActivityInvalid()) {
            return;
        }

        if (finishLiveDialog == null && null != getCurrentActivity()) {
            finishLiveDialog = new TipDialog(getCurrentActivity());
            finishLiveDialog.setGravity(Gravity.CENTER);
            finishLiveDialog.setMessage(ResourceHelper.getInstance().getString(R.string.confirm_finish_live));
            finishLiveDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new DismissListenerF(this));
            finishLiveDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), new FinishLiveAlwaysListener(this));
        }
        finishLiveDialog.show();
    }

    public void dismissSoundEffect() {
        if (effectDialog != null && effectDialog.isShowing()) {
            effectDialog.dismiss();
        }
        effectDialog = null;
    }

    /**
     * The popup is kept between calls and always anchored at the bottom of the activity's content
     * view.
     */
    public void showExitRoom() {
        if (isActivityInvalid()) {
            return;
        }

        if (exitRoomPopup == null) {
            exitRoomPopup = new KRoomExitPopup(getCurrentActivity());
        }
        exitRoomPopup.showAtLocation((View) getCurrentActivity().findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
    }

    public void dismissPending() {
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
        pendingDialog = null;
    }

    /**
     * One KingOfSingDialog instance is kept and shown through fragmentManager under a fixed tag.
     */
    public void showKingOfSing() {
        if (isActivityInvalid()) {
            return;
        }

        if (kingOfSingDialog == null) {
            kingOfSingDialog = new KingOfSingDialog();
        }
        kingOfSingDialog.show(fragmentManager, "KingOfSingDialog");
    }

    public void dismissEnterRoom() {
        if (enterRoomDialog != null && enterRoomDialog.isShowing()) {
            enterRoomDialog.dismiss();
        }
        enterRoomDialog = null;
    }

    /**
     * Built once with a fixed message. Of its two buttons, one closes the tip and the other leads
     * to charging.
     */
    public void showDanmuTip() {
        if (danmuDialog == null) {
            danmuDialog = new TipDialog(getCurrentActivity());
            danmuDialog.setGravity(Gravity.CENTER);
            danmuDialog.setMessage(ResourceHelper.getInstance().getString(R.string.danmu_money_tip));
            danmuDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.i_know), new DanmuTipDismissListener(this));
            danmuDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.go_to_charge), new InsufficientBalanceListener(this));
        }
        danmuDialog.show();
    }

    public void dismissRemoveAnchor() {
        if (removeAnchorDialog != null) {
            removeAnchorDialog.dismiss();
            removeAnchorDialog = null;
        }
    }

    /**
     * Built once. Its positive button starts KRoomHostActivity from the application context and
     * sends a click report with a fixed label.
     */
    public void showNoHostRight() {
        if (noHostRightDialog == null) {
            noHostRightDialog = new TipDialog(getCurrentActivity());
            noHostRightDialog.setMessage(ResourceHelper.getInstance().getString(R.string.no_host_right));
            noHostRightDialog.setGravity(Gravity.CENTER);
            noHostRightDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), (dialog, which) -> dialog.cancel());
            noHostRightDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.go_to_apply), (dialog, which) -> {
                Intent intent = new Intent(HSingApplication.getContext(), KRoomHostActivity.class);
                ActivityLauncher.start(HSingApplication.getContext(), intent);
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("click_content", "K房页面-主持位弹窗点去申请");
                ReportUtil.reportClick(parameters);
            });
        }
        noHostRightDialog.show();
    }

    public void dismissFinishLive() {
        if (finishLiveDialog != null) {
            finishLiveDialog.dismiss();
            finishLiveDialog = null;
        }
    }

    /**
     * Built once with a fixed message. Its positive button goes through OpenWebViewListener.
     */
    public void showNobleTip() {
        if (nobleDialog == null) {
            nobleDialog = new TipDialog(getCurrentActivity());
            nobleDialog.setGravity(Gravity.CENTER);
            nobleDialog.setMessage(ResourceHelper.getInstance().getString(R.string.danmu_noble_tip));
            nobleDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.i_know), new NobleTipDismissListener(this));
            nobleDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.open_noble), new OpenWebViewListener(this));
        }
        nobleDialog.show();
    }

    public void dismissGiftChallenge() {
        if (giftChallengeDialog != null) {
            giftChallengeDialog.dismiss();
            giftChallengeDialog = null;
        }
    }

    /**
     * The presenter itself is the password dialog's text listener, so the entered text arrives in
     * onTextChanged. A dialog already on screen is not shown again.
     */
    public void showPassword() {
        if (isActivityInvalid()) {
            return;
        }

        if (passwordDialog == null && getCurrentActivity() != null) {
            passwordDialog = new RoomPasswordDialog(getCurrentActivity());
            passwordDialog.setListener(this);
        }

        if (passwordDialog != null && !passwordDialog.isShowing())
            passwordDialog.show();
    }

    public void dismissPkGift() {
        if (pkGiftPopup != null) {
            pkGiftPopup.dismiss();
            pkGiftPopup = null;
        }
    }

    public void refreshGiftPanel() {
        if (giftSendDialog != null) {
            giftSendDialog.refreshGifts();
        }
    }

    /**
     * resetState runs after dismiss so the next panel starts clean. The field is then nulled, so
     * initGiftPanel must run again before the panel can show.
     */
    public void dismissGiftSend() {
        if (giftSendDialog != null) {
            giftSendDialog.dismiss();
            giftSendDialog.resetState();
            giftSendDialog = null;
        }
    }

    public void notifyRoomEnded() {
        roomActions.onRoomEnded();
    }

    public void dismissCountry() {
        if (countryPopup != null) {
            countryPopup.dismiss();
            countryPopup = null;
        }
    }

    /**
     * A new fragment is created on each call with red-envelope type 0 and shown under a fixed tag,
     * and a numeric event report is queued.
     */
    public void showRoomRedEnvelope() {
        sendHongbaoDialog = new SendHongbaoDialog();
        sendHongbaoDialog.setHongbaoType(0);
        sendHongbaoDialog.show(fragmentManager, "SendRoomRedEnvelopeFragment");
        ReportUtil.reportEventLater(100220);
    }

    // role 500 is the owner, 400 a manager
    void showLockConfirm(Activity context) {
        if (isLocked) {
            showUnlock(context, targetUid);
        } else {
            int role = targetRole;
            if (role == 500) {
                if (isManager) {
                    showConfirm(context, ResourceHelper.getInstance().getString(R.string.cant_lock_manager), false);
                } else if (isVip) {
                    showConfirm(context, ResourceHelper.getInstance().getString(R.string.cant_lock_vip), false);
                } else if (isMuted) {
                    showConfirm(context, ResourceHelper.getInstance().getString(R.string.user_has_muted_cant_to_locked), false);
                } else {
                    // Only this and the matching manager branch pass confirm = true, which gives
                    // the dialog a cancel button. Refusals get a single acknowledgement button.
                    // For example, a manager tapping the owner gets only the owner refusal.
                    showConfirm(context, ResourceHelper.getInstance().getString(R.string.lock_guest_sure), true);
                }
            } else if (role == 400) {
                if (isOwnerTarget) {
                    showConfirm(context, ResourceHelper.getInstance().getString(R.string.manager_cant_lock_owner), false);
                } else if (isManager) {
                    showConfirm(context, ResourceHelper.getInstance().getString(R.string.manager_cant_lock_manager), false);
                } else if (isVip) {
                    showConfirm(context, ResourceHelper.getInstance().getString(R.string.manager_cant_lock_vip), false);
                } else if (isMuted) {
                    showConfirm(context, ResourceHelper.getInstance().getString(R.string.user_has_muted_cant_to_locked), false);
                } else {
                    showConfirm(context, ResourceHelper.getInstance().getString(R.string.lock_guest_sure), true);
                }
            }
        }
    }

    /**
     * The room name is formatted into the message only when the dialog is first built. A later
     * call with another name keeps the old text until dismissEnterRoom nulls the field; switchRoom
     * does this through clearRoom before showing it again.
     */
    private TipDialog createEnterRoom(String roomName) {
        if (enterRoomDialog == null && null != getCurrentActivity()) {
            enterRoomDialog = new TipDialog(getCurrentActivity());
            enterRoomDialog.setGravity(Gravity.CENTER);
            // Not cancelable and not dismissed by an outside tap, so the user has to pick OK or
            // Cancel.
            enterRoomDialog.setCancelable(false);
            enterRoomDialog.setCanceledOnTouchOutside(false);
            enterRoomDialog.setMessage(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.confirm_enter_new_room), roomName));
            enterRoomDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok), new DismissListenerB(this));
            enterRoomDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new DismissListenerA(this));
        }
        return enterRoomDialog;
    }

    /**
     * Double-checked locking: the unsynchronized first test keeps later calls lock-free, and the
     * second test inside the lock stops two threads from each creating a presenter.
     */
    public static KRoomPresenter getInstance() {
        if (instance == null) {
            synchronized (KRoomPresenter.class) {
                if (instance == null) {
                    instance = new KRoomPresenter();
                }
            }
        }
        return instance;
    }

    // item kinds: 1 manager, 2 vip, 3 mute, 4 lock, 5 anchor
    private void buildMenuItems(KRoomUserInfo info) {
        if (info.getRole() == 500)
            isOwnerTarget = true;
        else
            isOwnerTarget = false;

        KRoom room = RoomDataManager.getInstance().getRoom();
        isManager = info.getRole() == 400;
        isVip = info.getRole() == 300;

        // Only an owner outside radio rooms gets the manager and vip toggles. The room is
        // dereferenced here, so a current room is required when the actor is the owner.
        if (targetRole == 500 && !room.isRadio()) {
            if (info.getRole() == 400) {
                isManager = true;
                menuItems.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.cancel_manager), false, 0, 1));
            } else {
                isManager = false;
                menuItems.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.set_to_manager), false, 0, 1));
            }

            if (info.getRole() == 300) {
                isVip = true;
                menuItems.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.cancel_vip), false, 0, 2));
            } else {
                isVip = false;
                menuItems.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.set_to_vip), false, 0, 2));
            }
        }

        // Every actor gets the mute and lock toggles, whatever the room type.
        if (info.getRole() == 2000) {
            isMuted = true;
            menuItems.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.cancel_ban_to_post), false, 0, 3));
        } else {
            isMuted = false;
            menuItems.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.ban_to_post), false, 0, 3));
        }

        if (info.getRole() == 3000) {
            menuItems.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.cancel_lock), false, 0, 4));
            isLocked = true;
        } else {
            menuItems.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.lock), false, 0, 4));
            isLocked = false;
        }

        // The anchor toggle needs an owner and a room whose live_type is 5. The item also carries
        // the user info so the click handler can pass it to setRadioAnchor.
        if (targetRole == 500 && KUserJNI.getRoomInfo().getPropers().getLive_type() == 5) {
            if (info.getPropers().getRoom_anchor() == 1) {
                menuItems.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.cancel_anchor), false, 0, 5, info));
                isAnchor = true;
            } else {
                menuItems.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.set_to_anchor), false, 0, 5, info));
                isAnchor = false;
            }
        }

        // A cancel entry closes the list. No kind is given, so it maps to none of the actions
        // above.
        menuItems.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.cancel), false, -1));
    }

    /**
     * Reads isAnchor, which buildMenuItems set for the same user: 0 is passed when the user is
     * already anchor, 1 otherwise.
     */
    void setRadioAnchor(KRoomUserInfo info) {
        if (isAnchor)
            KRadioJNI.setAnchor(0, info, RoomDataManager.getInstance().getRoom());
        else
            KRadioJNI.setAnchor(1, info, RoomDataManager.getInstance().getRoom());
    }

    public void notifySelfUpdated() {
        roomActions.onSelfUpdated();
    }

    public void notifyUserChanged(KRoomUserInfo info) {
        if (isActivityInvalid()) {
            return;
        }

        roomActions.onUserChanged(info);
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * Reuses the cached dialog. The message is only changed while the dialog is not on screen, so
     * a call made while it shows keeps the earlier text.
     */
    public void showCancelDialog(int resId) {
        if (isActivityInvalid()) {
            return;
        }

        cancelDialog = createCancelDialog();

        if (!cancelDialog.isShowing()) {
            cancelDialog.setMessage(ResourceHelper.getInstance().getString(resId));
            cancelDialog.show();
        }
    }

    public void setEffectDialogVipEnabled(boolean value) {
        if (effectDialog != null)
            effectDialog.setVipEnabled(value);
    }

    public void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        tipDialog = null;
    }

    public void dismissCallQueue() {
        if (callQueueDialog != null) {
            callQueueDialog.dismiss();
            callQueueDialog = null;
        }
    }

    public void dismissPkResult() {
        if (pkResultDialog != null) {
            pkResultDialog.dismiss();
            pkResultDialog = null;
        }
    }

    public void dismissChorusApply() {
        if (chorusApplyDialog != null) {
            chorusApplyDialog.dismiss();
            chorusApplyDialog = null;
        }
    }

    public void dismissStopShow() {
        if (stopShowDialog != null) {
            stopShowDialog.dismiss();
            stopShowDialog = null;
        }
    }

    /**
     * The single button's listener depends on confirm: OwnerFirstActionListener when true,
     * DismissListenerC otherwise. Because it is set again on every call, the cached dialog always
     * matches the latest request.
     */
    private TipDialog createMessage(String msg, boolean confirm) {
        if (messageDialog == null && null != getCurrentActivity()) {
            messageDialog = new TipDialog(getCurrentActivity());
            messageDialog.setGravity(Gravity.CENTER);
            messageDialog.setSingleButton();
            messageDialog.setCancelable(false);
            messageDialog.setCanceledOnTouchOutside(false);
        }

        if (confirm) {
            messageDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), new OwnerFirstActionListener(this));
        } else {
            messageDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.i_know), new DismissListenerC(this));
        }

        messageDialog.setMessage(msg);
        return messageDialog;
    }

    public void showTip(String msg) {
        showAlert(ResourceHelper.getInstance().getString(R.string.tip), msg);
    }

    /**
     * Resolution order: the app-wide top activity first, then the activity of roomActions, then
     * the callback's host activity. This returns null only when all three give nothing.
     */
    public Activity getCurrentActivity() {
        Activity act = ActivityLauncher.getTopActivity();

        if (act == null) {
            if (roomActions != null)
                act = roomActions.getActivity();
            else if (callback != null)
                act = callback.getHostActivity();
        }

        return act;
    }

    // The names the room screen, its views and dialogs use for the dialogs above.

    public Activity getActivity() {
        return getCurrentActivity();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Asks to confirm stopping the live or show; confirming ends it.
     */
    public void showConfirmDialog(int resId) {
        showCancelDialog(resId);
    }

    /**
     * Alias kept for callers: it goes straight to showSwitchModeConfirm with the same arguments.
     */
    public void showConfirmDialog(int mode, String msg, ItemSelectListener listener) {
        showSwitchModeConfirm(mode, msg, listener);
    }

    /** The room screen's user card (KRoomFragment.showUserCard: the card popup with the user's actions). */
    public void showUserCard(KRoomUserInfo info) {
        if (RoomDataManager.getInstance().getRoomFragment() != null) {
            RoomDataManager.getInstance().getRoomFragment().showUserCard(info);
        }
    }

    public void showTipDialog(String msg) {
        showTip(msg);
    }

    public void showTipDialog(String msg, boolean confirm) {
        showMessage(msg, confirm);
    }

    public void showMessage(String msg) {
        showMessage(msg, false);
    }

    public void showExitDialog(String title, String exit) {
        showKroomReconnect(title, exit);
    }

    /**
     * The room screen registers itself here so the dialogs can reach its activity and its
     * leave, reconnect and drawer actions.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSeatApplyStatus(int status) {
        if (seatApplyDialog != null) {
            seatApplyDialog.setApplyStatus(status);
        }
    }

    public void applyReverbIndex(int value) {
        if (effectDialogAlt != null)
            effectDialogAlt.applyReverbIndex(value);
    }

    /**
     * A new dialog is built on each call and not kept in a field, so dismissListener does not
     * reach it. Only its own buttons close it, carrying kind into ConfirmRadioUpdate.
     */
    public void showRadioUpdateTip(final int kind) {
        if (isActivityInvalid()) {
            return;
        }

        final TipDialog dlg = new TipDialog(getCurrentActivity());
        dlg.setMessage(ResourceHelper.getInstance().getString(R.string.radio_room_update_tip));
        dlg.setGravity(Gravity.CENTER);
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), new ConfirmRadioUpdate(this, kind));
        dlg.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new RadioUpdateCancelListener(this));
        dlg.show();
    }

    public void setEffectVipEnabled(boolean value) {
        if (effectDialogAlt != null)
            effectDialogAlt.setVipEnabled(value);
    }

    /**
     * The fragment is created once. Later calls only swap in the new user info, and a card already
     * on screen is left open with the new data instead of being shown twice.
     */
    public void showUserInfo(KRoomUserInfo info) {
        if (isActivityInvalid()) {
            return;
        }

        if (fragmentManager == null) {
            return;
        }

        if (userInfoDialog == null) {
            userInfoDialog = KRoomRadioUserInfoDialog.newInstance(info);
            userInfoDialog.setListener(new RadioUserInfoListener(this));
        } else {
            userInfoDialog.setUserInfo(info);
        }

        if (userInfoDialog.getDialog() != null && userInfoDialog.getDialog().isShowing()) {
            return;
        }

        userInfoDialog.show(fragmentManager, null);
    }

    public void dismissReconnecting() {
        if (reconnectingDialog != null) {
            reconnectingDialog.dismiss();
            reconnectingDialog = null;
        }
    }

    public void setRoomActions(RoomActions listener) {
        roomActions = listener;
    }

    /**
     * The single button and the non-cancelable flags are set up once in createInfoDialog. Only the
     * message changes per call.
     */
    public void showInfoDialog(String content) {
        if (isActivityInvalid()) {
            return;
        }

        infoDialog = createInfoDialog(content);
        if (!infoDialog.isShowing()) {
            infoDialog.show();
        }
    }

    public Dialog getLiveEndShareDialog() {
        return liveEndShareDialog;
    }

    public void setChorusCountdown(int time) {
        if (chorusApplyDialog != null && chorusApplyDialog.isShowing()) {
            chorusApplyDialog.setCountdown(time);
        }
    }

    /**
     * The click listener, and the activity it holds, are bound only when the dialog is first
     * built. Later calls refresh the list items in the existing dialog.
     */
    private CountdownDialog createUserMenu(Activity context) {
        if (userMenuDialog == null) {
            return userMenuDialog = ListDialogs.createListDialog(context, menuItems, new MenuItemClickListener(this, context));
        }

        ListDialogs.updateItems(menuItems, userMenuDialog);
        return userMenuDialog;
    }

    /**
     * With isWithdrawal the exit confirmation is shown. Otherwise the leave request goes to
     * roomActions at once, without asking.
     */
    public void showExitDialog(boolean isWithdrawal) {
        if (isActivityInvalid()) {
            return;
        }
        if (isWithdrawal) {
            exitDialog = createExitDialog();
            exitDialog.show();
        } else {
            if (roomActions != null)
                roomActions.onLeaveRequest();
        }
    }

    public void setSeatAutoIn(boolean needAutoMic) {
        if (seatApplyDialog != null) {
            seatApplyDialog.setAutoInSeat(needAutoMic);
        }
    }

    /**
     * The single button's listener is set again each call, so it carries this call's noExit value
     * even when the dialog was built earlier.
     */
    public void showReconnecting(final boolean noExit) {
        if (isActivityInvalid()) {
            return;
        }

        if (reconnectingDialog == null && null != getCurrentActivity()) {
            reconnectingDialog = new TipDialog(getCurrentActivity());
            reconnectingDialog.setGravity(Gravity.CENTER);
            reconnectingDialog.setSingleButton();
            reconnectingDialog.setCancelable(false);
            reconnectingDialog.setCanceledOnTouchOutside(false);
            reconnectingDialog.setMessage(ResourceHelper.getInstance().getString(R.string.please_reconnect));
        }
        reconnectingDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.i_know), new ReconnectListener(this, noExit));
        reconnectingDialog.show();
    }

    /**
     * targetUid and targetRole must be set before buildMenuItems runs, because it reads targetRole
     * and the click handlers later act on targetUid.
     */
    public void showUserMenu(Activity context, KRoomUserInfo info, int role) {
        if (isActivityInvalid()) {
            return;
        }

        targetUid = info.getUid();
        targetRole = role;
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        } else
            menuItems.clear();
        buildMenuItems(info);
        createUserMenu(context);

        userMenuDialog.show();
    }

    private TipDialog createInfoDialog(String message) {
        if (infoDialog == null && null != getCurrentActivity()) {
            infoDialog = new TipDialog(getCurrentActivity());
            infoDialog.setGravity(Gravity.CENTER);
            infoDialog.setSingleButton();
            infoDialog.setCancelable(false);
            infoDialog.setCanceledOnTouchOutside(false);
            infoDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.i_know), new OwnerSixthActionListener(this));
        }
        infoDialog.setMessage(message);
        return infoDialog;
    }

    /**
     * No show call here. The dialog only receives the new link state.
     */
    public void showMicLink(boolean canLink) {
        if (isActivityInvalid()) {
            return;
        }

        if (micLinkDialog == null && null != getCurrentActivity()) {
            micLinkDialog = new MicCanLinkDialog(getCurrentActivity());
        }

        micLinkDialog.setLinkState(canLink);
    }

    /**
     * The message follows isMulti, and the positive listener is replaced with one carrying the
     * same flag, so confirming applies the mode the message named.
     */
    public void showSeatModeConfirm(boolean isMulti) {
        if (isActivityInvalid()) {
            return;
        }

        if (confirmModeDialog == null && null != getCurrentActivity()) {
            confirmModeDialog = new TipDialog(getCurrentActivity());
            confirmModeDialog.setGravity(Gravity.CENTER);
            confirmModeDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new ConfirmModeDismissListener(this));
        }

        if (isMulti) {
            confirmModeDialog.setMessage(ResourceHelper.getInstance().getString(R.string.sure_change_multi));
        } else {
            confirmModeDialog.setMessage(ResourceHelper.getInstance().getString(R.string.sure_change_single));
        }

        confirmModeDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok), new LiveModeListener(this, isMulti));
        confirmModeDialog.show();
    }

    /**
     * Builds the share pair lazily. It can still return null when no activity resolves, since
     * createShareSheet then returns early.
     */
    public ShareItem.IShareCallback getShareCallback() {
        if (shareHelper == null) {
            createShareSheet();
        }
        return shareHelper;
    }

    /**
     * Built once as non-cancelable with a reconnect button. The title goes into the message, and
     * the negative label is set again on each call, so callers choose the exit wording.
     */
    private TipDialog createKroomReconnect(String title, String exit) {
        if (kroomReconnectDialog == null && null != getCurrentActivity()) {
            kroomReconnectDialog = new TipDialog(getCurrentActivity());
            kroomReconnectDialog.setGravity(Gravity.CENTER);
            kroomReconnectDialog.getWindow().setType(99);
            kroomReconnectDialog.setCancelable(false);
            kroomReconnectDialog.setCanceledOnTouchOutside(false);
            kroomReconnectDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.kroom_reconnect), new OwnerThirdActionListener(this));
        }
        kroomReconnectDialog.setMessage(title);
        kroomReconnectDialog.setNegativeButton(exit, new OwnerFifthActionListener(this));
        return kroomReconnectDialog;
    }

    /**
     * The target's name and a ConfirmMultiLiveListener for that user are set on every call, so the
     * cached dialog always refers to the latest user.
     */
    public void showRemoveSeat(KRoomUserInfo user) {
        if (isActivityInvalid()) {
            return;
        }

        if (removeSeatDialog == null && null != getCurrentActivity()) {
            removeSeatDialog = new TipDialog(getCurrentActivity());
            removeSeatDialog.setGravity(Gravity.CENTER);
            removeSeatDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new RemoveSeatDismissListener(this));
        }
        removeSeatDialog.setMessage(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.sure_remove_seat_s), user.getName()));
        removeSeatDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok), new ConfirmMultiLiveListener(this, user));
        removeSeatDialog.show();
    }

    /**
     * The dialog is built once. isMultiMode picks which sign-up list it shows.
     */
    public void showJoinRingList(boolean isMultiMode) {
        if (joinRingDialog == null) {
            joinRingDialog = new JoinRingListDialog(getCurrentActivity());
        }
        joinRingDialog.showSignUpList(isMultiMode);
    }

    @Override
    public void onTextChanged(String msg) {
        roomActions.onMessage(msg);

        dismissPassword();
    }

    /**
     * The listener is stored even when no activity resolves. The popup itself takes its callback
     * only when first built, and this method does not show it.
     */
    public void showRadioMorePopup(OnRoomUserListener l) {
        roomUserListener = l;
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }

        if (radioMorePopup == null) {
            radioMorePopup = new KRoomRadioMorePopup(activity);
            radioMorePopup.setCallback(l);
        }
    }

    /**
     * The two variants differ by the int passed in: 0 for the first, 1 for the second. Each is
     * built at most once until dismissRadioEnd.
     */
    public void createRadioEnd(boolean isFirst) {
        if (isFirst) {
            if (radioEndDialogFirst == null) {
                radioEndDialogFirst = new RadioEndDialog(getCurrentActivity(), 0, this);
            }
        } else if (radioEndDialogSecond == null) {
            radioEndDialogSecond = new RadioEndDialog(getCurrentActivity(), 1, this);
        }
    }

    public void setSeatApplyList(List<KRoomUserInfo> list) {
        if (seatApplyDialog != null) {
            seatApplyDialog.setApplyList(list);
        }
    }

    public void updateJoinRingArena(KRoomUserInfo user) {
        if (joinRingDialog != null) {
            joinRingDialog.updateUserArena(user);
        }
    }

    /**
     * Any earlier dialog is dropped first, so a new one is always built. The time is set after
     * show, on a dialog that is already visible.
     */
    public void showTreasure(int seconds) {
        if (isActivityInvalid()) {
            return;
        }

        dismissTreasure();

        if (treasureDialog == null) {
            treasureDialog = new ExitKroomTreasureDialog(getCurrentActivity());
        }

        treasureDialog.show();
        treasureDialog.setTreasureTime(seconds);
    }

    public void dismissMoreMenu(boolean isRadio) {
        if (isRadio) {
            if (radioMorePopup != null) {
                radioMorePopup.dismiss();
                radioMorePopup = null;
            }
        } else {
            if (moreMenuPopup != null) {
                moreMenuPopup.dismiss();
                moreMenuPopup.unregisterListeners();
                moreMenuPopup = null;
            }
        }
    }

    /**
     * Built once with the fixed texts. The cancel listener and the negative button are replaced on
     * each call so both carry this call's time. The button label is formatted with 10.
     */
    public void showFamilyPkMatch(final int time) {
        if (isActivityInvalid()) {
            return;
        }

        if (familyPkMatchDialog == null) {
            familyPkMatchDialog = new TipDialog(getCurrentActivity());
            familyPkMatchDialog.setCancelable(false);
            familyPkMatchDialog.setCanceledOnTouchOutside(false);
            familyPkMatchDialog.setTitle(HSingApplication.getAppString(R.string.family_pk));
            familyPkMatchDialog.setMessage(HSingApplication.getAppString(R.string.family_pk_matched));
            familyPkMatchDialog.setGravity(Gravity.CENTER);
            familyPkMatchDialog.setMessageSize(10);
            familyPkMatchDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), new ConfirmRoomPkListener(this));
        }
        familyPkMatchDialog.setCancelListener(new PkCountdownListener(this, time));
        familyPkMatchDialog.setNegativeButton(String.format(Locale.US, HSingApplication.getAppString(R.string.cancel_d), Integer.valueOf(10)),
                new CancelPkListener(this, time));
        familyPkMatchDialog.show();
    }

    public void initMorePopup(boolean isRadio, OnRoomUserListener listener) {
        if (isRadio) {
            showRadioMorePopup(listener);
        } else {
            showKroomMoreMenu(listener);
        }
    }

    /**
     * Stores the listener, builds the popup once per activity lifetime, and gives it the listener
     * on each call, without showing it.
     */
    public void showKroomMoreMenu(OnRoomUserListener listener) {
        roomUserListener = listener;

        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }

        if (moreMenuPopup == null) {
            moreMenuPopup = new KRoomMoreMenuPopup(activity);
        }
        moreMenuPopup.setListener(listener);
    }

    public void showReconnectDialog(String content) {
        if (isActivityInvalid()) {
            return;
        }

        reconnectDialog = createReconnect(content);
        if (!reconnectDialog.isShowing()) {
            reconnectDialog.show();
        }
    }

    public void setGiftAutoSelect(int kind) {
        if (giftSendDialog != null) {
            giftSendDialog.setAutoSelectGift(kind);
        }
    }

    public GiftSendDialog getGiftSendDialog() {
        return giftSendDialog;
    }

    /**
     * With isDelete false the dialog is only hidden and its instance, with its current settings,
     * is kept for the next showEffectDialogWithParams.
     */
    public void dismissEffectDialog(boolean isDelete) {
        if (effectDialogAlt != null && effectDialogAlt.isShowing())
            effectDialogAlt.dismiss();
        if (isDelete) {
            effectDialogAlt = null;
        }
    }

    /**
     * Makes sure the popup exists, using the listener stored earlier. If the popup is not already
     * open, it is refreshed and shown. showMorePopup forwards its isHost and locked arguments into
     * refreshItems and isMuted here.
     */
    public void showMoreMenuAt(View view, int xOffset, int yOffset, boolean refreshItems, boolean isMuted) {
        if (isActivityInvalid()) {
            return;
        }

        showKroomMoreMenu(roomUserListener);

        if (moreMenuPopup != null && !moreMenuPopup.isShowing()) {
            moreMenuPopup.setRefreshItems(refreshItems);
            moreMenuPopup.updateAdapterItem(202, isMuted);
            moreMenuPopup.showAtLocation(view, Gravity.BOTTOM, xOffset, yOffset);
        }
    }

    public void showEnterRoom(String roomName) {
        if (isActivityInvalid()) {
            return;
        }

        enterRoomDialog = createEnterRoom(roomName);
        if (!enterRoomDialog.isShowing())
            enterRoomDialog.show();
    }

    private void createEffectDialogAlt(ProgressController controller, MVEditSoundEffectView.SoundEffectSelectListener listener) {
        if (null != getCurrentActivity()) {
            effectDialogAlt = new KroomSoundEffectDialog(getCurrentActivity(), listener);
            effectDialogAlt.setKroomEffectListener(controller);
        }
    }

    public Activity getRoomActivity() {
        if (roomActions != null)
            return roomActions.getActivity();
        return null;
    }

    public void showMessage(String msg, boolean confirm) {
        if (isActivityInvalid()) {
            return;
        }

        messageDialog = createMessage(msg, confirm);
        if (!messageDialog.isShowing())
            messageDialog.show();
    }

    public void appendSeatApplyList(List<KRoomUserInfo> users) {
        if (seatApplyDialog != null) {
            seatApplyDialog.appendApplyList(users);
        }
    }

    /**
     * Builds the requested variant if missing, then shows it. Variant true and false are kept in
     * separate fields.
     */
    public void showRadioEnd(boolean isFirst) {
        if (isActivityInvalid()) {
            return;
        }

        if (isFirst) {
            if (radioEndDialogFirst == null) {
                createRadioEnd(isFirst);
            }
            radioEndDialogFirst.show();
        } else {
            if (radioEndDialogSecond == null) {
                createRadioEnd(isFirst);
            }
            radioEndDialogSecond.show();
        }
    }

    /**
     * Rebuilds the radio popup if missing, refreshes its items each time, and shows it at the
     * anchor's bottom.
     */
    public void showRadioMoreAt(View view, int xOffset, int yOffset) {
        if (isActivityInvalid()) {
            return;
        }

        showRadioMorePopup(roomUserListener);
        if (radioMorePopup != null) {
            radioMorePopup.refreshItems();
            radioMorePopup.showAtLocation(view, Gravity.BOTTOM, xOffset, yOffset);
        }
    }

    public void removeSeatApplicant(int uid) {
        if (seatApplyDialog != null) {
            seatApplyDialog.removeApplicantByUid(uid);
        }
    }

    /**
     * Besides a valid activity this needs roomActions to report type 1 as enabled. roomActions is
     * used without a null check.
     */
    public void showKroomReconnect(String title, String exit) {
        if (isActivityInvalid()) {
            return;
        }

        if (!roomActions.isEnabled(1))
            return;

        kroomReconnectDialog = createKroomReconnect(title, exit);
        if (!kroomReconnectDialog.isShowing()) {
            kroomReconnectDialog.show();
        }
    }

    public void showGiftChallenge(ItemSelectListener listener) {
        if (isActivityInvalid()) {
            return;
        }

        if (giftChallengeDialog == null) {
            giftChallengeDialog = new GiftChallengeDialog(getCurrentActivity());
        }
        giftChallengeDialog.showFor(listener);
    }

    /**
     * Only a popup already on screen is updated. A closed one picks the state up on its own next
     * refresh.
     */
    public void setPopupState(boolean isMuted, boolean isRadio) {
        if (isRadio) {
            if (radioMorePopup != null && radioMorePopup.isShowing()) {
                radioMorePopup.setMuted(isMuted);
            }
        } else {
            if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                moreMenuPopup.updateMuteItem(isMuted);
            }
        }
    }

    /**
     * Single confirm button and not cancelable. The content is replaced on every call.
     */
    private TipDialog createReconnect(String content) {
        if (reconnectDialog == null && null != getCurrentActivity()) {
            reconnectDialog = new TipDialog(getCurrentActivity());
            reconnectDialog.setGravity(Gravity.CENTER);
            reconnectDialog.setCancelable(false);
            reconnectDialog.setCanceledOnTouchOutside(false);
            reconnectDialog.setSingleButton();
            reconnectDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), new OwnerSeventhActionListener(this));
        }
        reconnectDialog.setMessage(content);
        return reconnectDialog;
    }

    /**
     * A new dialog is built on every call and replaces tipDialog. With confirm it gets a cancel
     * button and a confirm label, otherwise one acknowledgement button. NetworkCheckListener
     * receives the same flag.
     */
    private TipDialog createConfirmDialog(Activity context, String msg, boolean confirm) {
        tipDialog = new TipDialog(context);
        tipDialog.setGravity(Gravity.CENTER);

        if (confirm) {
            tipDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new DismissListenerE(this));
        } else {
            tipDialog.setSingleButton();
        }
        tipDialog.setCancelable(false);
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setPositiveButton(ResourceHelper.getInstance().getString(confirm ? R.string.confirm : R.string.i_know), new NetworkCheckListener(this, confirm));
        tipDialog.setMessage(msg);
        return tipDialog;
    }

    public void updateJoinRingUsers(ArrayList<KRoomUserInfo> list) {
        if (joinRingDialog != null) {
            joinRingDialog.updateUsers(list);
        }
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void removeJoinRingUser(KRoomUserInfo info) {
        if (joinRingDialog != null) {
            joinRingDialog.removeUser(info);
        }
    }

    /**
     * Confirming cancels the dialog, then asks switchMode. The caller's listener runs only when
     * the switch was accepted. For example, mode 6 while a play-mode game is running shows a
     * toast, switchMode returns false and the listener is skipped.
     */
    public void showSwitchModeConfirm(int mode, String msg, ItemSelectListener listener) {
        if (isActivityInvalid()) {
            return;
        }

        if (switchModeDialog == null) {
            switchModeDialog = new TipDialog(getCurrentActivity());
            switchModeDialog.setGravity(Gravity.CENTER);
            switchModeDialog.setTitle(ResourceHelper.getInstance().getString(R.string.tip));
            switchModeDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), (dialog, which) -> dialog.cancel());
        }
        switchModeDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), (dialog, which) -> {
            dialog.cancel();
            if (!switchMode(mode)) {
                return;
            }
            if (listener != null) {
                listener.onSelect(dialog, which);
            }
        });
        switchModeDialog.setMessage(msg);
        switchModeDialog.show();
    }

    /**
     * Any earlier menu is dropped, so the list is rebuilt each time. The video entry is added only
     * when the room supports video, so with video position 0 is video and 1 is audio, and without
     * it position 0 is audio.
     */
    public void showOrderSongMenu(Song song) {
        if (songOrderDialog != null) {
            songOrderDialog.dismiss();
            songOrderDialog = null;
        }
        if (songOrderDialog == null) {
            List<ListDialogs.ListItem> items = new ArrayList<>();
            ArrayList extras = new ArrayList<>();
            if (RoomDataManager.getInstance().getRoom().isVideoSupport()) {
                items.add(new ListDialogs.ListItem(HSingApplication.getAppString(R.string.order_by_video), true,
                        R.drawable.order_video, 15.33F, null));
            }
            items.add(new ListDialogs.ListItem(HSingApplication.getAppString(R.string.order_by_audio), true,
                    R.drawable.order_audio, 15.33F, null));
            extras.toArray(new Integer[extras.size()]);
            songOrderDialog = ListDialogs.createListDialog(getCurrentActivity(), items, null);
        }
        // The click listener is bound to this call's song. The room is read without a null check
        // above, so a current room is required.
        ListDialogs.setOnItemClickListener(new SongMenuItemClickListener(this, song), songOrderDialog);
        songOrderDialog.setCanceledOnTouchOutside(true);
        songOrderDialog.setCancelable(true);
        songOrderDialog.show();
    }

    /**
     * Built once. Each call passes the new value to the reward dialog.
     */
    public void showReward(int value) {
        if (rewardDialog == null && null != getCurrentActivity()) {
            rewardDialog = new LoadingRewardDialog(getCurrentActivity());
        }
        rewardDialog.updateReward(value);
    }

    /**
     * Built once with fixed text and a cancel button. The confirm listener is replaced each call
     * so it carries the current siteNum.
     */
    private TipDialog createUnlockDialog(final Activity context, final int siteNum) {
        if (unlockDialog == null) {
            unlockDialog = new TipDialog(context);
            unlockDialog.setGravity(Gravity.CENTER);
            unlockDialog.setCancelable(false);
            unlockDialog.setCanceledOnTouchOutside(false);
            unlockDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new DismissListenerE(this));
            unlockDialog.setMessage(ResourceHelper.getInstance().getString(R.string.kroom_set_who_to_unlock_tip));
        }
        unlockDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), new RoomReportListener(this, siteNum));

        return unlockDialog;
    }

    // modes 4, 6 and 7 change the room mode, any other value switches the pk mode
    public boolean switchMode(int mode) {
        if (!RoomDataManager.getInstance().getPkState().isInPk() && !RoomDataManager.getInstance().isPkMatching()) {
            if (RoomModuleHub.getRoomMode().isMultiRadio() && RoomModuleHub.getMicQueue().isMicOccupied()) {
                AppToast.showText(getCurrentActivity(), ResourceHelper.getInstance().getString(R.string.kroom_multi_radio_ktv_change_mode_tip));
                return false;
            }
            if (RoomModuleHub.getRoomMode().isPlayMode() && RoomModuleHub.getPlayService().isRunning()) {
                AppToast.showText(getCurrentActivity(), HSingApplication.getAppString(R.string.playing_not_allow_change_mode));
                return false;
            }
            if (mode == 4) {
                KRoomJNI.changeRoomMode(1);
            } else if (mode == 6) {
                KRoomJNI.changeRoomMode(2);
            } else if (mode == 7) {
                KRoomJNI.changeRoomMode(3);
            } else {
                KRoomJNI.switchPK(mode);
            }
            return true;
        }
        AppToast.showText(getCurrentActivity(), ResourceHelper.getInstance().getString(R.string.switch_pk_tips));
        return false;
    }

    public void setEffectReverb(int i) {
        if (effectDialog != null) {
            effectDialog.setReverbIndex(i);
        }
    }

    /**
     * Built once as a single-button dialog. The title and message are replaced on each call before
     * showing.
     */
    public void showAlert(String title, String msg) {
        if (isActivityInvalid()) {
            return;
        }

        if (alertDialog == null && null != getCurrentActivity()) {
            alertDialog = new TipDialog(getCurrentActivity());
            alertDialog.setGravity(Gravity.CENTER);
            alertDialog.setSingleButton();
            alertDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.i_know), new AlertDismissListener(this));
        }
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.show();
    }

    private void createEffectDialog(ProgressController controller, MVEditSoundEffectView.SoundEffectSelectListener listener) {
        if (null != getCurrentActivity()) {
            effectDialog = new KroomSoundEffectDialog(getCurrentActivity(), listener);
            effectDialog.setKroomEffectListener(controller);
        }
    }

    public void showNoticeEdit(View view) {
        if (isActivityInvalid()) {
            return;
        }

        if (noticeEditPopup == null && null != getCurrentActivity()) {
            noticeEditPopup = new NoticeEditPopup(getCurrentActivity());
        }
        noticeEditPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * The anchor list is set after show, on the visible dialog.
     */
    public void showSearchAnchor(ArrayList<KRoomUserInfo> anchors) {
        if (isActivityInvalid()) {
            return;
        }

        if (searchAnchorDialog == null && null != getCurrentActivity()) {
            searchAnchorDialog = new SearchAnchorDialog(getCurrentActivity());
        }
        searchAnchorDialog.show();
        searchAnchorDialog.setAnchorUids(anchors);
    }

    /**
     * createConfirmDialog always returns a new dialog, so the isShowing check here is false and
     * the dialog is shown on each call.
     */
    public void showConfirm(Activity context, String msg, boolean confirm) {
        if (isActivityInvalid()) {
            return;
        }
        tipDialog = createConfirmDialog(context, msg, confirm);
        if (!tipDialog.isShowing())
            tipDialog.show();
    }

    /**
     * The dialog's confirm listener carries siteNum; showLockConfirm passes the target uid here.
     */
    public void showUnlock(Activity context, int siteNum) {
        if (isActivityInvalid()) {
            return;
        }

        unlockDialog = createUnlockDialog(context, siteNum);
        if (!unlockDialog.isShowing())
            unlockDialog.show();
    }

    /**
     * Returns without anything shown when the user is null. The user and count are bound after
     * show.
     */
    public void showAudienceFocus(KRoomUserInfo userInfo, int focusNum) {
        if (isActivityInvalid()) {
            return;
        }

        if (userInfo == null) {
            return;
        }

        if (audienceFocusDialog == null && null != getCurrentActivity()) {
            audienceFocusDialog = new RadioEndAudienceFocusDialog(getCurrentActivity());
        }
        audienceFocusDialog.show();
        audienceFocusDialog.bindUser(userInfo, focusNum);
    }

    /**
     * Returns the dialog without showing it, so the caller decides when. The dismiss listener is
     * bound only when the dialog is first built; later calls only set the song and time.
     */
    public SaveSongDialog showSaveSong(DialogInterface.OnDismissListener listener, Song song, long time) {
        if (isActivityInvalid()) {
            return null;
        }

        if (saveSongDialog == null) {
            saveSongDialog = new SaveSongDialog(getCurrentActivity(), listener);
        }
        saveSongDialog.setSong(song, time);
        return saveSongDialog;
    }

    /**
     * Builds the share sheet if missing and shows it. Non-radio rooms send a named event report,
     * and calls that did not come from the panel also queue a numeric event.
     */
    public void showShare(View view, boolean fromPanel) {
        if (isActivityInvalid()) {
            return;
        }

        if (sharePopup == null) {
            createShareSheet();
        }
        sharePopup.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        KUserJNI.getRoomInfo();
        if (!RoomModuleHub.getRoomMode().isRadioRoom()) {
            ReportUtil.reportEvent("pk_share_click", "");
        }
        if (!fromPanel) {
            ReportUtil.reportEventLater(100136);
        }
    }

    /**
     * The controller and listener are bound only when the dialog is built. Later calls just show
     * the existing one.
     */
    public void showEffectDialog(ProgressController controller, MVEditSoundEffectView.SoundEffectSelectListener listener) {
        if (isActivityInvalid()) {
            return;
        }

        if (effectDialog == null) {
            createEffectDialog(controller, listener);
        }

        if (effectDialog != null && !effectDialog.isShowing()) {
            effectDialog.show();
        }
    }

    public void addJoinRingUser(KRoomUserInfo info) {
        if (joinRingDialog != null) {
            joinRingDialog.addUser(info);
        }
    }

    /**
     * The voice, music and reverb values are applied only when the second effect dialog is
     * created. Reopening a kept instance, after dismissEffectDialog(false), keeps its current
     * values.
     */
    public void showEffectDialogWithParams(ProgressController controller, MVEditSoundEffectView.SoundEffectSelectListener listener, float pvoice, float voice, int reverb) {
        if (isActivityInvalid()) {
            return;
        }

        if (effectDialogAlt == null) {
            createEffectDialogAlt(controller, listener);
            effectDialogAlt.applyEffect(pvoice, voice, reverb);
        }

        if (effectDialogAlt != null && !effectDialogAlt.isShowing()) {
            effectDialogAlt.show();
        }
    }

    /**
     * Built once with a cancel button. The caller's listener replaces the confirm action on each
     * call.
     */
    public void showStopShow(ItemSelectListener listener) {
        if (stopShowDialog == null) {
            stopShowDialog = new TipDialog(getCurrentActivity());
            stopShowDialog.setMessage(ResourceHelper.getInstance().getString(R.string.sure_stop_show));
            stopShowDialog.setGravity(Gravity.CENTER);
            stopShowDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), new DismissListenerE(this));
        }
        stopShowDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), listener);
        stopShowDialog.show();
    }

    /**
     * Uses getShareCallback, which may build the share pair first. The end data is bound after the
     * dialog is shown.
     */
    public void showLiveEndShare(KRoomUserInfo info, long seconds, int value, int gold) {
        if (isActivityInvalid()) {
            return;
        }

        if (liveEndShareDialog == null && null != getCurrentActivity()) {
            liveEndShareDialog = new LiveEndShareDialog(getCurrentActivity(), getShareCallback());
        }

        liveEndShareDialog.show();
        liveEndShareDialog.bindInfo(info, seconds, value, gold);
    }

    public void hideGiftPanel() {
        if (giftSendDialog != null) {
            giftSendDialog.dismiss();
        }
    }

    /**
     * Returns with nothing shown when info is null. Like the audience version, it binds the three
     * values after show.
     */
    public void showRadioEndAnchor(KRoomUserInfo info, int first, int second, int third) {
        if (isActivityInvalid()) {
            return;
        }

        if (info == null) {
            return;
        }

        if (radioEndAnchorDialog == null && null != getCurrentActivity()) {
            radioEndAnchorDialog = new RadioEndAnchorDialog(getCurrentActivity(), getShareCallback());
        }
        radioEndAnchorDialog.show();
        radioEndAnchorDialog.bindInfo(info, first, second, third);
    }

    public void setAudienceList(List<KRoomUserInfo> users) {
        audienceList = users;
    }

    /**
     * Each call dismisses the old dialog and builds a new one, so song name and singer always
     * match the song passed in. It is not cancelable, so one of the two buttons must be pressed.
     */
    public void showSongShowConfirm(Song song) {
        if (songShowConfirmDialog != null) {
            songShowConfirmDialog.dismiss();
        }
        songShowConfirmDialog = new TipDialog(getCurrentActivity());
        songShowConfirmDialog.setTitle(HSingApplication.getAppString(R.string.tips));
        songShowConfirmDialog.setMessage(String.format(Locale.US, HSingApplication.getAppString(R.string.show_mic_song), song.songName,
                song.getSinger()));
        songShowConfirmDialog.setGravity(Gravity.CENTER);
        songShowConfirmDialog.setCanceledOnTouchOutside(false);
        songShowConfirmDialog.setCancelable(false);
        songShowConfirmDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.look_first), new DismissListenerD(this));
        songShowConfirmDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.to_mic), new SendMicOrderListener(this, song));
        songShowConfirmDialog.show();
    }

    /**
     * The user list and dismiss listener are bound only at creation. Later calls show the existing
     * dialog with its first users.
     */
    public CallQueueDialog showCallQueue(ArrayList<KRoomUserInfo> users, DialogInterface.OnDismissListener listener) {
        if (callQueueDialog == null && null != getCurrentActivity()) {
            callQueueDialog = new CallQueueDialog(getCurrentActivity(), users);
            callQueueDialog.setOnDismissListener(listener);
        }
        callQueueDialog.show();
        return callQueueDialog;
    }

    /**
     * Built once with the first dismiss listener. Each call shows it and returns it to the caller.
     */
    public LinkMicDialog showLinkMic(DialogInterface.OnDismissListener listener) {
        if (linkMicDialog == null && null != getCurrentActivity()) {
            linkMicDialog = new LinkMicDialog(getCurrentActivity());
            linkMicDialog.setOnDismissListener(listener);
        }
        linkMicDialog.show();
        return linkMicDialog;
    }

    public void showOrderSong(KRoomSongListFragment fragment, SongPlayListener listener) {
        if (isActivityInvalid()) {
            return;
        }

        if (orderSongDialog == null && null != getCurrentActivity()) {
            orderSongDialog = new OrderSongListDialog(getCurrentActivity(), fragment, listener);
        }
        orderSongDialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Type 1 builds the radio seat menu (info, gift, mic toggle, leave, cancel). Any other type
     * builds the short menu (gift, leave seat, cancel). A mic_switch of 1 offers closing the mic,
     * anything else opening it. A new dialog replaces the field each call.
     */
    public void showMicMenu(int type, KRoomUserInfo userInfo, OnRoomUserListener listener) {
        if (isActivityInvalid()) {
            return;
        }

        List<ListDialogs.ListItem> items = new ArrayList<>();
        if (type == 1) {
            items.add(new ListDialogs.ListItem(HSingApplication.getAppString(R.string.look_info), false, 0, 15.33F, null));
            items.add(new ListDialogs.ListItem(HSingApplication.getAppString(R.string.friends_song_menu_gift), false, 0, 15.33F, null));
            if (userInfo.getPropers().getMic_switch() == 1)
                items.add(new ListDialogs.ListItem(HSingApplication.getAppString(R.string.close_mic), false, 0, 15.33F, null));
            else
                items.add(new ListDialogs.ListItem(HSingApplication.getAppString(R.string.open_mic), false, 0, 15.33F, null));

            items.add(new ListDialogs.ListItem(HSingApplication.getAppString(R.string.leave_seat), false, 0, 15.33F, null));
            items.add(new ListDialogs.ListItem(HSingApplication.getAppString(R.string.cancel), false, 0, 15.33F, null));

            micMenuDialog = ListDialogs.createListDialog(getCurrentActivity(), items, new RadioSeatItemClickListener(this, userInfo, listener));
        } else {
            items.add(new ListDialogs.ListItem(HSingApplication.getAppString(R.string.friends_song_menu_gift), false, 0, 15.33F, null));
            items.add(new ListDialogs.ListItem(HSingApplication.getAppString(R.string.down_seat), false, 0, 15.33F, null));
            items.add(new ListDialogs.ListItem(HSingApplication.getAppString(R.string.cancel), false, 0, 15.33F, null));

            micMenuDialog = ListDialogs.createListDialog(getCurrentActivity(), items, new MultiLiveItemClickListener(this, listener, userInfo));
        }
        micMenuDialog.show();
        // The dismiss listener is attached after show, and the dialog it is attached to is the
        // same instance the field holds.
        micMenuDialog.setOnDismissListener(new MicMenuDismissListener(this));
    }

    /**
     * Returns the popup without showing it. The user list and dismiss listener are fixed at
     * creation, and only the mode changes on later calls.
     */
    public SeatListPopup showSeatList(int mode, ArrayList<KRoomUserInfo> userInfos, DialogInterface.OnDismissListener listener) {
        if (seatListPopup == null && null != getCurrentActivity()) {
            seatListPopup = new SeatListPopup(getCurrentActivity(), userInfos);
            seatListPopup.setOnDismissListener(listener);
        }
        seatListPopup.setSeatMode(mode);
        return seatListPopup;
    }

    /**
     * Built once. The seat index and count listener are replaced each call before the dialog is
     * shown for the mode.
     */
    public void showSeatApply(int mode, int sitIndex, SeatApplyDialog.OnSeatCountChangeListener listener) {
        if (seatApplyDialog == null && null != getCurrentActivity()) {
            seatApplyDialog = new SeatApplyDialog(getCurrentActivity());
        }
        seatApplyDialog.setSeatIndex(sitIndex);
        seatApplyDialog.setSeatCountListener(listener);
        seatApplyDialog.showForMode(mode);
    }

    public void startSeatApplyCountdown() {
        if (seatApplyDialog != null) {
            seatApplyDialog.startCountdown();
        }
    }

    public void addSeatApplicant(KRoomUserInfo user) {
        if (seatApplyDialog != null) {
            seatApplyDialog.addApplicant(user);
        }
    }

    // item kinds: 1 finish hosting, 2 remove the host, 3 check the card
    public void showHostMenu(boolean isSelf, int sourceId, int hostId) {
        if (isActivityInvalid()) {
            return;
        }

        if (hostMenuItems == null) {
            hostMenuItems = new ArrayList<>();
        }

        hostMenuItems.clear();

        if (isSelf) {
            hostMenuItems.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.finish_host), false, 0, 1, Integer.valueOf(sourceId)));
        } else {
            hostMenuItems.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.remove_host), false, 0, 2, Integer.valueOf(sourceId)));
            hostMenuItems.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.check_card), false, 0, 3, Integer.valueOf(hostId)));
        }

        if (hostMenuDialog == null && null != getCurrentActivity()) {
            hostMenuDialog = ListDialogs.createListDialog(getCurrentActivity(), hostMenuItems, new SeatMenuItemClickListener(this));
        } else {
            ListDialogs.updateItems(hostMenuItems, hostMenuDialog);
        }
        hostMenuDialog.show();
    }

    /**
     * Built once and shown centred over the given view.
     */
    public void showRoomName(View v) {
        if (roomNamePopup == null && null != getCurrentActivity()) {
            roomNamePopup = new RoomNamePopup(getCurrentActivity());
        }
        roomNamePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * The hidden flag is set again on each call before showing, on a popup built once.
     */
    public void showCountry(View v, boolean isPass) {
        if (isActivityInvalid()) {
            return;
        }

        if (countryPopup == null) {
            countryPopup = new RadioCountryPopWindow(getCurrentActivity());
        }
        countryPopup.setHidden(isPass);
        countryPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * The exit listener is replaced on each call, so the latest caller's click handler runs.
     */
    public void showExitPopup(View v, View.OnClickListener listener) {
        if (exitPopup == null && null != getCurrentActivity()) {
            exitPopup = new RadioExitPopWindow(getCurrentActivity());
        }
        exitPopup.setExitListener(listener);
        exitPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Built once. The dismiss listener is attached at creation, and each call passes the winner
     * index and items in.
     */
    public void showPkResult(int winIndex, ArrayList<KMicItem> items) {
        if (pkResultDialog == null && null != getCurrentActivity()) {
            pkResultDialog = new PkResultDialog(getCurrentActivity());
            pkResultDialog.setOnDismissListener(new PendingDialogDismissListener(this));
        }
        pkResultDialog.showResult(winIndex, items);
    }

    /**
     * The gift listener is replaced each call. This variant shows the popup plainly, and the next
     * one shows it together with a mic item.
     */
    public void showPkGift(View view, OnRoomUserListener listener) {
        if (pkGiftPopup == null && null != getCurrentActivity()) {
            pkGiftPopup = new PkGiftPopup(getCurrentActivity());
        }
        pkGiftPopup.setGiftListener(listener);
        pkGiftPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void showPkGiftWithMic(KMicItem micItem, View view, OnRoomUserListener listener) {
        if (pkGiftPopup == null && null != getCurrentActivity()) {
            pkGiftPopup = new PkGiftPopup(getCurrentActivity());
        }
        pkGiftPopup.setGiftListener(listener);
        pkGiftPopup.showWithMic(view, Gravity.BOTTOM, 0, 0, micItem);
    }

    /**
     * The title (user) is set only when the popup is first built. The topic is updated on every
     * call, and the popup drops down under the view.
     */
    public void showTopic(View v, int xOffset, int yOffset, String user, String topic) {
        if (isActivityInvalid()) {
            return;
        }

        if (topicPopup == null) {
            topicPopup = new RadioLiveTopicPopup(getCurrentActivity());
            topicPopup.setTitle(user);
        }
        topicPopup.setTopic(topic);
        topicPopup.showAsDropDown(v, xOffset, yOffset);
    }

    /**
     * Built once with fixed texts. The confirm listener is replaced each call so it adds the
     * current song.
     */
    public void showFamilyPkJoin(final Song song) {
        if (isActivityInvalid()) {
            return;
        }

        if (familyPkDialog == null) {
            familyPkDialog = new TipDialog(getCurrentActivity());
            familyPkDialog.setTitle(HSingApplication.getAppString(R.string.join_in_family_pk));
            familyPkDialog.setMessage(HSingApplication.getAppString(R.string.confirm_join_in_family_pk));
            familyPkDialog.setGravity(Gravity.CENTER);
            familyPkDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.do_exit), new FamilyPkDismissListener(this));
        }
        familyPkDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), new AddSongListener(this, song));
        familyPkDialog.show();
    }

    /**
     * Built once. Each call passes the new result bundle before showing.
     */
    public void showFamilyPkResult(Bundle args) {
        if (isActivityInvalid()) {
            return;
        }

        if (familyPkResultDialog == null) {
            familyPkResultDialog = new FamilyPkResultDialog(getCurrentActivity());
        }
        familyPkResultDialog.showResult(args);
        familyPkResultDialog.show();
    }

    /**
     * The fragment is kept and handed the caller's fragment manager, a fixed tag and the mic list.
     */
    public void showArenaResult(FragmentManager fm, ArrayList<KMicItem> micList) {
        if (arenaResultDialog == null) {
            arenaResultDialog = new ArenaResultDialog();
        }
        arenaResultDialog.showResult(fm, "ArenaResultDialog", micList);
    }

    public void showArenaPk(FragmentManager fm, List<Integer> hostUid, List<KRoomUserInfo> interactHost, List<ArenaRound> arenaRoundList,
                            int currentRound, int reward, boolean isHost, String findText, String ensureText) {
        if (arenaPkDialog == null) {
            arenaPkDialog = new ArenaPKDialog();
        }
        arenaPkDialog.showDialog(fm, "ArenaResultDialog", hostUid, interactHost, arenaRoundList, currentRound, reward, isHost, findText, ensureText);
    }

    public void showChooseSong(ItemSelectListener listener) {
        if (chooseSongDialog == null && null != getCurrentActivity()) {
            chooseSongDialog = new TipDialog(getCurrentActivity());
            chooseSongDialog.setMessage(ResourceHelper.getInstance().getString(R.string.choose_song_hint));
            chooseSongDialog.setGravity(Gravity.CENTER);
            chooseSongDialog.setSingleButton();
        }

        chooseSongDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), listener);
        chooseSongDialog.show();
    }

    /**
     * A new fragment is created for each envelope and shown through fragmentManager, which must be
     * set.
     */
    public void showOpenEnvelope(RoomRedEnvelope info) {
        openEnvelopeFragment = OpenRoomRedEnvelopeFragment.newInstance(info);
        openEnvelopeFragment.show(fragmentManager, "OpenRoomRedEnvelopeFragment");
    }

    public void showRecordEnvelope(Map<String, String> r) {
        recordEnvelopeFragment = RecordRoomRedEnvelopeFragment.newInstance(r);
        recordEnvelopeFragment.show(fragmentManager, "RecordRoomRedEnvelopeFragment");
    }

    // item kinds: 1 finish singing, 2 remove from seat, 3 leave the seat
    public void showSeatMenu(boolean isSinging, boolean canFinish, boolean isHost, int itemId) {
        List<ListDialogs.ListItem> items = new ArrayList<>();
        if (isHost) {
            items.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.leave_from_seat), false, 0, 3, Integer.valueOf(itemId)));
        } else if (isSinging) {
            // A singer who cannot be stopped gets the entry drawn with -1. Tapping it returns
            // before dismiss, so the menu stays open. For example, isSinging true with canFinish
            // false leaves the menu on screen.
            int color = canFinish ? 0 : -1;
            items.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.finish_user_sing), false, color, 1, Boolean.valueOf(canFinish)));
        } else {
            items.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.remove_from_seat), false, 0, 2, Integer.valueOf(itemId)));
        }
        items.add(new ListDialogs.ListItem(ResourceHelper.getInstance().getString(R.string.cancel), false, 0));
        if (seatMenuDialog == null) {
            seatMenuDialog = ListDialogs.createListDialog(getCurrentActivity(), items, (parent, view, position, id) -> {
                ListDialogs.ListItem item = ListDialogs.getDialogItems(seatMenuDialog).get(position);
                int kind = item.getKind();
                if (kind != 1) {
                    // Removal from the seat and leaving it both call removeArena with the stored
                    // item id.
                    if (kind == 2 || kind == 3) {
                        KMicJNI.removeArena((Integer) item.getPayload());
                    }
                } else {
                    if (!(Boolean) item.getPayload()) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    finishUserSing();
                }
                seatMenuDialog.dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            });
        }
        ListDialogs.updateItems(items, seatMenuDialog);
        seatMenuDialog.show();
    }

    public void showChorusPrompt(String message, boolean cancelable) {
        if (chorusDialog == null) {
            chorusDialog = new PrepareChorusDialog(getCurrentActivity());
        }
        chorusDialog.showChorusPrompt(message, cancelable);
    }

    /**
     * Acts only when the given item's id matches itemId. The mic item is set only while the dialog
     * is hidden, so an open dialog keeps its item while the countdown and user still update.
     */
    public void updateChorusApply(KMicItem item, int itemId, KRoomUserInfo info, int countdown) {
        if (chorusApplyDialog == null) {
            chorusApplyDialog = new ChorusApplyDialog(getCurrentActivity());
        }
        if (item != null && item.getId() == itemId) {
            if (!chorusApplyDialog.isShowing()) {
                chorusApplyDialog.setMicItem(item);
            }
            chorusApplyDialog.setCountdown(countdown);
            chorusApplyDialog.setUserInfo(info);
        }
    }

    /**
     * Built once, then given the item and countdown. Nothing here shows it.
     */
    public void showChorusApply(KMicItem item, int countdown) {
        if (chorusApplyDialog == null) {
            chorusApplyDialog = new ChorusApplyDialog(getInstance().getCurrentActivity());
        }
        chorusApplyDialog.setMicItem(item);
        chorusApplyDialog.setCountdown(countdown);
    }

    public void setChorusUsers(ArrayList<KRoomUserInfo> list) {
        if (chorusApplyDialog != null && chorusApplyDialog.isShowing()) {
            chorusApplyDialog.setUsers(list);
        }
    }

    /**
     * Shows the support dialog and stores the current time in milliseconds under a fixed settings
     * key.
     */
    public void showSupport(int staffId, int userId, int singerId, String nickname, KRoomUserInfo userInfo) {
        if (getCurrentActivity() == null) {
            return;
        }

        if (supportDialog == null) {
            supportDialog = new SupportSingerDialog(getCurrentActivity());
        }
        supportDialog.setSupportData(staffId, userId, singerId, nickname, userInfo);
        supportDialog.show();
        SettingsStore.getInstance().putLong("key_kroom_support_date", System.currentTimeMillis());
    }

    /**
     * Does nothing until initGiftPanel has created the panel. The refresh and target selection run
     * even when the panel is already open, and only the showing step is skipped then. Non-radio
     * rooms queue a numeric event before the live flag is cleared.
     */
    public void showGiftPanel(KRoom room, View targetView, int selfIndex, KRoomUserInfo userInfo) {
        if (giftSendDialog == null)
            return;

        giftSendDialog.refreshOnShow();
        giftSendDialog.applySelection(selfIndex, userInfo);

        if (giftSendDialog.isShowing()) {
            return;
        }

        if (null != room && !room.isRadio()) {
            ReportUtil.reportEventLater(100135);
        }
        RoomDataManager.getInstance().setLiveFlag(false);

        giftSendDialog.showAtLocation(targetView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The panel is created once, so room id, radio flag and pk mode (the room's mode as a mode switch
     * keeps it, propers' pk) come from the first call.
     * Later calls only change the default target. Radio rooms target the user themself, or -1 when
     * their own info is missing.
     */
    public void initGiftPanel(KRoomInfo roomInfo, KRoom room, KMicItem targetUser) {
        if (isActivityInvalid()) {
            return;
        }

        // The panel is created once from this call's room id, radio flag and pk value. Later calls
        // only change the default target below.
        if (giftSendDialog == null) {
            giftSendDialog = new GiftSendDialog(getCurrentActivity(), roomInfo.getRoomId(), room.isRadio());
            giftSendDialog.setPkMode(roomInfo.getPropers().getPk());
            giftSendDialog.setDismissListener(new PopupDismissListener(this));
        }

        // For example, in a radio room with a self info of uid 88 the target is 88. A K room uses
        // the passed mic's uid, and a null mic leaves the target unchanged.
        if (null != room && room.isRadio()) {
            KRoomUserInfo userInfo = RoomDataManager.getInstance().getSelfInfo();
            if (userInfo != null) {
                giftSendDialog.setDefaultTargetUid(userInfo.getUid());
            } else {
                giftSendDialog.setDefaultTargetUid(-1);
            }
        } else if (null != targetUser) {
            giftSendDialog.setDefaultTargetUid(targetUser.getUid());
        }
    }

    /**
     * Requires the gift panel. It marks the control-screen source and this sourceType before
     * showing.
     */
    public void showControlScreenGift(KRoomUserInfo info, int sourceType) {
        giftSendDialog.giftSource = ControlScreenView.CONTROL_SCREEN_SOURCE;
        giftSendDialog.sourceType = sourceType;
        giftSendDialog.setDefaultTargetUid(info.getUid());
        giftSendDialog.showPanel();
        giftSendDialog.refreshOnShow();
    }

    /**
     * The event's user, key, count and value are cast to their expected types. A radio room
     * selects with index 1, any other room with 2, and the event's gift is preselected.
     */
    public void showSupportGift(EventBus.BusEvent event, KRoomInfo roomInfo) {
        KRoomUserInfo user = (KRoomUserInfo) event.user;
        giftSendDialog.giftSource = SupportSingerDialog.SUPPORT_SOURCE;
        giftSendDialog.sourceType = 1;
        if (RoomModuleHub.getRoomMode().isRadioRoom()) {
            giftSendDialog.applySelection(1, user);
        } else {
            giftSendDialog.applySelection(2, user);
        }
        giftSendDialog.setSelectedGift((String) event.key, ((Integer) event.count).intValue(), (String) event.value);
        giftSendDialog.showPanel();
        giftSendDialog.refreshOnShow();
    }

    public void setAudiencePopupUsers(List<KRoomUserInfo> users) {
        if (audiencePopup != null) {
            audiencePopup.appendUsers(users);
        }
    }

    public void showKtvEffect(ProgressController controller) {
        if (ktvEffectDialog == null) {
            ktvEffectDialog = new KtvSoundEffectDialog(getCurrentActivity());
        }
        ktvEffectDialog.setController(controller);
        ktvEffectDialog.show();
    }

    /**
     * The song item becomes the gift source. The selection is cleared before index 0 is applied
     * without a user.
     */
    public void showFriendsSongMenuGift(FriendsSongMenuGiftItem item) {
        giftSendDialog.giftSource = item;
        giftSendDialog.sourceType = 1;
        giftSendDialog.clearSelection();
        giftSendDialog.applySelection(0, null);
        giftSendDialog.showPanel();
        giftSendDialog.refreshOnShow();
    }

    // ---------------------------------------------------------------------------------------
    // The room screen's own entry points: the fragment, its layouts and controllers call these.
    // Each one works on the dialogs above or on the native room bridge.
    // ---------------------------------------------------------------------------------------

    /** Room state handed over by the room fragment (bindRoom / init). */
    private KRoom boundRoom;
    /**
     * The room info also changes through updateRoomInfo. reload passes these three back into
     * initGiftPanel.
     */
    private KRoomInfo boundRoomInfo;
    private KMicItem boundMic;
    /**
     * Set by init, bindRoom and setSeatMode. Nothing else in this class reads it.
     */
    private boolean radioRoom;
    /** The room's root overlay; popups that need an anchor are shown against it. */
    private View hostView;
    /** uid of the user singing (K room) or speaking (radio) right now, -1 when nobody. */
    private int singerUid = -1;
    /**
     * Mirrors singerUid for radio speakers. setSpeakerUid also moves the gift panel's default
     * target.
     */
    private int speakerUid = -1;
    private boolean hostFlag;
    private boolean seatMode;
    private boolean effectHidden;
    private boolean songPlaying;
    private int soundEffect;
    /**
     * Replaced by setAuthtokens, where a null map becomes an empty one. getAuthtokens returns it.
     */
    private Map<String, String> envelopeTokens = new HashMap<>();
    /**
     * Bound to the main looper, so tasks posted through post and startWorkerThread run on the UI
     * thread. release removes any still pending.
     */
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /** Closes the gift panel's popups when the panel goes away (see PopupDismissListener). */
    final PopupDismissHandler popupDismissHandler = new PopupDismissHandler();

    /**
     * Used through popupDismissHandler. onDismiss closes the PK gift popup and the audience popup.
     */
    final class PopupDismissHandler {
        void onDismiss() {
            dismissPkGift();
            dismissAudiencePopup();
        }
    }

    /** Number of PK mics (two while a PK round runs). */
    public static final class PkInfo {
        private final int count;

        PkInfo(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    /**
     * Records the room type and prepares the matching more-menu popup for the fragment's listener,
     * without showing it.
     */
    public void init(boolean isRadio, OnRoomUserListener fragment) {
        this.radioRoom = isRadio;
        initMorePopup(isRadio, fragment);
    }

    public void bindView(boolean isRadio, OnRoomUserListener fragment) {
        init(isRadio, fragment);
    }

    /**
     * Opens the share sheet at the root layout with fromPanel false, so the extra delayed share
     * event is queued as well.
     */
    public void bindLayout(View rootLayout, boolean isRadio) {
        showShare(rootLayout, false);
    }

    /** The entrance effects are drawn by the room layouts; the presenter only closes its own. */
    public void bindEnterViews() {
        dismissEnterRoom();
    }

    /**
     * A full dismiss of every dialog, the same as dismissAll.
     */
    public void initMainLayout() {
        dismissListener();
    }

    /**
     * The room type is updated only for a non-null room. The gift panel is set up only when both
     * room and info are present.
     */
    public void bindRoom(KRoom room, KRoomInfo roomInfo, KMicItem mic) {
        this.boundRoom = room;
        this.boundRoomInfo = roomInfo;
        this.boundMic = mic;
        if (room != null) {
            this.radioRoom = room.isRadio();
        }
        if (room != null && roomInfo != null) {
            initGiftPanel(roomInfo, room, mic);
        }
    }

    /**
     * Reapplies the bound room to the gift panel, which only updates the default target once the
     * panel exists, then asks roomActions to refresh.
     */
    public void reload() {
        if (boundRoom != null && boundRoomInfo != null) {
            initGiftPanel(boundRoomInfo, boundRoom, boundMic);
        }
        notifyRoomRefresh();
    }

    public void refreshRoom() {
        reload();
    }

    public void reloadRoom() {
        reload();
    }

    /**
     * Dialogs close first, then the bound room state is forgotten and both uids go back to -1. The
     * gift panel itself stays, since dismissListener only hides it through dismissGiftSend.
     */
    public void clearRoom() {
        dismissListener();
        boundRoom = null;
        boundRoomInfo = null;
        boundMic = null;
        singerUid = -1;
        speakerUid = -1;
    }

    public void dismissAll() {
        dismissListener();
    }

    public void dismissPopups() {
        dismissAudiencePopup();
        dismissExitPopup();
        dismissMoreMenu(true);
        dismissMoreMenu(false);
        dismissPkGift();
        dismissRoomName();
        dismissCountry();
    }

    /** Drops every dialog and the views of the room that is being left. */
    public void releaseViews() {
        dismissListener();
        giftSendDialog = null;
        hostView = null;
    }

    /**
     * Also releases the share helper and cancels any tasks still queued on mainHandler.
     */
    public void release() {
        releaseViews();
        if (shareHelper != null) {
            shareHelper.release();
            shareHelper = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * clearRoom nulls the enter-room dialog, so the confirmation is rebuilt with the new title.
     */
    public void switchRoom(String roomTitle) {
        clearRoom();
        showEnterRoom(roomTitle);
    }

    /**
     * Closes all dialogs and lets the room screen reload. The rid parameter itself is not passed
     * on.
     */
    public void enterRoom(int rid) {
        dismissListener();
        if (callback != null) {
            callback.onRoomChanged();
        }
    }

    /**
     * confirm asks through the enter-room dialog. Otherwise the dialog is dropped and the screen
     * is told the room changed.
     */
    public void requestEnterRoom(String name, boolean confirm) {
        if (confirm) {
            showEnterRoom(name);
        } else {
            dismissEnterRoom();
            if (callback != null) {
                callback.onRoomChanged();
            }
        }
    }

    /** The room screen, as the exit popup drives it. */
    public static KRoomPresenter getView() {
        return getInstance();
    }

    /**
     * Keeps the room running in the mini window: the main screen comes back with the mini room
     * shown and the room screen closes.
     */
    public void minimize() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, com.quavovo.hsing.activity.MainActivity.class);
        intent.putExtra("extra_show_mini", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The popups of the closing screen go with it, so the next screen's Close builds its own.
        releaseViews();
        activity.startActivity(intent);
        activity.finish();
    }

    /** false: the user chose to leave from the exit popup. */
    public void setExitVisible(boolean visible) {
        if (!visible && callback != null) {
            callback.onLeaveRoomConfirmed();
        }
    }

    /** Leaves the room: the host is asked first, everybody else leaves at once. */
    public void exitRoom() {
        if (RoomModuleHub.getAgoraService().isSelfHost()) {
            showExitRoom();
        } else if (callback != null) {
            callback.onLeaveRoomConfirmed();
        }
    }

    public void closeRoom() {
        closeRoom(false);
    }

    /**
     * confirm shows the finish-live dialog. Otherwise the callback ends the live directly, when
     * one is registered.
     */
    public void closeRoom(boolean confirm) {
        if (confirm) {
            showFinishLive();
        } else if (callback != null) {
            callback.onFinishLive();
        }
    }

    /**
     * Shown as the single-button message, not the confirm variant.
     */
    public void showRoomClosed() {
        showMessage(HSingApplication.getResString(R.string.radio_has_ended), false);
    }

    /** The gift panel's red envelope entry was tapped (6505): the room's dialogs close (clearRoom, next), then the send dialog opens. */
    public void startWorkerThread() {
        mainHandler.post(this::showRoomRedEnvelope);
    }

    public void post(Runnable task) {
        mainHandler.post(task);
    }

    /**
     * Returns before doing anything while no callback is registered. Event 7 switches to mode 7
     * through switchMode, which maps it to room mode 3; any other event just asks for a room
     * refresh.
     */
    public void handleEvent(int event) {
        if (callback == null) {
            return;
        }
        switch (event) {
            case 7:
                // The melee settings were confirmed outside the melee mode: the room switches to it.
                switchMode(7);
                break;
            default:
                notifyRoomRefresh();
                break;
        }
    }

    // ---- current views and dialogs -------------------------------------------------------

    /** The gift panel; the room messages about seats, modes and payments go to it. */
    public GiftSendDialog getCurrentDialog() {
        return giftSendDialog;
    }

    /** The dialog that shows a game (PK) result, or null. */
    public Dialog getDialog() {
        return pkResultDialog;
    }

    /** The activity hosting the room; popups such as the long-press hint are shown in it. */
    public Activity getHostView() {
        return getCurrentActivity();
    }

    public Activity getTopActivity() {
        return getCurrentActivity();
    }

    public Activity getKRoomActivity() {
        return getRoomActivity();
    }

    /**
     * getRoomView, getRoomController and getSeatManager all return this presenter itself.
     */
    public KRoomPresenter getRoomView() {
        return this;
    }

    public KRoomPresenter getRoomController() {
        return this;
    }

    public KRoomPresenter getSeatManager() {
        return this;
    }

    /**
     * For example, a native PK list with two mics gives a count of 2, and a null list gives 0.
     */
    public PkInfo getPkInfo() {
        List<KMicItem> pkMics = KMicJNI.getPkMicList();
        return new PkInfo(pkMics == null ? 0 : pkMics.size());
    }

    /** The singer becomes the gift panel's default target. */
    public void setSingerUid(int uid) {
        singerUid = uid;
        if (giftSendDialog != null && uid > 0) {
            giftSendDialog.setDefaultTargetUid(uid);
        }
    }

    public int getSingerUid() {
        return singerUid;
    }

    /**
     * Same rule as setSingerUid: only a positive uid moves the gift target.
     */
    public void setSpeakerUid(int uid) {
        speakerUid = uid;
        if (giftSendDialog != null && uid > 0) {
            giftSendDialog.setDefaultTargetUid(uid);
        }
    }

    public void setSeatUsers(int mode, ArrayList seats) {
        if (giftSendDialog != null) {
            giftSendDialog.setSeatData(mode, seats);
        }
    }

    /**
     * The seats are copied into a new ArrayList before the panel gets them. A null list is
     * ignored.
     */
    public void updateSeatList(List seats) {
        if (giftSendDialog != null && seats != null) {
            giftSendDialog.updateSeatList(new ArrayList(seats));
        }
    }

    /**
     * The same list goes to the seat-apply dialog and to the audience popup, each only if it
     * exists.
     */
    public void updateSeats(List seats) {
        appendSeatApplyList(seats);
        setAudiencePopupUsers(seats);
    }

    /**
     * The list replaces audienceList, and an existing popup gets it at once.
     */
    public void updateUsers(List<KRoomUserInfo> users) {
        setAudienceList(users);
        if (audiencePopup != null) {
            audiencePopup.setUsers(audienceList);
        }
    }

    /**
     * The gift panel opens for a user (the gift button gives 0: the panel's default, the singer).
     * The panel's PK mode stays the room's, as its creation and each mode switch set it.
     */
    public void selectSeat(int uid) {
        // 0 is the gift button's value and is ignored, so the panel's current target stays.
        if (giftSendDialog != null && uid != 0) {
            giftSendDialog.setDefaultTargetUid(uid);
        }
    }

    public void selectUser(KRoomUserInfo user) {
        if (giftSendDialog != null && user != null) {
            giftSendDialog.setDefaultTargetUid(user.getUid());
        }
    }

    // ---- flags ---------------------------------------------------------------------------

    public void setHostFlag(boolean isHost) {
        this.hostFlag = isHost;
    }

    /**
     * Any open seat list is closed because it was built for the old mode.
     */
    public void setSeatMode(boolean isSeatMode, boolean isRadio) {
        this.seatMode = isSeatMode;
        this.radioRoom = isRadio;
        dismissSeatList();
    }

    /**
     * setApplyState, setApplyStatus and setMicState all pass the value to the seat-apply dialog
     * unchanged.
     */
    public void setApplyState(int status) {
        setSeatApplyStatus(status);
    }

    public void setApplyStatus(int status) {
        setSeatApplyStatus(status);
    }

    public void setMicState(int state) {
        setSeatApplyStatus(state);
    }

    /**
     * Free mode is passed through as the seat-apply dialog's auto-in flag.
     */
    public void setFreeMode(boolean free) {
        setSeatAutoIn(free);
    }

    public boolean isEffectHidden() {
        return effectHidden;
    }

    public void setEffectHidden(boolean hidden) {
        this.effectHidden = hidden;
    }

    /**
     * Stopping playback also closes the KTV effect dialog, since its controller belongs to the
     * song.
     */
    public void setSongPlaying(boolean playing) {
        this.songPlaying = playing;
        if (!playing) {
            dismissKtvEffect();
        }
    }

    /**
     * The effect is stored and handed to the first effect dialog as its reverb index. applyEffect
     * and notifyEffectChanged both come here.
     */
    public void setSoundEffect(int effect) {
        this.soundEffect = effect;
        setEffectReverb(effect);
    }

    public void applyEffect(int effect) {
        setSoundEffect(effect);
    }

    public void notifyEffectChanged(int effect) {
        setSoundEffect(effect);
    }

    /**
     * Reaches only the second effect dialog. The first one has its own setter,
     * setEffectDialogVipEnabled.
     */
    public void updateVipState(boolean isVip) {
        setEffectVipEnabled(isVip);
    }

    public void onVipChanged(boolean isVip) {
        updateVipState(isVip);
    }

    /**
     * Storing tokens also opens the record fragment with them, so fragmentManager must be set.
     */
    public void setAuthtokens(Map<String, String> tokens) {
        envelopeTokens = tokens == null ? new HashMap<>() : tokens;
        showRecordEnvelope(envelopeTokens);
    }

    public Map<String, String> getAuthtokens() {
        return envelopeTokens;
    }

    /**
     * Locking asks for a password through the dialog, whose text arrives in onTextChanged.
     * Unlocking sends room type 0 with an empty string right away.
     */
    public void setLocked(boolean locked) {
        this.isLocked = locked;
        if (locked) {
            showPassword();
        } else {
            KRoomJNI.changeRoomType(0, "");
        }
    }

    /**
     * single selects seat mode 0 and multi selects 1.
     */
    public void setSingleMode(boolean single) {
        KRoomJNI.changeSeatMode(single ? 0 : 1);
    }

    public void setLiveLayoutState(View liveLayout, boolean on) {
        if (liveLayout != null) {
            liveLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        }
    }

    // ---- messages and tips ---------------------------------------------------------------

    public void showNotice(String title, String message) {
        showAlert(title, message);
    }

    /**
     * With exitOnConfirm the message goes to the non-cancelable reconnect dialog with a confirm
     * label as its negative button. Otherwise a plain single-button message is shown.
     */
    public void showErrorDialog(String message, boolean exitOnConfirm) {
        if (exitOnConfirm) {
            showExitDialog(message, HSingApplication.getResString(R.string.confirm));
        } else {
            showMessage(message, false);
        }
    }

    public void showErrorTip(String message) {
        showTip(message);
    }

    /**
     * Uses the same reconnect-style dialog as showErrorDialog with exitOnConfirm.
     */
    public void showLockedDialog(String message) {
        showExitDialog(message, HSingApplication.getResString(R.string.confirm));
    }

    public void showNobleHint() {
        showNobleTip();
    }

    public void handleBarrageForbidden() {
        showDanmuTip();
    }

    /**
     * Opens recharge with a fixed source label, and only when an activity resolves.
     */
    public void showBalanceNotEnough() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            ActivityLauncher.launchRecharge(activity, "K房余额不足");
        }
    }

    public void showCountryModeTip(View view, boolean isPass) {
        showCountry(view, isPass);
    }

    public void notifyText(String text) {
        onTextChanged(text);
    }

    public void onChatSent() {
        dismissMessage();
    }

    public void onMessageSent() {
        onChatSent();
    }

    public void onNoHostPermission() {
        showNoHostRight();
    }

    public void showTreasureReward(int value) {
        showReward(value);
    }

    public void showPasswordDialog() {
        showPassword();
    }

    // ---- room panels ---------------------------------------------------------------------

    public void showSharePanel(View anchor, boolean isRadio) {
        // Both share aliases pass fromPanel true, so only the named share event is reported, not
        // the delayed one.
        showShare(anchor, true);
    }

    public void showRoomPanel(View anchor, boolean isRadio) {
        showShare(anchor, true);
    }

    /** The user menu acted on with this user's own role. */
    public void showUserMenu(KRoomUserInfo info) {
        KRoomUserInfo self = RoomDataManager.getInstance().getSelfInfo();
        showUserMenu(getCurrentActivity(), info, self != null ? self.getRole() : 0);
    }

    public void showMoreMenu(View anchor, int xOffset, int yOffset) {
        showRadioMoreAt(anchor, xOffset, yOffset);
    }

    /**
     * The two booleans are passed on in order, as showMoreMenuAt's refreshItems and isMuted.
     */
    public void showMorePopup(View anchor, int xOffset, int yOffset, boolean isHost, boolean locked) {
        showMoreMenuAt(anchor, xOffset, yOffset, isHost, locked);
    }

    public void showLockPanel(View anchor) {
        showPassword();
    }

    public void showNamePanel(View anchor) {
        showRoomName(anchor);
    }

    public void showSingerSetting() {
        showKingOfSing();
    }

    public void showSingKingPage() {
        showKingOfSing();
    }

    public void showAudienceList() {
        showAudienceAtBottom();
    }

    /** A radio room's online users are the drawer's right panel (its opening reports the audience list). */
    public void showOnlineList() {
        // Opens the side drawer through the callback.
        showCommentBox();
    }

    public void showEnterBay() {
        showAudienceAtBottom();
    }

    public void showCommentBox() {
        if (callback != null) {
            callback.openDrawer();
        }
    }

    public void prepareUserInfo() {
        dismissUserMenu();
        dismissUserInfo();
    }

    public void refreshRoles() {
        dismissUserMenu();
        dismissHostMenu();
    }

    public void refreshModeState() {
        dismissSwitchMode();
        notifyRoomRefresh();
    }

    public void showHostPanel(boolean isSelf, int hostMid, int hostUid) {
        showHostMenu(isSelf, hostMid, hostUid);
    }

    public void requestHost() {
        showHostConfirm();
    }

    public void requestAnchorApply() {
        showHostConfirm();
    }

    /**
     * on sends "0" and off sends "1".
     */
    public void showMicControl(boolean on) {
        KRoomJNI.changeMicControl(on ? "0" : "1");
    }

    public void showKtvSettingDialog(ProgressController controller) {
        showKtvEffect(controller);
    }

    public void registerControls(ProgressController controller, MVEditSoundEffectView.SoundEffectSelectListener listener) {
        showEffectDialog(controller, listener);
    }

    public void showSoundEffect(ProgressController controller, MVEditSoundEffectView.SoundEffectSelectListener listener,
                                float humanVolume, float musicVolume, int effect) {
        showEffectDialogWithParams(controller, listener, humanVolume, musicVolume, effect);
    }

    public void notifyFilterClosed() {
        dismissFaceEffect();
    }

    /**
     * Joining a mic closes both link dialogs.
     */
    public void notifyMicJoined() {
        dismissLinkMic();
        dismissMicLink();
    }

    public void notifyLeaveMic() {
        dismissMicMenu();
        dismissSeatMenu();
    }

    public void onMicChanged() {
        dismissSeatMenu();
        dismissChorus();
    }

    public void onMicUpdated() {
        onMicChanged();
    }

    /**
     * The singer becomes the gift target through setSingerUid, and any save-song dialog from an
     * earlier turn is closed.
     */
    public void startSinging(KRoomUserInfo singer, long time, int lookedNum, int charm) {
        if (singer != null) {
            setSingerUid(singer.getUid());
        }
        dismissSaveSong();
    }

    // ---- songs ---------------------------------------------------------------------------

    public void showSong(Song song) {
        showSongShowConfirm(song);
    }

    public void showOrderedSong(Song song) {
        showOrderSongMenu(song);
    }

    public void orderFamilyPkSong(Song song) {
        showFamilyPkJoin(song);
    }

    public void orderVideoSong(Song song) {
        showSongShowConfirm(song);
    }

    public void showSongListDialog(ItemSelectListener listener) {
        showChooseSong(listener);
    }

    public void showSongList(KRoomSongListFragment fragment, SongPlayListener listener) {
        showOrderSong(fragment, listener);
    }

    public SaveSongDialog showSaveSongDialog(DialogInterface.OnDismissListener listener, Song song, long time) {
        return showSaveSong(listener, song, time);
    }

    // ---- users, seats and links ----------------------------------------------------------

    public void openUserInfo(KRoomUserInfo user) {
        showUserInfo(user);
    }

    public void onUserClick(KRoomUserInfo user) {
        showUserInfo(user);
    }

    public void showUserDialog(KRoomUserInfo user) {
        showUserInfo(user);
    }

    /**
     * Uses targetUid from the last user menu, so it shows the user the menu was opened for.
     * Nothing is shown when the lookup returns null.
     */
    public void viewUserProfile() {
        KRoomUserInfo user = RoomFacade.getUserInfo(targetUid);
        if (user != null) {
            showUserInfo(user);
        }
    }

    public void handleCallingClick(KRoomUserInfo user) {
        showUserInfo(user);
    }

    public void showRoleDialog(Activity activity, KRoomUserInfo user, int role) {
        showUserMenu(activity, user, role);
    }

    public void showManagerDialog(Activity activity, KRoomUserInfo user, int role) {
        showUserMenu(activity, user, role);
    }

    /**
     * Action type 1 opens the gift panel with selection index 1 for the user. Any other type opens
     * the user card.
     */
    public void showSeatAction(KRoom room, View anchor, int actionType, KRoomUserInfo user) {
        if (actionType == 1) {
            showGiftPanel(room, anchor, 1, user);
        } else {
            showUserInfo(user);
        }
    }

    /**
     * Opens the gift panel for the bound room with index 2 and no user. The fragment argument is
     * not used.
     */
    public void showPkUserList(View anchor, Callback fragment) {
        showGiftPanel(boundRoom, anchor, 2, null);
    }

    /**
     * The chorus variant uses index 0 with no user.
     */
    public void showChorusUserList(KMicItem mic, View anchor, Callback fragment) {
        showGiftPanel(boundRoom, anchor, 0, null);
    }

    /**
     * Does nothing before initGiftPanel. The user, when given, becomes the target before sendGift.
     * The count argument is not passed on.
     */
    public void sendGift(KRoomUserInfo user, int count) {
        if (giftSendDialog == null) {
            return;
        }
        if (user != null) {
            giftSendDialog.setDefaultTargetUid(user.getUid());
        }
        giftSendDialog.sendGift();
    }

    public void sendSongGift(FriendsSongMenuGiftItem item) {
        showFriendsSongMenuGift(item);
    }

    /**
     * Preselects the gift by id and opens the panel. The rtype, salt and sign values are not
     * passed on.
     */
    public void showDiscountGift(int giftId, int rtype, int salt, String sign, KRoomUserInfo target) {
        if (giftSendDialog == null) {
            return;
        }
        giftSendDialog.setAutoSelectGift(giftId);
        if (target != null) {
            giftSendDialog.setDefaultTargetUid(target.getUid());
        }
        giftSendDialog.showPanel();
    }

    /** An audience member tapped by a seated user in a special mode: the menu with the seat invite. */
    public void assignSpecialSeat(KRoomUserInfo user) {
        showUserMenu(user);
    }

    /** An audience member tapped otherwise: their card. */
    public void assignSeat(KRoomUserInfo user) {
        showUserInfo(user);
    }

    /**
     * Kicks by uid. A null user is ignored.
     */
    public void removeFromSeat(KRoomUserInfo user) {
        if (user != null) {
            KRoomJNI.kickSeat(user.getUid());
        }
    }

    public void sendSeatRequest(int mode, int seatIndex, SeatApplyDialog.OnSeatCountChangeListener listener) {
        showSeatApply(mode, seatIndex, listener);
    }

    public void showLinkMicDialog(int mode, int seatIndex, SeatApplyDialog.OnSeatCountChangeListener listener) {
        showSeatApply(mode, seatIndex, listener);
    }

    /**
     * Passes null as the count listener, then attaches the apply callback to the dialog if it
     * could be built.
     */
    public void showApplyDialog(int mode, int seatIndex, SeatApplyDialog.Callback applyCallback) {
        showSeatApply(mode, seatIndex, null);
        if (seatApplyDialog != null) {
            seatApplyDialog.setCallback(applyCallback);
        }
    }

    public void setLinkUsers(ArrayList<KRoomUserInfo> users) {
        setSeatApplyList(users);
    }

    public void addLinkUser(KRoomUserInfo user) {
        addSeatApplicant(user);
    }

    public void updateLinkUser(int uid) {
        removeSeatApplicant(uid);
    }

    public void resetGiftChallenge() {
        dismissGiftChallenge();
    }

    // ---- chorus and ring (arena) ---------------------------------------------------------

    public void showPartnerList(KMicItem mic, int countdown) {
        showChorusApply(mic, countdown);
    }

    public void updatePartnerList(ArrayList<KRoomUserInfo> users) {
        setChorusUsers(users);
    }

    /**
     * The type argument is used as updateChorusApply's itemId, so the update applies only when it
     * equals the mic's id.
     */
    public void onPartnerSelected(KMicItem mic, int type, KRoomUserInfo user, int countdown) {
        updateChorusApply(mic, type, user, countdown);
    }

    /**
     * Closes both the apply list and the prepare prompt.
     */
    public void clearChorus() {
        dismissChorusApply();
        dismissChorus();
    }

    public void showRingJoinDialog(boolean isHost) {
        showJoinRingList(isHost);
    }

    public void showJoinList(boolean isHost) {
        showJoinRingList(isHost);
    }

    public void initRingUser(KRoomUserInfo user) {
        updateJoinRingArena(user);
    }

    public void addRingUser(KRoomUserInfo user) {
        addJoinRingUser(user);
    }

    public void removeRingUser(KRoomUserInfo user) {
        removeJoinRingUser(user);
    }

    public void updateRingUsers(ArrayList users) {
        updateJoinRingUsers(users);
    }

    /**
     * Only uid is used, to look the user up and open their card. The three flags are ignored.
     */
    public void showRingUserDialog(boolean isPk, boolean isRingerTurn, boolean isSupply, int uid) {
        KRoomUserInfo user = RoomFacade.getUserInfo(uid);
        if (user != null) {
            showUserInfo(user);
        }
    }

    public void showPkResultDialog(FragmentManager fm, ArrayList pkList) {
        showArenaResult(fm, pkList);
    }

    /**
     * Arguments are forwarded by position: bestUid becomes showArenaPk's currentRound,
     * bestContribution its reward, hottest its isHost, and the nick and avatar strings its
     * findText and ensureText.
     */
    public void showRingResultDialog(FragmentManager fm, ArrayList<Integer> uids, ArrayList userInfos, ArrayList roundInfos,
                                     int bestUid, int bestContribution, boolean hottest, String bestNick, String bestAvatar) {
        showArenaPk(fm, uids, userInfos, roundInfos, bestUid, bestContribution, hottest, bestNick, bestAvatar);
    }

    // ---- envelopes and live end ----------------------------------------------------------

    public void openRedEnvelope(RoomRedEnvelope envelope) {
        showOpenEnvelope(envelope);
    }

    /**
     * The room info is always stored. A support gift is shown only when the event carries a
     * KRoomUserInfo user.
     */
    public void updateRoomInfo(EventBus.BusEvent event, KRoomInfo roomInfo) {
        this.boundRoomInfo = roomInfo;
        if (event != null && event.user instanceof KRoomUserInfo) {
            showSupportGift(event, roomInfo);
        }
    }

    /**
     * onUserDismiss takes the same path as this method.
     */
    public void showLiveResult(KRoomUserInfo anchor, long stay, int value, int gold) {
        showLiveEndShare(anchor, stay, value, gold);
    }

    public void onUserDismiss(KRoomUserInfo anchor, long stay, int value, int gold) {
        showLiveEndShare(anchor, stay, value, gold);
    }

    public void onAnchorLiveEnd(KRoomUserInfo anchor, int focusNum) {
        showAudienceFocus(anchor, focusNum);
    }

    /**
     * What the room screen does for the dialogs: its activity, leaving (after a confirmation or
     * at once), reloading a changed room, reconnecting, the side drawer and the user's own song.
     */
    public interface Callback {
        Activity getHostActivity();

        void onFinishLive();

        void onLeaveRoom();

        void onLeaveRoomConfirmed();

        void onRoomChanged();

        void onPlayStart();

        void onReconnect();

        void closeDrawer();

        void onStopSing();

        void onRemoveMyQueue();

        void openDrawer();
    }

    /**
     * Implemented by the room screen and registered through setRoomActions. The notify methods and
     * onTextChanged forward here, getCurrentActivity falls back to getActivity, and isEnabled(1)
     * decides whether the reconnect dialog may show.
     */
    public interface RoomActions {
        Activity getActivity();

        void onPrepared();

        void onSelfUpdated();

        void onLeaveRequest();

        void onResumeRoom();

        void onPauseRoom();

        void onCloseRoom();

        void onReconnect();

        void onDisconnected();

        void onRoomEnded();

        void onUserChanged(KRoomUserInfo info);

        void onMessage(String msg);

        boolean isEnabled(int type);

        void onRoomRefresh();
    }
}
