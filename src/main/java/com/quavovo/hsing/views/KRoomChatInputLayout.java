/*
 * Runs the bottom button bar of a karaoke room chat screen. It builds a fixed set of buttons,
 * shows the subset that fits the room (multi-radio or not, host or guest, seated or not), and
 * routes each click to a dialog, a popup, a mic toggle or a forwarded listener. onFinishInflate
 * takes the presenter, subscribes to four event codes and adds itself to three RoomModuleHub
 * services. release() undoes those registrations and then nulls messageHandler, so handler-using
 * calls belong before it. Host talk and speak mic are guarded boolean toggles: switching one on
 * mutes Agora playback and plays a wave animation, and switching it off restores playback and
 * stops recording.
 */
package com.quavovo.hsing.views;

import JNI.pack.RoomFacade;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.dialog.GuidePopupWindow;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.SeatInfo;
import com.quavovo.hsing.room.kroom.ChatBottomItem;
import com.quavovo.hsing.room.kroom.KRoomChatBottomView;
import com.quavovo.hsing.room.kroom.KRoomEmojiDialog;
import com.quavovo.hsing.room.kroom.KRoomModeDialog;
import com.quavovo.hsing.room.kroom.bean.KRoomDynamicConfig;
import com.quavovo.hsing.room.kroom.bean.KRoomPlayInfo;
import com.quavovo.hsing.room.kroom.chat.MeleePlayController;
import com.quavovo.hsing.room.kroom.chat.MicQueue;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.room.kroom.chat.TreasureBoxCountdown;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.PageEntryUtils;
import com.quavovo.hsing.utils.PopupManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SettingsStore;

import java.util.ArrayList;

