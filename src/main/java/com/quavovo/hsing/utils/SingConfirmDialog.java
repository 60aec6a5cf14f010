/*
 * Shows a non-cancelable countdown dialog that asks whether to start singing or join a PK. The
 * constructor inflates the layout, styles the card and the confirm button, shows the user's own
 * portrait and routes both buttons to onClick. onCreate later installs the view in the window,
 * 269dp wide and centered. setMicItem should be called before a click, because onClick hands that
 * item to the listener's confirm or cancel callback. startCountdown swaps the button texts between
 * singing and PK wording, and updateTip fills in the seconds.
 */
package com.quavovo.hsing.utils;

import JNI.pack.RoomFacade;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.room.kroom.chat.RoomSeatState;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.HeadPortraitView;

import java.util.Locale;

/**
 * 确认是否开始演唱
 */

public final class SingConfirmDialog extends CountdownDialog implements View.OnClickListener {
    public SingConfirmDialog(Activity context, SingConfirmListener listener) {
        super(context, R.style.dialog);
        this.listener = listener;
        // Inflated without a parent; the view is attached to the window only in onCreate.
        view = getLayoutInflater().inflate(R.layout.dialog_sing_confirm, null);
        // Both back press and outside touches are blocked, so the dialog closes only through the
        // listener's handling of a button.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // Gives the card a white fill with a 14dp corner radius.
        BackgroundBuilder.Companion.bindView(view)
                .setSolidBackground(HSingApplication.getAppColor(R.color.pure_white), DensityUtils.dp2px(14));
        // The portrait shows the local user's room info looked up by their own uid.
        KRoomUserInfo kData = RoomFacade.getUserInfo(RoomFacade.getMyUid());
        HeadPortraitView myHeadPortrait = view.findViewById(R.id.portrait_iv);
        myHeadPortrait.setKRoomUser(kData);

        tipText = view.findViewById(R.id.tip_tv);
        confirmText = view.findViewById(R.id.confirm_tv);
        confirmText.setText(HSingApplication.getAppString(R.string.begin_sing));
        confirmText.setOnClickListener(this);

        // The confirm button gets a left-to-right gradient between the theme's start and end
        // colors.
        BackgroundBuilder.Companion.bindView(confirmText)
                .setGradientBackground(new int[]{HSingApplication.getAppColor(R.color.zhuti_jianbian_start), HSingApplication.getAppColor(R.color.zhuti_jianbian_end)},
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        0, DensityUtils.dp2px(18), 0, 0);
        cancelText = view.findViewById(R.id.cancel_tv);
        cancelText.setText(HSingApplication.getAppString(R.string.give_up_sing));
        cancelText.setOnClickListener(this);
    }

    public final void setMicItem(KMicItem kMicItem) {
        this.micItem = kMicItem;
    }


    public void updateTip(int time) {
        // Locale.US keeps the number in ASCII digits whatever the device language, e.g. 5 is shown
        // as "5".
        tipText.setText(String.format(Locale.US, HSingApplication.getAppString(R.string.sing_confirm_tip), time));
    }

    /**
     * Only picks the button texts: PK wording when the room service reports PK mode, singing
     * wording otherwise.
     */
    public final void startCountdown() {
        RoomSeatState seatState = RoomModuleHub.getAgoraService();
        if(seatState.isPkMode()){
            confirmText.setText(HSingApplication.getAppString(R.string.confirm_pk));
            cancelText.setText(HSingApplication.getAppString(R.string.give_up_pk));
        }else{
            confirmText.setText(HSingApplication.getAppString(R.string.begin_sing));
            cancelText.setText(HSingApplication.getAppString(R.string.give_up_sing));
        }
    }

    private final View view;
    private final SingConfirmListener listener;
    private TextView tipText;
    private final TextView confirmText;
    private final TextView cancelText;
    /**
     * Null until setMicItem is called, and then passed to the listener as it is.
     */
    private KMicItem micItem;

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Clicks on any other id reach no listener, but they are still tracked below.
        switch (v.getId()) {
            case R.id.cancel_tv:
                listener.onCancelSing(micItem);
                break;
            case R.id.confirm_tv:
                listener.onConfirmSing(micItem);
                break;
        }
        // Analytics tracking runs after the listener call for every clicked view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window can be null, so each step below is guarded separately.
        Window dialogWindow = getWindow();

        if (dialogWindow != null) {
            dialogWindow.setContentView(view);
        }
        // lp stays null without a window, and then no layout attribute is changed.
        WindowManager.LayoutParams lp = dialogWindow != null ? dialogWindow.getAttributes() : null;
        if (lp != null) {
            lp.width = DensityUtils.dpToPx(269);
        }
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (lp != null) {
            lp.gravity = Gravity.CENTER;
        }
        if (lp != null) {
            lp.windowAnimations = android.R.style.Animation_Dialog;
        }
        if (dialogWindow != null) {
            dialogWindow.setAttributes(lp);
        }

        if (dialogWindow != null) {
            // Clearing FLAG_ALT_FOCUSABLE_IM keeps the window's default input-method behavior.
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

    }


    /**
     * Both callbacks receive whatever mic item was last set, which may be null.
     */
    public interface SingConfirmListener{
        void onConfirmSing(KMicItem micItem);
        void onCancelSing(KMicItem micItem);
    }
}
