/*
 * Builds a room screen's bottom bar: a chat input field plus a row of item buttons whose visible
 * set switches between two layouts, and routes taps to the presenter, to push-to-talk audio, or to
 * a proxy listener. Setup runs from onFinishInflate, which subscribes to three bus event codes,
 * creates the mic user list, then binds views and calls reset. The presenter, song list fragment,
 * chat listeners and chat input layout must be injected through setters before the taps that use
 * them. The micUsers list is shared state: set, add and remove methods change it, update the count
 * label and refresh whichever dialog is open. KRoomHandler's room-ready flag decides whether the
 * seat list dialog or the link-mic and queue dialogs are used.
 */
package com.quavovo.hsing.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.DialogWebActivity;
import com.quavovo.hsing.agora.AgoraRouter;
import com.quavovo.hsing.agora.SongPlayListener;
import com.quavovo.hsing.dialog.BaseDialog;
import com.quavovo.hsing.dialog.CallQueueDialog;
import com.quavovo.hsing.dialog.LinkMicDialog;
import com.quavovo.hsing.dialog.SeatListPopup;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.KRoomSongListFragment;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.ChatBottomItem;
import com.quavovo.hsing.room.kroom.KGiftButton;
import com.quavovo.hsing.room.rroom.RadioRoomChatBottomView;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.GuideEntryManager;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.TimeFormatUtils;

import JNI.pack.RoomFacade;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * Serves as the touch, click and checked-change listener for its own bar items, and passes the
 * chat interface callbacks on to the listener and sender given in setChatListeners.
 */
public class KRoomRadioChatInputLayout extends RelativeLayout implements View.OnTouchListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ChatInputLayout.ChatInputListener, ChatInputLayout.ChatMessageSender, EventBus.Subscriber {
    /**
     * Receives clicks on ids the onClick switch does not handle; while null, those clicks are only
     * tracked.
     */
    private View.OnClickListener clickProxy;
    /**
     * Created in registerEvents, so it stays null until inflation finishes; only updateUserCount
     * and clearMic check it for null.
     */
    private ArrayList<KRoomUserInfo> micUsers;

    /**
     * Push-to-talk on item 8 works only when the room is ready and the current uid is in the user
     * map; any exception is swallowed and the touch is not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (KRoomHandler.getInstance().isRoomReady()
                    && KRoomHandler.getInstance().getUserMap().containsKey(RoomFacade.getMyUid())) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true on DOWN is what makes the matching UP or CANCEL reach
                        // this listener and stop recording.
                        if (checkRecordPermission()) {
                            AgoraRouter.getInstance().setPlaybackEnabled(false);
                            AgoraRouter.getInstance().setRecordEnabled(true);
                            ((ImageView) bottomView.findItemView(8)).setPressed(true);
                        } else {
                            // Not consuming DOWN means no UP follows, so nothing is left recording
                            // while the permission prompt is up.
                            return false;
                        }
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        stopSpeaking();
                        return true;
                }
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Undoes the DOWN branch of onTouch: playback is turned back on, recording is turned off and
     * item 8 is un-pressed.
     */
    public void stopSpeaking() {
        AgoraRouter.getInstance().setPlaybackEnabled(true);
        AgoraRouter.getInstance().setRecordEnabled(false);
        ((ImageView) bottomView.findItemView(8)).setPressed(false);
    }