public class KRoomChatInputLayout extends RelativeLayout implements ChatInputLayout.ChatInputListener, View.OnClickListener,
        ChatInputLayout.ChatMessageSender, KRoomModeDialog.OnModeSelectedListener,
        EventBus.Subscriber, TreasureBoxCountdown.TreasureBoxListener, MeleePlayController.PlayStateListener, MicQueue.MicQueueListener {
    /**
     * Gets every click that onClick does not handle itself and that did not come from a gift view.
     */
    private View.OnClickListener clickProxy;
    /**
     * Forwarded input listener and sender, both set by setInputCallbacks; while either is null,
     * its events are dropped.
     */
    private ChatInputLayout.ChatInputListener chatInputCallback;
    private ChatInputLayout.ChatMessageSender chatInputTextListener;

    /**
     * Assigned from R.id.bottom_rl in initBottomView; each button id used in this class is the
     * type passed in its ChatBottomItem.
     */
    KRoomChatBottomView bottomView;

    /**
     * Created lazily by showModeDialog and reused for later opens; onDetachedFromWindow dismisses
     * it and clears the field.
     */
    private KRoomModeDialog modeDialog;
    private KRoomModeDialog.OnModeSelectedListener modeCallback;

    /**
     * Cleared by setRoomMode and set by handleMessage cases 93 and 89, where a bundle value of 0
     * means true; requestMicSeat passes it on to the presenter when the user is host.
     */
    private boolean freeMode;
    private KRoomEmojiDialog emojiDialog;

    /**
     * One-shot gate for showHostModeTip. It is cleared before the post, re-armed if no activity is
     * available, and reset by release().
     */
    private boolean tipPending = true;

    /**
     * The four lock flags are ORed by hasLockFlag into the red dot on the more button; each setter
     * recomputes the dot after storing its flag.
     */
    private boolean moreLocked = false;
    private boolean dialogLocked = false;
    private boolean giftLocked = false;
    private boolean seatLocked = false;

    public KRoomChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set by setRoomMode; a click on button 14 may switch it between 0 and 5 before the mode
     * dialog opens.
     */
    private int micMode;

    /**
     * Called once from onFinishInflate, when child views can already be found by id.
     */
    private void registerListeners() {
        micManager = KRoomPresenter.getInstance();
        // These four codes are the cases bindFooter switches on, so a new case there also needs
        // its code added here.
        EventBus.getDefault().subscribe(this, new int[]{6146, 6506, 10110, 10112});

        initBottomView();

        // Each of these three addListener calls has a matching removeListener in release().
        RoomModuleHub.getBootstrapService().addListener(this);
        RoomModuleHub.getPlayService().addListener(this);
        RoomModuleHub.getMicQueue().addListener(this);
    }

    /**
     * Lays out the buttons, then wires the host talk view and both wave animations, which all
     * depend on views inside this layout.
     */
    private void initBottomView() {
        bottomView = findViewById(R.id.bottom_rl);
        bottomView.setListener(this);
        // 按钮类型同时作为按钮的 view id
        bottomView.setButtons(new ChatBottomItem(2, R.drawable.kroom_chat_bottom_btn_more),
                new ChatBottomItem(11, R.drawable.live_beauty, true),
                new ChatBottomItem(7, R.drawable.kroom_change_cam, true),
                new ChatBottomItem(14, R.drawable.kroom_chat_bottom_btn_mode),
                new ChatBottomItem(15, R.drawable.kroom_chat_bottom_btn_msg),
                new ChatBottomItem(3, R.drawable.kroom_chat_bottom_btn_host, true, false),
                new ChatBottomItem(16, R.drawable.kroom_chat_bottom_btn_seat_mic, true, false),
                new ChatBottomItem(17, R.drawable.kroom_multi_radio_seat_speak_iv, true, false),
                new ChatBottomItem(18, R.drawable.kroom_chat_bottom_btn_emoji, true, false)
        );
        // The host talk view gets messageHandler, which already exists because it is a field
        // initializer that runs at construction.
        initHostTalk();
        initHostAnim();
        initSpeakAnim();
    }

    /**
     * Turns playback off and leaves recording as it is; enableAgoraAudio is its counterpart.
     */
    private void muteAgora() {
        AgoraRouter.getInstance().setPlaybackEnabled(false);
    }

    /**
     * Picks visible buttons by room and role. In multi-radio a host gets 2, 14, 15, 3 and 16, a
     * seated guest gets 2, 15, 17 and 18, and an unseated guest gets 2, 15 and 16. Outside
     * multi-radio a host gets 2, 14, 15 and 3, and anyone else gets 2 and 15.
     */
    private void refreshBottomButtons() {
        if (RoomModuleHub.getAgoraService().isMultiRadio()) {
            if (RoomModuleHub.getAgoraService().isHost()) {
                bottomView.setVisibleButtons(2, 14, 15, 3, 16);
            } else {
                if (RoomModuleHub.getRadioSeats().isOnSeat(RoomFacade.getMyUid())) {
                    bottomView.setVisibleButtons(2, 15, 17, 18);
                } else {
                    bottomView.setVisibleButtons(2, 15, 16);
                    // Losing the seat hides button 17, so an open speak mic is also switched off
                    // here.
                    cancelSpeakMic(); // 不在麦上时取消speak mic
                }
            }
        } else {
            if (RoomModuleHub.getAgoraService().isHost()) {
                bottomView.setVisibleButtons(2, 14, 15, 3);
            } else {
                bottomView.setVisibleButtons(2, 15);
            }
        }
    }

    /**
     * Uses the presenter's activity and request code 14, with no SDK-level check. After asking for
     * the permission it returns false, so the caller's action only runs on a later call once
     * access is granted.
     */
    private boolean checkRecordPermission() {
        if (ContextCompat.checkSelfPermission(micManager.getActivity(),
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        String[] ps = new String[]{Manifest.permission.RECORD_AUDIO};
        ActivityCompat.requestPermissions(micManager.getActivity(), ps, 14);
        return false;
    }

    /**
     * In multi-radio this shows buttons 16 and 17 and leaves 18 as it was. Otherwise it hides all
     * three, zeroes the link-mic badge and switches the speak mic off.
     */
    private void updateSeatButtons() {
        if (RoomModuleHub.getAgoraService().isMultiRadio()) {
            bottomView.setButtonVisible(16, true);
            bottomView.setButtonVisible(17, true);
        } else {
            bottomView.setButtonVisible(16, false);
            bottomView.setButtonVisible(17, false);
            bottomView.setButtonVisible(18, false);
            bottomView.setLinkMicNum(0);
            cancelSpeakMic();
        }
    }

    /**
     * Stops the timer and restores audio before clearing the toggle. Because setHostTalk(false)
     * returns early when the toggle is already off, the first two steps still reset audio and the
     * timer in that case.
     */
    private void resetHostState() {
        stopHostTalk();
        enableAgoraAudio();
        hideHostAnim();
        setHostTalk(false);
    }

    /**
     * Places the wave over button 3: the start margin is the button's center X minus dp2px(22).
     * For example, a center of 300px at density 2 gives 300 − 44 = 256px.
     */
    private void showHostAnim() {
        RelativeLayout.LayoutParams ps = (LayoutParams) hostAnimLayout.getLayoutParams();
        int c = bottomView.getItemCenterX(3);
        ps.setMarginStart(c - DensityUtils.dp2px(44 / 2f));
        hostAnimLayout.setLayoutParams(ps);
        hostAnimLayout.setVisibility(View.VISIBLE);
        hostAnimView.playAsset("speak_wave.svga");
    }

    /**
     * Does nothing without an activity; the dialog is built on the first call and reused
     * afterwards.
     */
    private void showEmojiDialog() {
        FragmentActivity act = RoomModuleHub.getInfoCache().getActivity();
        if (act == null)
            return;
        if (emojiDialog == null) {
            emojiDialog = KRoomEmojiDialog.newInstance6();
        }
        emojiDialog.show(act.getSupportFragmentManager(), null);
    }

    /**
     * Same placement as showHostAnim but over button 17. The button's background is cleared so
     * only the wave shows, and hideSpeakAnim puts the drawable back.
     */
    private void showSpeakAnim() {
        RelativeLayout.LayoutParams ps = (LayoutParams) speakAnimLayout.getLayoutParams();
        int c = bottomView.getItemCenterX(17);
        ps.setMarginStart(c - DensityUtils.dp2px(44 / 2f));
        speakAnimLayout.setLayoutParams(ps);

        speakAnimLayout.setVisibility(View.VISIBLE);
        speakAnimView.playAsset("speak_wave.svga");
        bottomView.findButton(17).setBackground(null);
    }

    /**
     * Clears every pending message and callback on the shared handler before queueing one what=0
     * message for one second later, so only one tick is pending. Any queued link-mic or seat
     * message is dropped as well.
     */
    private void startHostTalkTimer() {
        hostTalkView.startTalk(hostUid);
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Set by setHost and passed to the host talk view when the timer starts.
     */
    private int hostUid;

    /**
     * Clears the handler queue, resets the remaining speak time to hostSpeakTime and dismisses
     * progressDialog when one exists.
     */
    private void stopHostTalk() {
        hostTalkView.stopTalk();
        messageHandler.removeCallbacksAndMessages(null);
        currentSpeakTime = hostSpeakTime;
        if(progressDialog!=null){
            progressDialog.dismiss();
        }

    }

    final void cancelHostTalk() {
        setHostTalk(false);
    }

    private void cancelSpeakMic() {
        setSpeakMic(false);
    }

    /**
     * On API 23 and above, when a current activity exists and lacks RECORD_AUDIO, it requests the
     * permission with code 10 and returns false. Below API 23, or with no current activity, it
     * returns true.
     */
    private boolean checkAudioPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            Activity act = ActivityLauncher.getCurrentActivity();
            if (act != null) {
                if (ContextCompat.checkSelfPermission(act, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    act.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                    return false;
                }
            }
        }
        return true;
    }

    private boolean hasLockFlag() {
        return moreLocked || dialogLocked || giftLocked || seatLocked;
    }

    /**
     * Both toggles use this on their off path, so switching either one off also turns recording
     * off.
     */
    private void enableAgoraAudio() {
        AgoraRouter.getInstance().setPlaybackEnabled(true);
        AgoraRouter.getInstance().setRecordEnabled(false);
    }

    private void hideHostAnim() {
        hostAnimView.pauseAnimation();
        hostAnimLayout.setVisibility(View.GONE);
    }

    /**
     * Restores button 17's drawable, which showSpeakAnim had cleared.
     */
    private void hideSpeakAnim() {
        speakAnimLayout.setVisibility(View.GONE);
        speakAnimView.stopAnimation();
        bottomView.findButton(17).setBackgroundResource(R.drawable.kroom_multi_radio_seat_speak_iv);
    }

    public int getGiftTabLeft() {
        return bottomView.getItemStartX(1);
    }

    @Override
    public void onInputAction() {
        if (chatInputCallback != null) {
            chatInputCallback.onInputAction();
        }
    }

    /**
     * Listeners are removed first so no callbacks arrive during teardown. Both toggles are
     * cancelled while messageHandler is still set, because stopHostTalk uses it, and only then is
     * the handler nulled. tipPending is re-armed so the host tip can show again.
     */
    public void release() {
        RoomModuleHub.getMicQueue().removeListener(this);
        RoomModuleHub.getBootstrapService().removeListener(this);
        RoomModuleHub.getPlayService().removeListener(this);
        EventBus.getDefault().unsubscribe(this);
        cancelHostTalk();
        cancelSpeakMic();
        if (hostAnimView != null)
            hostAnimView.stopAnimation();
        bottomView.clearButtons();
        messageHandler.removeCallbacksAndMessages(null);
        messageHandler = null;
        clickProxy = null;
        chatInputTextListener = null;
        chatInputCallback = null;
        tipPending = true;
    }

    public void onChatStateChanged() {
        refreshBottomButtons();
    }

    public void onApplyMic() {
        requestMicSeat();
    }

    /**
     * A host loses both open mics on a mode change before the button set is recomputed.
     */
    public void onModeChanged() {
        if (RoomModuleHub.getAgoraService().isHost()) {
            cancelHostTalk();
            cancelSpeakMic();
        }
        refreshBottomButtons();
    }

    /**
     * Each case value is a button type from initBottomView, because the types double as view ids.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 3:
                // While the user sings in KTV mode, button 3 only shows a toast and the toggle
                // does not change.
                if (RoomModuleHub.getAgoraService().isKtvMode() && RoomModuleHub.getMicQueue().isSelfSinging()) {
                    AppToast.showText(HSingApplication.getInstance(), HSingApplication.getResString(R.string.kroom_multi_radio_ktv_close_mic_tip));
                } else if (!hostTalkOn && RoomModuleHub.getAgoraService().isKtvMode() &&
                        RoomModuleHub.getMicQueue().isSongPlaying() && !RoomModuleHub.getMicQueue().isSelfSinging()) {
                    // Turning the host mic on while someone else's song plays needs confirmation;
                    // turning it off never does, because hostTalkOn is checked first.
                    showKtvOpenMicDialog(3);
                } else {
                    setHostTalk(!hostTalkOn);
                }
                break;
            case 2:
                ReportUtil.setViewContent(v, "K房页面-点击更多");
                // moreLocked is passed so the popup can reflect the lock that also drives the red
                // dot.
                micManager.showMorePopup(v, 0, 0, RoomModuleHub.getAgoraService().isHost(), moreLocked);
                break;
            case 15:
                chatInputLayout.showInput();
                break;
            case 14:
                Bundle b = KRoomHandler.getInstance().getRoomArgs();
                // Keeps the mode in step with the room args. If micMode is 0 and args have op 1,
                // it becomes 5; if micMode is 5 and the args are missing or have op 0, it becomes
                // 0. Any other value passes through unchanged.
                if (micMode == 0 && b != null && b.getInt("op", 0) == 1) {
                    micMode = 5;
                } else if (micMode == 5 && (b == null || b.getInt("op", 0) == 0)) {
                    micMode = 0;
                }
                showModeDialog(micMode);
                break;
            case 16:
                requestMicSeat();
                break;
            case 17:
                // Same rules as button 3, applied to the speak mic.
                if (RoomModuleHub.getAgoraService().isKtvMode() && RoomModuleHub.getMicQueue().isSelfSinging()) {
                    AppToast.showText(HSingApplication.getInstance(), HSingApplication.getResString(R.string.kroom_multi_radio_ktv_close_mic_tip));
                } else if (!speakMicOn && RoomModuleHub.getAgoraService().isKtvMode() &&
                        RoomModuleHub.getMicQueue().isSongPlaying() && !RoomModuleHub.getMicQueue().isSelfSinging()) {
                    showKtvOpenMicDialog(17);
                } else {
                    setSpeakMic(!speakMicOn);
                }
                break;
            case 18:
                showEmojiDialog();
                break;
            default:
                // Gift views are matched by resource id, not by button type, and report gift id 0
                // to the callback.
                if (v.getId() == R.id.gift_box || v.getId() == R.id.gift_first_pay) {
                    ReportUtil.setViewContent(v, "K房页面-点击送礼");
                    if (callback != null) {
                        callback.onGiftClick(0);
                    }
                } else if (clickProxy != null) {
                    clickProxy.onClick(v);
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissing and clearing all three dialogs means the next show builds them again against
        // the current activity.
        super.onDetachedFromWindow();
        if (modeDialog != null) {
            modeDialog.dismiss();
            modeDialog = null;
        }
        if (emojiDialog != null) {
            emojiDialog.dismiss();
            emojiDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Registration is tied to inflation because registerListeners looks up child views.
        registerListeners();
    }

    /**
     * Shows the host mode tip at most once until release(). The work is posted to the main handler
     * so positions are read later in the main queue.
     */
    public void showHostModeTip() {
        if (tipPending) {
            tipPending = false;
            ThreadManager.getInstance().getMainHandler().post(() -> {
                FragmentActivity act = RoomModuleHub.getInfoCache().getActivity();
                if (act == null) {
                    tipPending = true;
                    return;
                }
                int startX = bottomView.getItemStartX(14)
                        - DensityUtils.dp2px(3f);
                // Example in a mirrored layout: screen 1080px, density 3, item start 200px gives
                // startX 200 − 9 = 191, then 1080 − 191 + 9 = 898px.
                if (AppUrls.isMirrored()) { // 底部栏镜像时从屏幕右侧计算
                    startX = DensityUtils.getScreenWidth() - startX + DensityUtils.dp2px(3f);
                }
                PopupManager.getInstance().showPopup(act, Gravity.START | Gravity.BOTTOM, startX, DensityUtils.dp2px(48f),
                        6, R.string.host_mode_tips);
            });
        }
    }

    /**
     * Acts only in multi-radio rooms. A host opens dialog type 1, which reports counts to
     * updateLinkMicNum, and then receives freeMode. A guest opens dialog type 0 only when
     * RECORD_AUDIO is already granted.
     */
    public void requestMicSeat() {
        if (RoomModuleHub.getAgoraService().isMultiRadio()) {
            if (RoomModuleHub.getAgoraService().isHost()) {
                micManager.showLinkMicDialog(1, -1, this::updateLinkMicNum);
                micManager.setFreeMode(freeMode);
            } else {
                if (checkRecordPermission()) {
                    micManager.showLinkMicDialog(0, -1, null);
                }
            }
        }
    }

    /**
     * Shows the smash-eggs tip once per install, and only when the gift config has an entry that
     * reports isSmashEggs.
     */
    public void showSmashEggsTip() {
        final String key = "key_smash_eggs";
        if (SettingsStore.getInstance().getBoolean(key, false)) {
            return;
        }
        KRoomDynamicConfig cfg = RoomModuleHub.getGiftService().getConfig();
        boolean found = false;
        if (cfg != null) {
            for (KRoomDynamicConfig.ListBean lb : cfg.list) {
                if (lb.isSmashEggs()) {
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            return;
        }

        if (bottomView.findButton(2) != null) {
            // The flag is stored before the post, so the tip is not tried again even if the posted
            // step finds no activity.
            SettingsStore.getInstance().putBoolean(key, true);
            bottomView.post(() -> {
                FragmentActivity act = RoomModuleHub.getInfoCache().getActivity();
                if (act == null)
                    return;
                int startX = bottomView.getItemStartX(2)
                        - DensityUtils.dp2px(3f);
                PopupManager.getInstance().showPopup(act, Gravity.START | Gravity.BOTTOM, startX, DensityUtils.dp2px(48f),
                        6, R.string.smash_eggs_tips);
            });
        }
    }

    /**
     * Only releases the recorder; hostTalkOn and the animation stay as they are.
     */
    public void hideHostTalk() {
        hostTalkView.releaseRecorder();
    }

    public interface GiftCallback {
        void onGiftClick(int giftId);
    }

    private GiftCallback callback;

    /**
     * Change these only through setHostTalk and setSpeakMic, which compare against them to skip
     * repeated calls.
     */
    private boolean hostTalkOn = false;
    private boolean speakMicOn = false;

    public void setCallback(GiftCallback callback) {
        this.callback = callback;
    }

    /**
     * Store the uid first, so a later timer start uses it. If host talk is not allowed, the toggle
     * is dropped before the buttons are recomputed.
     */
    public void setHost(int hostUid) {
        this.hostUid = hostUid;
        if (!RoomModuleHub.getAgoraService().canHostTalk()) {
            cancelHostTalk();
        }
        refreshBottomButtons();
        if (RoomModuleHub.getAgoraService().isHost()) {
            showHostModeTip();
        }
    }

    /**
     * The value currentSpeakTime returns to whenever stopHostTalk runs.
     */
    private int hostSpeakTime;

    public void setHostSpeakTime(int time) {
        hostSpeakTime = time;
        currentSpeakTime = time;
    }

    public void setKRoomModeCallback(KRoomModeDialog.OnModeSelectedListener listener) {
        this.modeCallback = listener;
    }

    public void setOnClickProxy(View.OnClickListener clickProxy) {
        this.clickProxy = clickProxy;
    }

    /**
     * Disabling the button also switches the speak mic off, so it never stays on behind a disabled
     * button.
     */
    public void setSpeakMicEnable(boolean enable) {
        ((ImageView) bottomView.findButton(17))
                .setEnabled(enable);
        if (!enable) {
            setSpeakMic(false);
        }
    }

    /**
     * Only in multi-radio rooms. State 2 shows buttons 17 and 18 and hides 16; any other state
     * shows 16 and hides the other two. The presenter gets the same state.
     */
    public void setSpeakMicState(int state) {
        if (RoomModuleHub.getAgoraService().isMultiRadio()) {
            micManager.setMicState(state);
            if (state == 2) {
                bottomView.setButtonVisible(16, false);
                bottomView.setButtonVisible(17, true);
                bottomView.setButtonVisible(18, true);
            } else {
                bottomView.setButtonVisible(16, true);
                bottomView.setButtonVisible(17, false);
                bottomView.setButtonVisible(18, false);
            }
        }
    }

    private TipDialog tipDialog;

    /**
     * kind is the clicked button type, 3 or 17. The dialog is built once, but the positive button
     * is set on each call so it toggles the mic that asked. The toggle reads the flag when the
     * user confirms.
     */
    private void showKtvOpenMicDialog(int kind) {
        FragmentActivity act = RoomModuleHub.getInfoCache().getActivity();
        if (act == null)
            return;
        if (tipDialog == null) {
            tipDialog = new TipDialog(act);
            tipDialog.setTitle(HSingApplication.getResString(R.string.tip));
            tipDialog.setGravity(Gravity.CENTER);
            tipDialog.setCancelable(true);
            tipDialog.setCanceledOnTouchOutside(true);
            tipDialog.setMessage(HSingApplication.getResString(R.string.kroom_multi_radio_ktv_open_mic_tip));
            tipDialog.setNegativeButton(HSingApplication.getResString(R.string.cancel), (dialog, which) -> dialog.cancel());
        }
        tipDialog.setPositiveButton(HSingApplication.getResString(R.string.confirm), (dialog, which) -> {
            dialog.cancel();
            if (kind == 3) {
                setHostTalk(!hostTalkOn);
            } else if (kind == 17) {
                setSpeakMic(!speakMicOn);
            }
        });
        tipDialog.show();
    }

    /**
     * An existing dialog gets the new mode through saveMode; if it is already showing, it is not
     * shown a second time.
     */
    private void showModeDialog(int mode) {
        FragmentActivity act = RoomModuleHub.getInfoCache().getActivity();
        if (act == null)
            return;
        if (modeDialog == null) {
            modeDialog = KRoomModeDialog.newInstance(mode);
            modeDialog.setOnModeSelectedListener(this);
        } else {
            modeDialog.saveMode(mode);
        }
        if (modeDialog.getDialog() != null && modeDialog.getDialog().isShowing()) {
            return;
        }
        modeDialog.show(act.getSupportFragmentManager(), null);
    }

    /**
     * The gift red dot shows when the event flag or either stored flag is true; both stored flags
     * default to false.
     */
    private void updateGiftRedDot(boolean hasNew) {
        boolean hasCommon = SettingsStore.getInstance().getBoolean("common_gift_new_song1", false);
        boolean hasNoble = SettingsStore.getInstance().getBoolean("noble_gift_new_song1", false);
        if (hasNew || hasCommon || hasNoble) {
            bottomView.setGiftNewVisible(true);
        } else {
            bottomView.setGiftNewVisible(false);
        }
    }

    public void setMoreLocked(boolean moreLocked) {
        this.moreLocked = moreLocked;
        bottomView.setMoreRedDot(hasLockFlag());
    }

    @Override
    public void sendMessage(String text) {
        if (chatInputTextListener != null) {
            chatInputTextListener.sendMessage(text);
        }
    }

    public void onDataRefresh() {
        refreshBottomButtons();
    }

    /**
     * With agora true, the bar shows buttons 2, 15, 11 and 7, and the beauty dot shows until the
     * stored flag (default true) becomes false. Both mics are then closed. With false, nothing
     * changes.
     */
    public void onRoomModeChanged(boolean agora) {
        if (agora) {
            bottomView.setVisibleButtons(2, 15, 11, 7);
            if (SettingsStore.getInstance().getBoolean("is_first_show_filter_point", true)) {
                bottomView.setBeautyRedDot(true);
            } else {
                bottomView.setBeautyRedDot(false);
            }
            cancelHostTalk();
            cancelSpeakMic();
        }
    }

    /**
     * Returns early when nothing changes, so repeated calls do not re-mute audio or restart the
     * timer. In multi-radio rooms, turning on also needs audio permission and only touches Agora;
     * in other rooms it drives the host talk timer instead.
     */
    private void setHostTalk(boolean host) {
        if (hostTalkOn == host) return;
        hostTalkOn = host;
        if (RoomModuleHub.getAgoraService().isMultiRadio()) {
            if (host && checkAudioPermission()) {
                muteAgora();
                showHostAnim();
            } else {
                enableAgoraAudio();
                hideHostAnim();
            }
        } else {
            if (host) {
                startHostTalkTimer();
                showHostAnim();
            } else {
                stopHostTalk();
                hideHostAnim();
            }
        }
    }

    public void setInputCallbacks(ChatInputLayout.ChatInputListener listener, ChatInputLayout.ChatMessageSender sender) {
        this.chatInputCallback = listener;
        this.chatInputTextListener = sender;
    }

    /**
     * Fully resets mic state for the new mode: free mode off, seat buttons, host state, speak
     * state 0 and both toggles off. A dialog that is already added also gets the new mode.
     */
    public void setRoomMode(int mode) {
        this.micMode = mode;
        this.freeMode = false;
        RoomModuleHub.getRadioSeats().setFreeMode(freeMode);
        updateSeatButtons();
        resetHostState();
        setSpeakMicState(0);
        setSpeakTalkEnabled(false);
        if (modeDialog != null && modeDialog.isAdded()) {
            modeDialog.setMode(mode);
        }
    }

    public void updateLinkMic(int uid, int linkMicNum) {
        micManager.updateLinkUser(uid);
        updateLinkMicNum(linkMicNum);
    }

    public void setSeatLocked(boolean locked) {
        seatLocked = locked;
        bottomView.setMoreRedDot(hasLockFlag());
    }

    @Override
    public void onUserMessage(KRoomUserInfo user, String text) {
        if (chatInputCallback != null) {
            chatInputCallback.onUserMessage(user, text);
        }
    }

    /**
     * Compares against the application uid: a match enables talking and any other uid disables it.
     */
    public void onSpeakUserChanged(int uid) {
        int uidPara = HSingApplication.getInstance().getUid();
        if (uid == uidPara) {
            setSpeakTalkEnabled(true);
        } else {
            setSpeakTalkEnabled(false);
        }
    }

    public void onSeatUnlocked() {
        setSeatLocked(false);
    }

    /**
     * Only the removal of the current user turns talking off; other uids are ignored.
     */
    public void onSpeakUserRemoved(int uid) {
        if (uid == HSingApplication.getInstance().getUid()) {
            setSpeakTalkEnabled(false);
        }
    }

    /**
     * Like setHostTalk, it returns early when unchanged. Turning on without audio permission takes
     * the off path for audio and the animation.
     */
    private void setSpeakMic(boolean enable) {
        if (speakMicOn == enable) return;
        speakMicOn = enable;
        if (enable && checkAudioPermission()) {
            muteAgora();
            showSpeakAnim();
        } else {
            enableAgoraAudio();
            hideSpeakAnim();
        }
    }

    public void initSpeakAnim() {
        speakAnimLayout = findViewById(R.id.rl_speak_anim);
        speakAnimView = (WrapSVGAImageView) speakAnimLayout.findViewById(R.id.speak_anim);
    }

    public void onDialogLocked() {
        setDialogLocked(true);
    }

    public void setGiftLocked(boolean locked) {
        giftLocked = locked;
        bottomView.setMoreRedDot(hasLockFlag());
    }

    @Override
    public void onModeSelected(int mode) {
        if (modeCallback != null) {
            modeCallback.onModeSelected(mode);
        }
    }

    /**
     * Enabling picks host talk for a host, or the speak mic for a guest only when the seats allow
     * speaking. Disabling always turns both off.
     */
    public void setSpeakTalkEnabled(boolean enable) {
        if (enable) {
            if (RoomModuleHub.getAgoraService().isHost()) {
                setHostTalk(true);
            } else {
                if (RoomModuleHub.getRadioSeats().canSpeak()) {
                    setSpeakMic(true);
                }
            }
        } else {
            setHostTalk(false);
            setSpeakMic(false);
        }
    }

    private View hostAnimLayout;
    private WrapSVGAImageView hostAnimView;

    /**
     * Starts hidden; showHostAnim makes it visible.
     */
    public void initHostAnim() {
        hostAnimLayout = findViewById(R.id.host_anim_layout);
        hostAnimLayout.setVisibility(GONE);
        hostAnimView = (WrapSVGAImageView) hostAnimLayout.findViewById(R.id.host_anim);
    }

    private HostTalkView hostTalkView;

    public void initHostTalk() {
        hostTalkView = (HostTalkView) findViewById(R.id.kroom_host_talk);
        hostTalkView.setHandler(messageHandler);
        // Closing the host talk view unchecks button 3.
        hostTalkView.setOnDismissListener(() -> bottomView.setItemChecked(3, false));
    }

    public void updateLinkUsers(ArrayList<KRoomUserInfo> users) {
        micManager.setLinkUsers(users);
    }

    /**
     * An unknown uid is ignored, and then the count is not updated either.
     */
    public void onLinkMicApply(int uid, int total) {
        KRoomUserInfo user = RoomFacade.getUserInfo(uid);
        if (user == null)
            return;
        updateLinkMicNum(total);
        micManager.addLinkUser(user);
    }

    /**
     * Only a host in a multi-radio room sees a non-zero link-mic count; everyone else sees 0.
     */
    private void updateLinkMicNum(int num) {
        if (RoomModuleHub.getAgoraService().isHost() && RoomModuleHub.getAgoraService().isMultiRadio()) {
            bottomView.setLinkMicNum(num);
        } else {
            bottomView.setLinkMicNum(0);
        }
    }

    public void setDialogLocked(boolean dialogLocked) {
        this.dialogLocked = dialogLocked;
        bottomView.setMoreRedDot(hasLockFlag());
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new CountdownHandler(this);

    /**
     * Each case reads its values from a Bundle in msg.obj. Cases 90 and 91 read the uid and
     * "total_req"; case 92 maps op 1 to mic state 2 and anything else to 0.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 97:
                Bundle bs = (Bundle) msg.obj;
                updateLinkUsers((ArrayList<KRoomUserInfo>) bs.getSerializable("users"));
                break;
            case 90:
                bs = (Bundle) msg.obj;
                onLinkMicApply(bs.getInt("uid"), bs.getInt("total_req"));
                break;
            case 91:
                bs = (Bundle) msg.obj;
                updateLinkMic(bs.getInt("uid"), bs.getInt("total_req"));
                break;
            case 92:
                bs = (Bundle) msg.obj;
                int uid = bs.getInt("uid");
                int opt = bs.getInt("op");
                if (opt == 1) {
                    micManager.setMicState(2);
                } else {
                    micManager.setMicState(0);
                }
                break;
            case 93:
                bs = (Bundle) msg.obj;
                ArrayList<SeatInfo> infos = (ArrayList<SeatInfo>) bs.getSerializable("infos");
                // seatMode 0 means free mode, and free mode resets the mic state to 0 before the
                // seats are checked.
                freeMode = bs.getInt("seatMode") == 0;
                RoomModuleHub.getRadioSeats().setFreeMode(freeMode);
                micManager.setFreeMode(freeMode);
                if (freeMode) {
                    micManager.setMicState(0);
                }

                // A null seat list still leaves the free-mode update in place; only the seat check
                // is skipped.
                if (infos == null) return;
                boolean exist = false;
                for (int i = 0; i < infos.size(); ++i) {
                    SeatInfo seat = infos.get(i);
                    // Example: if the user's seat is muted, button 17 is disabled and the speak
                    // mic is closed, but the state is still set to 2.
                    if (seat.getUid() == RoomFacade.getMyUid()) {// 根据自己是否禁麦调整说话图标
                        setSpeakMicEnable(!seat.isMute());
                        exist = true;
                        break;
                    }
                }
                if (exist) { // 在麦队列中
                    setSpeakMicState(2);
                } else { // 不在麦队列中
                    setSpeakMicState(0);
                    cancelSpeakMic();
                }

                break;
            case 89:
                bs = (Bundle) msg.obj;
                uid = bs.getInt("uid");
                // Same mapping as case 93: mode 0 means free mode, which goes to both the seats
                // and the presenter.
                boolean mode = (bs.getInt("mode") == 0);
                freeMode = mode;
                RoomModuleHub.getRadioSeats().setFreeMode(freeMode);
                micManager.setFreeMode(freeMode);
                break;
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent e) {
        // Handles the four codes subscribed in registerListeners; 6506 and 10110 act only for the
        // payload values checked below.
        switch (e.code) {
            case 6146:
                if (bottomView != null) {
                    bottomView.refreshDynamicConfig();
                    showSmashEggsTip();
                }
                break;
            case 6506:
                if (((Integer) e.payload).intValue() != 1) {
                    return;
                }
                // A missing extraB counts as false, so the red dot then depends only on the stored
                // flags.
                boolean tipVisible = e.extraB != null && (Boolean) e.extraB;
                updateGiftRedDot(tipVisible);
                break;
            case 10110:
                if (((Integer) e.payload).intValue() != 2) {
                    return;
                }
                if (e.showToast) {
                    // The first-pay entry shows when any page URL contains "payPannel". This case
                    // never hides it; code 10112 does.
                    ArrayList<PageEntryUtils.GetPageEntryResult> pages = (ArrayList<PageEntryUtils.GetPageEntryResult>) e.extraB;
                    boolean found = false;
                    for (PageEntryUtils.GetPageEntryResult page : pages) {
                        if (page.getUrl().contains("payPannel")) {
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        bottomView.setGiftFirstPayVisible(true);
                    }
                }
                break;
            case 10112:
                if (e.showToast) {
                    bottomView.setGiftFirstPayVisible(false);
                }
                break;
        }
    }


    private ChatInputLayout chatInputLayout;

    public void setInputLayout(ChatInputLayout layout) {
        chatInputLayout = layout;
    }

    /**
     * These countdown callbacks leave the bar unchanged.
     */
    @Override
    public void onProgress(long current, long total) {

    }

    @Override
    public void onTimeText(String text) {

    }

    @Override
    public void onRunningChanged(boolean running) {

    }

    @Override
    public void onFinished() {

    }

    /** The treasure box can be opened; this bar shows no box, so nothing changes here. */
    @Override
    public void onExpired() {
    }

    /** The play info was dropped: the seat is no longer locked by it. */
    @Override
    public void onStopped() {
        setSeatLocked(false);
    }

    /** Another queue item is singing now: the buttons follow whether it is ours. */
    @Override
    public void onCurrentChanged(int id) {
        refreshBottomButtons();
    }

    /** The queue's mode changed, as onModeChanged(). */
    @Override
    public void onModeChanged(int mode) {
        onModeChanged();
    }

    /**
     * Any non-null play info locks the seat and null unlocks it, and the more-button red dot is
     * recomputed.
     */
    @Override
    public void onPlayInfoChanged(KRoomPlayInfo playInfo) {
        setSeatLocked(playInfo != null);
    }
    GuidePopupWindow progressDialog;
    /**
     * Set with hostSpeakTime and reset to it in stopHostTalk.
     */
    int currentSpeakTime;
    private WrapSVGAImageView speakAnimView;
    private View speakAnimLayout;
    /**
     * Presenter singleton taken in registerListeners; it is null until inflation finishes.
     */
    KRoomPresenter micManager;
}
