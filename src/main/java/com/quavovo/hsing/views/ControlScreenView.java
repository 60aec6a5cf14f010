/*
 * Drives the room's occupy-the-screen card. Tapping any of its three state layouts shows a
 * blocking loading dialog, requests the radio or KTV gift list from ConfigCache depending on the
 * room type, and arms a 10-second timeout. When ConfigCache calls onAllGiftsLoaded (the view
 * listens only while attached), submitSelection cancels the timeout and opens a
 * ControlScreenDialog filled according to which layout was tapped. pendingViewId links these steps
 * and blocks a second request until the first ends. A weakly referenced Handler also runs a
 * per-second countdown and the second state's width animation.
 */
package com.quavovo.hsing.views;

import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.ControlScreenDialog;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ControlScreenView extends RelativeLayout implements View.OnClickListener, ConfigCache.GiftListener {

    private final int stateNone;
    private final int stateOne;
    private final int stateTwo;
    private final int stateThree;
    /**
     * ScreenHandler holds the view only weakly, so delayed messages still queued do not keep it
     * reachable. Messages for a collected view are dropped.
     */
    private Handler handler;

    private LinearLayout stateOneLayout;
    LinearLayout stateTwoLayout;
    LinearLayout stateThreeLayout;

    LinearLayout stateTwoContent;

    private ScrollTextView contentText;

    private RoundImageView1 sendImageView;
    private RoundImageView1 receiveImageView;
    private TextView occupyTimeText;
    /**
     * Seconds left on the occupation; each message 0 decrements it.
     */
    int countdown;
    /**
     * Static and shared by all instances; submitSelection opens the dialog only when it is
     * non-null and otherwise shows a load-failure toast.
     */
    public static FriendsSongMenuGiftItem sharedGift;

    /** GiftSendDialog.giftSource of a gift panel opened from the control-screen card (it preselects sharedGift). */
    public static final String CONTROL_SCREEN_SOURCE = "control_screen";
    private int giftCount, giftPrice, giftId;
    private String nameOne, nameTwo, nameThree, nameFour, nameFive, nameSix;
    ControlScreenDialog menuDialog;
    /**
     * Passed to the dialog as its mode and reset to 1 when the countdown reaches zero.
     */
    public int controlMode = 1;
    private LoadingDialog loadingDialog;

    public ControlScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);

        stateNone = 0;
        stateOne = 1;
        stateTwo = 2;
        stateThree = 3;
        handler = new ScreenHandler(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Taps always pass change = true, so the gift list is fetched before the dialog opens.
        requestControl(v, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Attaching to this view makes layoutView the view itself, and the lookups below search
        // the inflated children.
        View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.control_screen_view, this, true);
        stateOneLayout = (LinearLayout) layoutView.findViewById(R.id.control_screen_state1);
        stateTwoLayout = (LinearLayout) layoutView.findViewById(R.id.control_screen_state2);
        stateThreeLayout = (LinearLayout) layoutView.findViewById(R.id.control_screen_state3);
        stateTwoContent = (LinearLayout) layoutView.findViewById(R.id.control_screen_state2_content_layout);
        contentText = (ScrollTextView) layoutView.findViewById(R.id.control_content);
        sendImageView = (RoundImageView1) layoutView.findViewById(R.id.send_riv);
        receiveImageView = (RoundImageView1) layoutView.findViewById(R.id.get_riv);
        occupyTimeText = (TextView) layoutView.findViewById(R.id.occupy_time);

        stateOneLayout.setBackgroundResource(R.drawable.shape_29px_round_purple);
        // All three layouts share this listener, and submitSelection later tells them apart by the
        // stored view id.
        stateOneLayout.setOnClickListener(this);
        stateTwoLayout.setOnClickListener(this);
        stateThreeLayout.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached stops gift callbacks from reaching a detached view.
        ConfigCache.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ConfigCache.getInstance().removeListener(this);
    }

    public void setControlNeed(int mode) {
        controlMode = mode;
    }

    private static class ScreenHandler extends Handler {
        private WeakReference<ControlScreenView> viewRef;

        public ScreenHandler(ControlScreenView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ControlScreenView view = viewRef.get();
            if (view != null) {
                view.onTimerMessage(msg);
            }
        }
    }

    /**
     * -1 means no request is in flight. requestControl sets the tapped view's id, and
     * submitSelection or the timeout message clears it.
     */
    private int pendingViewId = -1;

    private void submitSelection() {
        // onAllGiftsLoaded can arrive when no tap is pending, and then nothing happens.
        if (pendingViewId == -1) {
            return;
        }
        HashMap<String, String> props = new HashMap<String, String>();
        props.put("click_content", "K房页面-点击占领银幕");
        ReportUtil.trackAppClick(props);

        // Cancels the 10-second timeout so it cannot toast a failure after the dialog has opened.
        handler.removeMessages(2);
        loadingDialog.dismiss();
        if (sharedGift != null) {
            // A new dialog, with its dismiss listener, is created when none exists or when the
            // object returned by startCountdown reports isFinishing.
            if (menuDialog == null || menuDialog.startCountdown().isFinishing()) {
                menuDialog = new ControlScreenDialog(ActivityLauncher.getCurrentActivity());
                menuDialog.setOnDismissListener(new ControlScreenDismissListener(this));
            }

            // In a radio room the host is used, falling back to the current user. Otherwise the
            // host is used, falling back to the current mic holder, and user stays null if there
            // is none.
            KRoomUserInfo user = null;
            if(KRoomHandler.getInstance().getRoom().isRadio()){
                user =  KRoomHandler.getInstance().getHostInfo();
                if(user == null) {
                    user =  KRoomHandler.getInstance().getSelfInfo();
                }
            } else {
                user =  KRoomHandler.getInstance().getHostInfo();
                if(user == null) {
                    KMicItem item = KMicJNI.getCurrentMicItem();
                    if(item != null){
                        user = RoomFacade.getUserInfo(item.getUid());
                    }
                }
            }

            // State 1 opens the dialog with zero and null gift details, while states 2 and 3 pass
            // the stored gift fields. Any other id shows the dialog without updating it.
            switch (pendingViewId) {
                case R.id.control_screen_state1:
                    menuDialog.setScreenInfo(0, null, null, 0, 0, null, null, null, controlMode, null, user);
                    break;
                case R.id.control_screen_state2:
                case R.id.control_screen_state3:
                    menuDialog.setScreenInfo(giftId, nameFour, nameFive, giftCount, giftPrice, nameTwo, nameThree, nameOne, controlMode, nameSix, user);
                    break;
            }
            menuDialog.show();
        } else {
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.data_load_fail_try_again);
        }
        // Cleared even on the toast path, so the next tap is accepted.
        pendingViewId = -1;

    }

    /**
     * Message codes: 0 is a countdown tick, 1 expands state two, 2 is the gift-list timeout and 3
     * shows state one.
     */
    public void onTimerMessage(Message msg) {
        if (msg.what == 0) {
            countdown--;
            // Locale.US keeps the formatted seconds in ASCII digits whatever the device locale.
            occupyTimeText.setText(" " + String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.second_d), countdown) + "  ");
            // The countdown re-arms itself every 1000 ms while time remains. At zero it cancels
            // any pending expand, resets the mode and returns the card to state one.
            if (countdown > 0) {
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                handler.removeMessages(1);
                controlMode = 1;
                stateTwoLayout.clearAnimation();
                stateTwoLayout.setVisibility(GONE);
                stateThreeLayout.setVisibility(GONE);
                stateOneLayout.setVisibility(VISIBLE);
            }
        } else if (msg.what == 1) {
            expandStateTwo();
        } else if (msg.what == 2) {
            pendingViewId = -1;
            loadingDialog.dismiss();
            AppToast.showTextRes(HSingApplication.getInstance(), R.string.data_load_fail_try_again);
        } else if (msg.what == 3) {
            stateOneLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Animates the state-two layout from its current width towards 84.67dp. The animator runs from
     * 1 to 0 over 600 ms with an overshoot, and the update listener gets the layout params, the
     * target width and the start width.
     */
    private void expandStateTwo() {
        ViewGroup.LayoutParams lp = stateTwoLayout.getLayoutParams();
        int origin = stateTwoLayout.getWidth();
        final int finalValue = DensityUtils.dp2px(84.67F);

        ValueAnimator animator = ValueAnimator.ofFloat(1.f, 0f);
        animator.addUpdateListener(new ScreenWidthUpdateListener(this, lp, finalValue, origin));
        animator.setDuration(600L);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addListener(new ScreenWidthAnimatorListener(this, lp));
        animator.start();
    }

    private void requestControl(View v, boolean change) {
        // Ignores taps while a request is pending, so repeated taps cannot stack gift requests or
        // dialogs.
        if (pendingViewId != -1) {
            return;
        }
        pendingViewId = v.getId();
        // The loading dialog is rebuilt when missing or tied to a finishing activity. It is not
        // cancelable, so only submitSelection or the timeout closes it.
        if (loadingDialog == null || loadingDialog.getActivity().isFinishing()) {
            loadingDialog = new LoadingDialog(ActivityLauncher.getCurrentActivity());
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }

        if (change) {
            if(KRoomHandler.getInstance().getRoom().isRadio()){
                ConfigCache.getInstance().requestRadioGifts(false);
            } else {
                ConfigCache.getInstance().requestKtvGifts(false);
            }
            // If no gift list arrives, message 2 clears the pending id, dismisses the loading
            // dialog and shows a failure toast.
            handler.sendEmptyMessageDelayed(2, 10000); // give up waiting for the gift list after 10 seconds
        } else {
            // Without a change the selection is submitted at once using whatever sharedGift
            // currently holds.
            submitSelection();
        }
    }

    @Override
    public void onAllGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> allDataList, ArrayList<FriendsSongMenuGiftItem> anotherPackList, ArrayList<FriendsSongMenuGiftItem> bigList, ArrayList<FriendsSongMenuGiftItem> packList, ArrayList<FriendsSongMenuGiftItem> heatList, ArrayList<FriendsSongMenuGiftItem> radioList, int kmh, boolean isCache) {
        // Any completed gift load completes the pending tap, if there is one.
        submitSelection();
    }

    @Override
    public void onGiftSent(int resultCode, JSONObject result, int giftId, int giftCount, int from, int type) {
    }

    @Override
    public void onGiftsLoaded(ArrayList<FriendsSongMenuGiftItem> allDataList, ArrayList<FriendsSongMenuGiftItem> anotherPackList, ArrayList<FriendsSongMenuGiftItem> bigList, ArrayList<FriendsSongMenuGiftItem> packList, int kmh) {

    }

}