    /**
     * Below API 23 the grant comes at install, so the result is true. On newer versions, without
     * the grant it asks the current activity with request code 10 and returns false; the answer
     * arrives in the activity's callback, so the user has to press again.
     */
    protected boolean checkRecordPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = ActivityLauncher.getCurrentActivity();
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                return false;
            }
        }
        return true;
    }

    /**
     * Injected through setKroomPresenter and used by most taps and by requestMic, so it must be
     * set before the bar is used.
     */
    private KRoomPresenter presenter;
    /**
     * Used when the room is ready; linkCallDialog and callQueueDialog are used when it is not.
     */
    private SeatListPopup voiceCallDialog;
    LinkMicDialog linkCallDialog;
    private CallQueueDialog callQueueDialog;

    RadioRoomChatBottomView bottomView;
    ImageView callingIcon;
    private TextView inputTextView;

    private BaseDialog giftDialog;
    private Context context;
    private ChatInputLayout chatInputLayout;
    private ChatInputLayout.ChatInputListener chatListener;
    private ChatInputLayout.ChatMessageSender messageSender;
    private KRoomSongListFragment songListFragment;
    private SongPlayListener agoraCallback;

    /**
     * Picks which four item ids updateBottomButtons shows.
     */
    private boolean radioMode;

    /**
     * Only keeps the context, because child views do not exist until onFinishInflate.
     */
    public KRoomRadioChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * registerEvents runs first so micUsers exists before initViews attaches listeners that can
     * reach requestMic.
     */
    private void initialize() {
        registerEvents();
        initViews();
    }

    private void initViews() {
        inputTextView = (TextView) findViewById(R.id.chat_bottombar_input);
        inputTextView.setText(ResourceHelper.getInstance().getString(R.string.chat_with_us));
        inputTextView.setOnClickListener(this);

        bottomView = (RadioRoomChatBottomView) findViewById(R.id.bottom_rl);
        bottomView.setListeners(this, this);
        // Registers six items. Only four are visible at a time, as chosen by updateBottomButtons.
        bottomView.setItems(
                new ChatBottomItem(9, R.drawable.voice_nuanchang, true, false),
                new ChatBottomItem(10, R.drawable.voice_diange, true, false),
                new ChatBottomItem(8, R.drawable.voice_lianmai),
                new ChatBottomItem(2, R.drawable.voice_gengduo),
                new ChatBottomItem(5, R.drawable.voice_fenxiang),
                new KGiftButton(1, R.drawable.anim_kroom_gift)
        );
        callingIcon = (ImageView) findViewById(R.id.kroom_radio_min_calling_iv);
        // Starts in the non-radio layout and closes any leftover dialogs.
        reset();
    }


    /**
     * If selfInfo is null, a toast is shown. If it belongs to another uid, the RECORD_AUDIO grant
     * is checked (request code 13) before requestLinkCall. If it is the current user, a ready room
     * opens the seat list in mode 1; otherwise an empty queue opens the mic-control toggle and a
     * non-empty one opens the call queue. Example: selfInfo uid 42 with my uid 42, room not ready,
     * no mic users and mic_control 1 ends in showMicControl(true).
     */
    private void requestMic() {
        KRoomUserInfo selfInfo = KRoomHandler.getInstance().getSelfInfo();
        if (selfInfo == null || selfInfo.getUid() != RoomFacade.getMyUid()) {
            if (KRoomHandler.getInstance().getSelfInfo() != null) {
                if (ContextCompat.checkSelfPermission(presenter.getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    String[] perms = new String[]{Manifest.permission.RECORD_AUDIO};
                    ActivityCompat.requestPermissions(presenter.getActivity(), perms, 13);
                } else {
                    requestLinkCall();
                }
            } else {
                AppToast.showTextRes(HSingApplication.getInstance(), R.string.radio_not_open);
            }
        } else {
            if (KRoomHandler.getInstance().isRoomReady()) {
                voiceCallDialog = presenter.showSeatList(1, micUsers, new RadioChatDismissListener(this));
            } else {
                if (micUsers.isEmpty()) {
                    int on = RoomFacade.getRoomInfo().getPropers().getMic_control();
                    presenter.showMicControl((on == 1));
                } else {
                    callQueueDialog = presenter.showCallQueue(micUsers, new CallQueueDismissListener(this));
                }
            }
        }
    }

    /**
     * The radio layout shows ids 9, 10, 8, 2; the other layout shows 8, 2, 5, 1. Item 8 is in
     * both.
     */
    private void updateBottomButtons() {
        if (radioMode) {
            bottomView.setVisibleIds(9, 10, 8, 2);
        } else {
            bottomView.setVisibleIds(8, 2, 5, 1);
        }
    }

    /**
     * Each call-dialog reference is nulled after closing, so getCallingState then falls back to 0.
     */
    private void dismissDialogs() {
        if (linkCallDialog != null) {
            dismissCallDialogs();
            linkCallDialog = null;
        }

        if (voiceCallDialog != null) {
            dismissCallDialogs();
            voiceCallDialog = null;
        }

        if (callQueueDialog != null) {
            callQueueDialog.dismiss();
            callQueueDialog = null;
        }

        if (presenter != null) {
            presenter.dismissPopups();
        }
    }

    /**
     * Sets state 0 after dismissing, so a dialog whose reference is still held reads as idle.
     */
    public void dismissCallDialogs() {
        if (linkCallDialog != null) {
            linkCallDialog.dismiss();
            linkCallDialog.setCallState(0);
        }

        if (voiceCallDialog != null) {
            voiceCallDialog.dismiss();
            voiceCallDialog.setCallState(0);
        }
    }

    /**
     * Stops bus delivery for this view, drops the gift dialog and clears the bar items; call it
     * when the screen is torn down.
     */
    public void release() {
        EventBus.getDefault().unsubscribe(this);

        if (giftDialog != null) {
            giftDialog.dismiss();
            giftDialog = null;
        }
        bottomView.clearItems();
    }

    /**
     * Reads the state from the dialog that fits the current room mode. It is 0 when that dialog
     * was never opened, even if the other one holds a state.
     */
    public int getCallingState() {

        if (KRoomHandler.getInstance().isRoomReady()) {
            if (voiceCallDialog != null) {
                return voiceCallDialog.getCallState();
            }
        } else {
            if (linkCallDialog != null) {
                return linkCallDialog.getCallState();
            }
        }

        return 0;
    }

    /**
     * Reports the left position of item 1, the gift button.
     */
    public int getGiftTabLeft() {
        return bottomView.getItemLeft(1);
    }

    public void onMicTap() {
        requestMic();
    }

    /**
     * A ready room opens the seat list in mode 0 with no dismiss listener. Otherwise the link-mic
     * dialog opens only when mic_control is 1 and is seeded with selfInfo; any other value shows a
     * toast.
     */
    public void requestLinkCall() {
        if (KRoomHandler.getInstance().isRoomReady()) {
            voiceCallDialog = presenter.showSeatList(0, micUsers, null);
        } else {
            int on = RoomFacade.getRoomInfo().getPropers().getMic_control();
            if (on == 1) {
                linkCallDialog = presenter.showLinkMic(new KRoomDismissListener(this));
                linkCallDialog.setUserInfo(KRoomHandler.getInstance().getSelfInfo());
            } else {
                AppToast.showTextRes(HSingApplication.getInstance(), R.string.link_not_open);
            }
        }
    }

    /**
     * Goes back to the non-radio layout and closes dialogs; micUsers is left as it is.
     */
    public void reset() {
        radioMode = false;
        updateBottomButtons();
        dismissDialogs();
    }

    /**
     * Only switches the visible items; open dialogs stay open.
     */
    public void switchToRadioMode() {
        radioMode = true;
        updateBottomButtons();
    }

    @Override
    public void onInputAction() {
        // chatListener is null until setChatListeners runs.
        chatListener.onInputAction();
    }

    @Override
    public void sendMessage(String message) {
        messageSender.sendMessage(message);
    }

    /**
     * A null or empty list sets the label to 0. Otherwise the label changes only when selfInfo is
     * the current user and keeps its old value for anyone else. Example: three mic users with self
     * as current user shows 3.
     */
    public void updateUserCount() {
        if (micUsers == null || micUsers.isEmpty()) {
            bottomView.setConnectTvText(0);
            return;
        }
        KRoomUserInfo selfInfo = KRoomHandler.getInstance().getSelfInfo();
        if (selfInfo.getUid() == RoomFacade.getMyUid()) {
            bottomView.setConnectTvText(micUsers.size());
        }
    }

    /**
     * In a ready room the mic item is enabled with the sofa background. Otherwise the calling icon
     * is hidden and its animation stopped; its enabled state is left as it is.
     */
    public void updateMicIcon() {
        ImageView imageView = (ImageView) bottomView.findItemView(8);
        if (KRoomHandler.getInstance().isRoomReady()) {
            imageView.setEnabled(true);
            imageView.setBackgroundResource(R.drawable.sofa);
        } else {
            if (callingIcon.getVisibility() == VISIBLE) {
                callingIcon.clearAnimation();
                callingIcon.setVisibility(GONE);
            }
            imageView.setBackgroundResource(R.drawable.voice_lianmai);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Does nothing but record the toggle for analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        //自动埋点

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case 9:
                if (giftDialog == null) {
                    giftDialog = new BaseDialog(presenter.getActivity());
                }
                // The gift dialog is created once and reused. Its vertical offset is 56dp plus the
                // navigation bar height, which keeps it above the bar.
                giftDialog.showAtLocation(v, Gravity.BOTTOM, 0, DensityUtils.dpToPx(56.0F) + DensityUtils.getNavigationBarHeight(getContext()));
                break;
            case 10:
                presenter.showSongList(songListFragment, agoraCallback);
                break;
            case 8:
                requestMic();
                break;
            // Unlike the numeric cases, this id comes from the layout resource.
            case R.id.chat_bottombar_input:
                chatInputLayout.showInputPanel();
                break;
            case 13:
            {
                Intent intent = new Intent(HSingApplication.getInstance(), DialogWebActivity.class);
                intent.putExtra("base_webview_url", AppUrls.turntableUrl);
                intent.putExtra("extra_full_web", true);
                intent.putExtra("extra_hw_ratio", 1.2f);
                ActivityLauncher.startActivity(getContext(), intent);
            }
            break;
            case 12: // 接受宝箱
            {
                // A null array opens the box directly. A positive first value with a second value
                // of 0 or less claims on a background thread. A positive second value shows a
                // minutes:seconds wait toast, and a first value of 0 or less shows the "over"
                // toast.
                int treasureInfo[] = bottomView.getTreasureInfo();
                if (treasureInfo != null) {
                    if (treasureInfo[0] > 0) {
                        if (treasureInfo[1] <= 0) {
                            Thread receiveTreasure = new NativeCleanupThread(this);
                            receiveTreasure.start();
                        } else {
                            String time[] = TimeFormatUtils.splitMinutesSeconds(treasureInfo[1]);
                            AppToast.showText(getContext(), String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.get_treasure_after_time), time[0] + ":" + time[1]));
                        }
                    } else {
                        AppToast.showText(getContext(), ResourceHelper.getInstance().getString(R.string.get_treasure_over));
                    }
                } else {
                    RoomFacade.openBox();

                }
            }
            break;
            case 2:
                presenter.showMoreMenu(v, 0, DensityUtils.dpToPx(56.0F) + DensityUtils.getNavigationBarHeight(HSingApplication.getInstance()));
                break;
            default:
                // Ids not handled above go to the proxy when one is set.
                if (clickProxy != null) {
                    clickProxy.onClick(v);
                }
        }
        // Every click is tracked, including proxied ones.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        //自动埋点

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only from this point, so all view binding and event registration happen
        // here.
        initialize();
    }

    /**
     * When enabled, item 8 becomes push-to-talk through onTouch. When disabled, the touch listener
     * is removed, so taps go through onClick to requestMic. radioMode and the visible ids are not
     * changed.
     */
    public void setRadioMode(boolean enabled) {
        ImageView imageView = (ImageView) bottomView.findItemView(8);
        if (enabled) {
            imageView.setEnabled(true);
            imageView.setBackgroundResource(R.drawable.sofa);
            imageView.setOnTouchListener(this);
        } else {
            imageView.setBackgroundResource(R.drawable.voice_lianmai);
            imageView.setOnTouchListener(null);
        }
    }

    /**
     * In a ready room, the state is handed to the seat dialog, which is then dismissed; state 2
     * changes item 8's background even when no dialog is open. Otherwise the state goes to the
     * link dialog, which stays open.
     */
    public void setCallingState(int state) {
        if (KRoomHandler.getInstance().isRoomReady()) {
            if (voiceCallDialog != null) {
                voiceCallDialog.setCallState(state);
                voiceCallDialog.dismiss();
            }
            if (state == 2) {
                ((ImageView) bottomView.findItemView(8)).setBackgroundResource(R.drawable.selector_voice);
            }
        } else {
            if (linkCallDialog != null) {
                linkCallDialog.setCallState(state);
            }
        }

    }

    public void setKRoomSongListFragment(KRoomSongListFragment kroomSongListFragment) {
        songListFragment = kroomSongListFragment;
    }

    public void setKroomPresenter(KRoomPresenter presenter) {
        this.presenter = presenter;
    }

    public void setAgoraCallback(SongPlayListener agoraCallback) {
        this.agoraCallback = agoraCallback;
    }

    public void setOnClickProxy(View.OnClickListener listener) {
        clickProxy = listener;
    }

    //禁用麦克风按钮
    public void setSpeakEnable(boolean enable) {
        ((ImageView) bottomView.findItemView(8)).setEnabled(enable);
        // Disabling also ends any recording in progress and restores playback, as stopSpeaking
        // does, though without clearing the pressed look.
        if (!enable) {
            AgoraRouter.getInstance().setPlaybackEnabled(true);
            AgoraRouter.getInstance().setRecordEnabled(false);
        }
    }

    /**
     * Subscribes to the three codes handled in bindFooter and allocates micUsers, so it must run
     * before any mic-user method.
     */
    protected void registerEvents() {
        EventBus eventBus = EventBus.getDefault();
        eventBus.subscribe(this, new int[]{6506, 10110, 10112});
        micUsers = new ArrayList<>();
    }

    public static KRoomRadioChatInputLayout inflate2(ViewGroup container) {
        // Uses the application context and attachToRoot false, so the caller adds the view;
        // onFinishInflate runs during this call.
        return (KRoomRadioChatInputLayout) LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.kroom_radio_chat_bottombar, container, false);
    }

    /**
     * 设置KROOM麦用户
     *
     * @param users
     */
    public void setMicUsers(ArrayList<KRoomUserInfo> users) {
        // The same list object is cleared and refilled rather than replaced, so anything holding
        // its reference sees the new contents; null leaves it empty.
        micUsers.clear();
        if (users != null) {
            micUsers.addAll(users);
        }
        updateUserCount();

        if (KRoomHandler.getInstance().isRoomReady()) {
            if (voiceCallDialog != null) {
                voiceCallDialog.refreshUsers(true);
            }
        } else {
            if (callQueueDialog != null) {
                callQueueDialog.refreshUsers(true);
            }
        }
    }

    /** The live ended: no one is on the mic any more, the calling icon stops and the count shows 0. */
    public void clearMic() {
        // The null checks let this run even before inflation has finished.
        if (micUsers != null) {
            micUsers.clear();
        }
        if (callingIcon != null && callingIcon.getVisibility() == VISIBLE) {
            callingIcon.clearAnimation();
            callingIcon.setVisibility(GONE);
        }
        updateUserCount();
    }

    /** Redraws the mic button from the room state, as updateMicIcon. */
    public void refreshMicButton() {
        updateMicIcon();
    }

    /** The queue of users waiting for the mic (outside seat mode); null empties it. */
    public void setQueueUsers(ArrayList<KRoomUserInfo> users) {
        micUsers.clear();
        if (users != null) {
            micUsers.addAll(users);
        }
        updateUserCount();
        // Refreshes only the call queue dialog, whatever the room state, unlike setMicUsers.
        if (callQueueDialog != null) {
            callQueueDialog.refreshUsers(true);
        }
    }

    public void addMicUser(KRoomUserInfo userInfo) {
        // Duplicates are not checked, so adding the same user twice counts it twice.
        this.micUsers.add(userInfo);
        updateUserCount();


        if (KRoomHandler.getInstance().isRoomReady()) {
            if (voiceCallDialog != null) {
                voiceCallDialog.refreshUsers(false);
            }
        } else {
            if (callQueueDialog != null) {
                callQueueDialog.refreshUsers(false);
            }
        }
    }

    public void removeMicUser(int uid) {
        // Only the first user with a matching uid is removed. The loop breaks right after
        // removing, because continuing the for-each after a remove throws
        // ConcurrentModificationException. An unknown uid leaves the list unchanged, but the label
        // and dialog are still refreshed.
        for (KRoomUserInfo user : micUsers) {
            if (uid == user.getUid()) {
                micUsers.remove(user);
                break;
            }
        }
        updateUserCount();

        if (KRoomHandler.getInstance().isRoomReady()) {
            if (voiceCallDialog != null) {
                voiceCallDialog.onUserRemoved();
            }
        } else {
            if (callQueueDialog != null) {
                callQueueDialog.onUserRemoved();
            }
        }
    }

    @Override
    public void bindFooter(EventBus.BusEvent evt) {
        // Code 6506 with payload 2 sets the gift button from the event flag. Code 10110 with page
        // 3 and showToast marks the gift active if any entry link contains "payPannel". Code 10112
        // with showToast marks it inactive.
        switch (evt.code) {
            case 6506: {
                int tabIndex = (int) evt.payload;
                if (tabIndex == 2) {
                    // A null extraB counts as false.
                    boolean show = evt.extraB != null && (Boolean) evt.extraB;
                    updateGiftButton(show);
                }
            }
            break;
            case 10110: {
                int pageIndex = (int) evt.payload;
                if (pageIndex != 3)
                    break;
                boolean active = evt.showToast;
                if (active) {
                    ArrayList<GuideEntryManager.GetPageEntryResult> entries = (ArrayList<GuideEntryManager.GetPageEntryResult>) evt.extraB;
                    Iterator<GuideEntryManager.GetPageEntryResult> iter = entries.iterator();
                    while (iter.hasNext()) {
                        GuideEntryManager.GetPageEntryResult entry = iter.next();
                        if (entry.getLink().contains("payPannel")) {
                            bottomView.setGiftActive(true);
                            break;
                        }
                    }
                }
            }
            break;
            case 10112:
                if (evt.showToast) {
                    bottomView.setGiftActive(false);
                }
                break;
        }
    }

    /**
     * Any one of the three flags is enough. Example: show false with common_gift_new_song2 true
     * enables the gift button.
     */
    private void updateGiftButton(boolean show) {
        boolean commonGift = SettingsStore.getInstance().getBoolean("common_gift_new_song2", false);
        boolean nobleGift = SettingsStore.getInstance().getBoolean("noble_gift_new_song2", false);
        if (show || commonGift || nobleGift) {
            bottomView.setGiftEnabled(true);
        } else {
            bottomView.setGiftEnabled(false);
        }
    }

    void startScaleAnimation(float endScale) {
        // Scales from 1 to endScale over 250 ms around the icon's left edge and bottom, and starts
        // only while the icon is visible; the listener is given endScale.
        ScaleAnimation scaleAnim = new ScaleAnimation(1.0f, endScale, 1.0f, endScale,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnim.setDuration(250);
        scaleAnim.setAnimationListener(new RadioChatInputScaleListener(this, endScale));
        if (callingIcon.getVisibility() == VISIBLE) {
            callingIcon.startAnimation(scaleAnim);
        }
    }

    /**
     * Both are needed before any chat callback arrives, since the forwarding methods call them
     * without null checks.
     */
    public void setChatListeners(ChatInputLayout.ChatInputListener chatInputListener, ChatInputLayout.ChatMessageSender chatMessageSender) {
        this.chatListener = chatInputListener;
        this.messageSender = chatMessageSender;
    }

    @Override
    public void onUserMessage(KRoomUserInfo user, String message) {
        this.chatListener.onUserMessage(user, message);
    }

    /**
     * Must be set before the input field is tapped, because that click calls showInputPanel on it.
     */
    public void setChatInputLayout(ChatInputLayout chatInputLayout) {
        this.chatInputLayout = chatInputLayout;
    }
}
