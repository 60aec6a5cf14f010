/*
 * Drives a room's bottom-right panel: the host seat icon with its speaking animation, and the
 * order-mic button with its pending-apply badge. Host state lives in hostUid and hostMid, where -1
 * means no host; onHostChanged, onHostRemoved, resetHost and setHostInfo change it, and
 * refreshHostIcon redraws the seat from it together with the room info and the current mic item.
 * handleMessage starts or stops the speaking animation for message codes 49 to 51. Apply counts
 * per item are summed into the badge, and badgePending holds a badge that must appear once the
 * order-mic button is shown. setHostLayout and setKRoomSongListFragment must be called before host
 * changes or order-mic clicks, because those paths use the stored references directly.
 */
package com.quavovo.hsing.views;

import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.fragment.KRoomSongListFragment;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.kroom.SpeakAnimView;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.NewUserGuideManager;
import com.quavovo.hsing.utils.PopupManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

import app.audio.capture.NetAudioPlayer;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.HashMap;
import java.util.Map;

public class KRoomRightBottomLayout
        extends ConstraintLayout
        implements View.OnClickListener {
 
    /**
     * Told the host mid through setHost whenever the host changes or is reset.
     */
    private KRoomChatInputLayout chatInputLayout;
    private ConstraintLayout hostIconLayout;
    private RoundImageView1 hostIconView;
    SpeakAnimView speakAnimView;
    private ImageView orderMicIcon;
    private HSingTextXView orderMicApplyNum;
    /**
     * Mirrors whether the order-mic icon is shown; it starts false, so badge updates before the
     * first updateOrderMicVisibility only set badgePending.
     */
    private boolean orderMicVisible;
    /**
     * Set when a nonzero apply total arrives while the icon is hidden; updateOrderMicVisibility
     * shows the badge from it.
     */
    private boolean badgePending;
    /**
     * Set on an order-mic click and cleared one second later on the main handler, so clicks in
     * between are dropped.
     */
    private boolean orderClickBusy;
    private KRoomSongListFragment songListFragment;
    private KRoomBannerLayout bannerLayout;
    /**
     * May stay null; every use checks it, and its stream id follows hostMid.
     */
    private NetAudioPlayer netAudio;
    /**
     * Maps item id to apply count; the badge shows the sum of all values.
     */
    private HashMap<Integer, Integer> pendingApplyCounts;

  

    int hostUid;
    private int hostMid;

   

    public KRoomRightBottomLayout(
            Context context,
            AttributeSet attributeSet) {
        super(context, attributeSet);
        // Both ids start at -1, so refreshHostIcon shows the empty seat until a host is set.
        hostUid = -1;
        hostMid = -1;
        orderClickBusy = false;
        pendingApplyCounts = new HashMap<>();
    }

    private void initViews() {
        // Runs from onFinishInflate, so every child lookup happens after the layout XML is
        // inflated; only the host icon and the order-mic icon get this view as click listener.
        hostIconLayout = (ConstraintLayout) findViewById(R.id.ll_host_icon);
        hostIconView = (RoundImageView1) findViewById(R.id.host_icon_iv);
        hostIconView.setOnClickListener(this);
        speakAnimView = (SpeakAnimView) findViewById(R.id.speak_anim);
        orderMicIcon = (ImageView) findViewById(R.id.order_mic_iv);
        orderMicIcon.setOnClickListener(this);
        orderMicApplyNum = (HSingTextXView) findViewById(R.id.order_mic_applynum);
        bannerLayout = (KRoomBannerLayout) findViewById(R.id.banner_layout);
    }

    public void stopBanner() {
        if (bannerLayout != null) {
            bannerLayout.stop();
        }
    }

    /**
     * The seat is hidden during a live show, when room info is null or allow_host is not 1, or
     * during the room guide. With a host whose user record is found it loads the avatar and sets
     * the gender; if that record is missing the icon keeps its previous look. With no host it
     * shows the empty seat drawable without a border.
     */
    public void refreshHostIcon() {
        KMicItem kItem = KMicJNI.getCurMicItem();
        if (kItem != null && kItem.isLiveShow()) {
            hostIconLayout.setVisibility(View.GONE);
            return;
        }
        KRoomInfo kRoomInfo = RoomFacade.getRoomInfo();
        boolean isHostMode = kRoomInfo != null && kRoomInfo.getPropers().getAllow_host() == 1;
        boolean inGuide = KRoomHandler.getInstance().isRoomGuide();
        if (!isHostMode || inGuide) {
            hostIconLayout.setVisibility(View.GONE);
            return;
        }
        hostIconLayout.setVisibility(View.VISIBLE);
        if (hostUid != -1) {
            KRoomUserInfo hostUser = RoomFacade.getUser(hostUid);
            if (hostUser != null) {
                hostIconView.setBorder(0.33f, Color.parseColor("#d8d8d8"));
                ImageLoader.getInstance().displayUrl(hostIconView, hostUser.getAvatar(), ImageOptions.loginAvatarOptions);
                // Gender is true when sex is 0; updateHostSex may override it when the recorded
                // sex is negative.
                speakAnimView.setGender(hostUser.getPropers().getSex() == 0);
                updateHostSex(hostUser);
            }
        } else {
            hostIconView.clearBorder();
            ImageLoader.getInstance().displayResource(hostIconView, R.drawable.host_seat);
        }
    }

    public void showSpeakAnim() {
        speakAnimView.startAnimation();
    }

    public void hideSpeakAnim() {
        speakAnimView.stopAnimation();
    }

    /**
     * Returns the screen position of the icon's centre, for example an icon at (100, 500) sized 60
     * by 60 gives (130, 530); it is only meaningful after layout.
     */
    public int[] getHostLocation() {
        int[] p = new int[2];
        hostIconView.getLocationOnScreen(p);
        p[0] += hostIconView.getWidth() / 2;
        p[1] += hostIconView.getHeight() / 2;
        return p;
    }

    public int getHostMid() {
        return hostMid;
    }

    /**
     * Pushes the current hostMid to the chat input and the audio stream without redrawing the
     * seat; it pairs with setHostInfo.
     */
    public void notifyHostChanged() {
        chatInputLayout.setHost(hostMid);
        if (netAudio != null) {
            netAudio.setStreamId(hostMid);
        }
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 51:
                boolean flag = (boolean) msg.obj;
                if (hostUid == RoomFacade.getMyUid()) {
                    if (flag) {
                        showSpeakAnim();
                    } else {
                        hideSpeakAnim();
                    }
                }
                break;
            // The payload is an AudioVolumeInfo array; for a host other than me, the animation
            // runs if the host uid appears in it at all, whatever its volume. For example, uids
            // {7, 12} with host 12 shows it, and {7} hides it.
            case 49:
                if (hostUid > -1 && hostUid != RoomFacade.getMyUid()) {
                    IRtcEngineEventHandler.AudioVolumeInfo b[] = (IRtcEngineEventHandler.AudioVolumeInfo[]) msg.obj;
                    boolean flag2 = false;
                    IRtcEngineEventHandler.AudioVolumeInfo bInfo[] = b;
                    int len = bInfo.length;
                    int index = 0;
                    for (; index < len; ++index) {
                        IRtcEngineEventHandler.AudioVolumeInfo volInfo = bInfo[index];
                        if (volInfo.uid == hostUid) {
                            flag2 = true;
                            break;
                        }
                    }
                    if (flag2) {
                        showSpeakAnim();
                    } else {
                        hideSpeakAnim();
                    }
                }
                break;
            // Stops the animation only for another user's host; my own hosting is driven by code
            // 51.
            case 50:
                if (hostUid > -1 && hostUid != RoomFacade.getMyUid()) {
                    hideSpeakAnim();
                }
                break;
            default:
                break;
        }
    }

    public void showKtvGuide() {
        // Acts only while guide 11 is current, and finishes it before the activity check, so the
        // guide is consumed even when no popup can be shown.
        if (NewUserGuideManager.getInstance().getCurrentGuide() != 11) {
            return;
        }
        NewUserGuideManager.getInstance().finishGuide(11);
        Activity activity = KRoomPresenter.getInstance().getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        // The vertical offset adds this layout's top and its parent's top to the icon top, placing
        // the popup in the grandparent's coordinates; the parent must be a View.
        PopupManager.getInstance().showGuide(activity, Gravity.END | Gravity.TOP,
                orderMicIcon.getWidth() + DimenUtil.dp2px(12.0f),
                orderMicIcon.getTop() + (((View) getParent()).getTop() + getTop()),
            2, R.string.guide_ktv_sing);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // trackViewOnClick after the switch runs for every click, including those that leave early
        // through break.
        switch (v.getId()) {
            case R.id.host_icon_iv:
                ReportUtil.setViewContent(v, "K房页面-点击主持位");
                KRoomUserInfo userInfo = RoomFacade.getUser(RoomFacade.getMyUid());
                if (userInfo == null) {
                    break;
                }
                // With the seat empty, roles 400 and 500 or users with the host flag may request
                // it after the checks below; everyone else gets onNoHostPermission.
                if (hostUid == -1) {
                    if (userInfo.getRole() == 400 ||
                            userInfo.getRole() == 500 ||
                            userInfo.getPropers().getHost()) {
                        // 唱歌的时候不允许上主持
                        KMicItem kItem = KMicJNI.getCurMicItem();
                        if (kItem != null && kItem.isMyMic()) {
                            AppToast.showText(HSingApplication.getInstance(),
                                StringResolver.getInstance().getString(R.string.please_drop_mic_first));
                            break;
                        }

                        // Taking the seat is also refused while either the primary or secondary
                        // module reports me on mic.
                        if (RoomModuleHub.primary().isOnMic() || RoomModuleHub.secondary().isOnMic()) {
                            AppToast.showText(HSingApplication.getInstance(),
                                StringResolver.getInstance().getString(R.string.please_drop_mic_first));
                            break;
                        }

                        // From API 23, a missing RECORD_AUDIO grant starts a request with code 12
                        // and ends this click, so the user must tap again after granting; with a
                        // null activity the check is skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Activity activity = KRoomPresenter.getInstance().getActivity();
                            if (activity != null &&
                                    ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) !=
                                            PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(activity,
                                        new String[]{
                                                Manifest.permission.RECORD_AUDIO
                                        }, 12);
                                break;
                            }
                        }

                        // hostUid is not changed here; it changes when onHostChanged is called.
                        KRoomPresenter.getInstance().requestHost();
                    } else {
                        KRoomPresenter.getInstance().onNoHostPermission();
                    }
                } else {
                    // With the seat taken, the current host always gets the host panel with true.
                    // Role 500 viewing another host gets the panel unless order-mic is hidden,
                    // where it gets the user card; every other case shows the user card.
                    if (userInfo.getRole() == 500) {
                        if (hostUid == RoomFacade.getMyUid()) {
                            KRoomPresenter.getInstance().showHostPanel(true, hostMid, hostUid);
                        } else if (RoomModuleHub.primary().isOrderMicHidden()) {
                            KRoomPresenter.getInstance().showUserCard(RoomFacade.getUser(hostUid));
                        } else {
                            // hostUid differs from my uid on this branch, so the first argument is
                            // false.
                            KRoomPresenter.getInstance().showHostPanel(hostUid == RoomFacade.getMyUid(), hostMid, hostUid);
                        }
                    } else if (userInfo.getRole() == 400) {
                        if (hostUid == RoomFacade.getMyUid()) {
                            KRoomPresenter.getInstance().showHostPanel(true, hostMid, hostUid);
                        } else if (RoomModuleHub.primary().isOrderMicHidden()) {
                            KRoomPresenter.getInstance().showUserCard(RoomFacade.getUser(hostUid));
                        } else {
                            KRoomPresenter.getInstance().showUserCard(RoomFacade.getUser(hostUid));
                        }
                    } else {
                        if (userInfo.getPropers().getHost()) {
                            if (hostUid == RoomFacade.getMyUid()) {
                                KRoomPresenter.getInstance().showHostPanel(true, hostMid, hostUid);
                            } else {
                                KRoomPresenter.getInstance().showUserCard(RoomFacade.getUser(hostUid));
                            }
                        } else {
                            KRoomPresenter.getInstance().showUserCard(RoomFacade.getUser(hostUid));
                        }
                    }
                }
                break;
            case R.id.order_mic_iv:
                ReportUtil.setViewContent(v, "K房页面-聊天区点击排麦");
                LogUtil.info("TEST", "onClick order_mic_iv");
                if (orderClickBusy) break;
                orderClickBusy = true;
                // The fragment is shown only when it is not already added, and the activity must
                // be an AppCompatActivity for the cast to succeed.
                if (!songListFragment.isAdded()) {
                    ReportUtil.reportEventLater(100134);
                    songListFragment.show((
                        (AppCompatActivity) KRoomPresenter.getInstance().getActivity())
                            .getSupportFragmentManager(),
                            "KRoomSongListFragment");
                }
                // Ignore repeated clicks for one second
                ThreadManager.getInstance().getMainHandler().postDelayed(() -> orderClickBusy = false, 1000);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setHostLayout(KRoomChatInputLayout kRoomChatInputLayout) {
        chatInputLayout = kRoomChatInputLayout;
    }

    public void setKRoomSongListFragment(KRoomSongListFragment songListFragment) {
        this.songListFragment = songListFragment;
    }

    public void setNetAudio(NetAudioPlayer audio) {
        this.netAudio = audio;
    }

    /**
     * Stores the ids only; call refreshHostIcon and notifyHostChanged afterwards to update the
     * views.
     */
    public void setHostInfo(int uid, int mid) {
        hostUid = uid;
        hostMid = mid;
    }

    /**
     * Hiding does not clear badgePending, so the badge comes back when the button is shown again;
     * showing turns the badge on only when it is pending.
     */
    public void updateOrderMicVisibility() {
        if (RoomModuleHub.primary().isOrderMicHidden()) {
            orderMicVisible = false;
            orderMicIcon.setVisibility(View.GONE);
            orderMicApplyNum.setVisibility(View.GONE);
        } else {
            orderMicVisible = true;
            orderMicIcon.setVisibility(View.VISIBLE);
            if (badgePending)
                orderMicApplyNum.setVisibility(View.VISIBLE);
        }
    }

    public void onHostModeChanged(Message msg) {
        // Only arg1 equal to 1 means host mode is on; any other value turns it off.
        boolean disableHostMode = msg.arg1 != 1;
        if (disableHostMode) {
            KRoomInfo info = RoomFacade.getRoomInfo();
            // A host who is not the room owner gets a dialog, and everyone else, including the
            // owner, gets a toast.
            if (hostUid == RoomFacade.getMyUid() && info != null &&
                    info.getOwner() != RoomFacade.getMyUid()) {
                String hint = StringResolver.getInstance().getString(R.string.host_mode_closed);
                KRoomPresenter.getInstance().showTipDialog(hint);
            } else {
                AppToast.showText(HSingApplication.getInstance(),
                    StringResolver.getInstance().getString(R.string.host_mode_closed));
            }
        }

        // Redraws the seat, which hides it when allow_host is no longer 1.
        refreshHostIcon();
    }

    /**
     * Drops one item's count and sums the rest; for example {3:2, 5:4} after removing 3 shows "4".
     * A zero total hides the badge and clears badgePending, and removing an absent key just
     * recomputes.
     */
    public void removeApplyCount(int itemId) {
        pendingApplyCounts.remove(itemId);
        int count = 0;
        for (Map.Entry<Integer, Integer> entry : pendingApplyCounts.entrySet()) {
            count += entry.getValue();
        }

        if (count > 0) {
            if (orderMicVisible) {
                orderMicApplyNum.setVisibility(View.VISIBLE);
            } else {
                badgePending = true;
            }

            String countStr = String.valueOf(count);
            orderMicApplyNum.setText(countStr);
        } else {
            orderMicApplyNum.setVisibility(View.GONE);
            badgePending = false;
        }
    }

    public void onMicChanged(KMicItem item) {
        // Only an entry stored under -1 is dropped, but the badge is always summed and redrawn.
        removeApplyCount(-1);

        // The passed item decides the live-show case; otherwise refreshHostIcon reads the current
        // mic item itself.
        if (item != null && item.isLiveShow()) {
            hostIconLayout.setVisibility(View.GONE);
        } else {
            refreshHostIcon();
        }
    }

    public void onHostChanged(int mid, int uid, int duration) {
        // The ids are assigned before refreshHostIcon and setHost because both read them.
        hostMid = mid;
        hostUid = uid;

        refreshHostIcon();
        chatInputLayout.setHostSpeakTime(duration);
        chatInputLayout.setHost(hostMid);
        if (netAudio != null) {
            netAudio.setStreamId(hostMid);
            // The audio stream is paused when the new host is me and resumed otherwise.
            if (hostUid == RoomFacade.getMyUid()) {
                netAudio.pause();
            } else {
                netAudio.resumeFromPause();
            }
        }

        // This check reads my uid from the application object, while the audio branch above uses
        // RoomFacade.
        if (hostUid == HSingApplication.getInstance().getMyUid()) {
            AgoraRouter.getInstance().recordTimeStamp(1);
            AgoraRouter.getInstance().setPlaybackEnabled(true);
        }
    }

    public void updateApplyCount(int itemId, int num) {
        // After storing, the current mic item's entry is dropped, so it never counts toward the
        // badge. With current item 5, updating 7 to 2 alongside {9:1} gives 3, and updating 5 to 3
        // leaves 5 out.
        pendingApplyCounts.put(itemId, num);
        int curItem = KMicJNI.getCurItemId();
        pendingApplyCounts.remove(curItem);

        int count = 0;
        for (Map.Entry<Integer, Integer> entry : pendingApplyCounts.entrySet())
            count += entry.getValue();
        if (count > 0) {
            if (orderMicVisible) {
                orderMicApplyNum.setVisibility(View.VISIBLE);
            } else {
                badgePending = true;
            }

            String countStr = String.valueOf(count);
            orderMicApplyNum.setText(countStr);
        } else {
            orderMicApplyNum.setVisibility(View.GONE);
            badgePending = false;
        }
    }

    public void onHostRemoved(Message msg) {
        DialogHelper.dismissCurrent();

        // The branches below rely on hostUid still holding the removed host, so resetHost must
        // come last.
        int oldHost = msg.arg1;
        int newHost = msg.arg2;
        KMicItem item = KMicJNI.getCurMicItem();
        KRoomInfo info = RoomFacade.getRoomInfo();
        if (hostUid == RoomFacade.getMyUid() && item != null && item.isLiveShow()) {
            KRoomPresenter.getInstance().showTipDialog(StringResolver.getInstance().getString(
                    R.string.remove_host_in_live_show));
        } else if (hostUid == RoomFacade.getMyUid() &&
                newHost != RoomFacade.getMyUid() && info != null &&
                info.getPropers().getAllow_host() == 1) {
            KRoomPresenter.getInstance().showTipDialog(StringResolver.getInstance().getString(R.string.removed_form_host));
        } else if (hostUid != RoomFacade.getMyUid() &&
                newHost == RoomFacade.getMyUid() && info != null &&
                info.getPropers().getAllow_host() == 1) {
            AppToast.showText(HSingApplication.getInstance(),
                StringResolver.getInstance().getString(R.string.remove_host_success));
        }

        if (hostUid == HSingApplication.getInstance().getMyUid()) {
            AgoraRouter.getInstance().recordTimeStamp(2);
            AgoraRouter.getInstance().setPlaybackEnabled(true);
        }

        resetHost(false);
    }

    public void resetHost(boolean isSelfHost) {
        if (!isSelfHost || hostUid == RoomFacade.getMyUid()) {
            hostUid = -1;
            hostMid = -1;
            refreshHostIcon();
            chatInputLayout.setHost(hostMid);
            if (netAudio != null) {
                netAudio.setStreamId(hostMid);
            }
            speakAnimView.stopAnimation();
        }
    }

    private void updateHostSex(KRoomUserInfo userInfo) {
        // Only a negative sex triggers the lookup; when the asynchronous call returns null, gender
        // is set to false and the callback handles any later result.
        if (userInfo.getPropers().getSex() > -1) return;

        UserInfo ui = UserInfoManager.getInstance()
                .getUserInfoAsync(userInfo.getUid(), new RightBottomUserInfoCallback(this), 0);

        speakAnimView.setGender(ui != null && ui.sex == 0);
    }
}
