/*
 * Fragment dialog that asks the user to accept a seat invite from inviteUid, and closes itself
 * after ten seconds. show resets the counter and starts a handler loop that ticks once a second;
 * bindTexts fills the labels once the activity exists. Confirm sends answer 1 and then calls the
 * listener. Every other way out ends in onDismiss, which stops the ticks and sends answer 0 unless
 * confirmed was set: cancel, tapping the counter, or the timeout.
 */
package com.quavovo.hsing.room.kroom;

import JNI.pack.KRoomJNI;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.views.HSingTextXView;

import java.util.Locale;

/**
 * 广播模式排麦提示dialog
 */
public class KRoomRadioUpSeatDialog extends BasicFragment {

    private static final String TAG = "KRoomRadioUpSeatDialog";

    private Unbinder unbinder;
    HSingTextXView mTitle;
    HSingTextXView mCancel;
    HSingTextXView mCountDown;
    HSingTextXView mConfirm;

    private int inviteUid;
    /**
     * Seconds left, shown in the countdown label and reset to 10 on each show.
     */
    private int countDown = 10; // second
    /**
     * Set before dismiss on confirm, so onDismiss does not also send a refusal.
     */
    private boolean confirmed;
    /**
     * A no-argument Handler posts to the looper of the thread that creates the fragment.
     */
    private Handler mHandler = new Handler();
    private OnConfirmListener listener;

    /**
     * The uid is kept in the arguments bundle, so readArguments finds it again when the views are
     * bound.
     */
    public static KRoomRadioUpSeatDialog newInstance(int inviteUid) {
        KRoomRadioUpSeatDialog fragment = new KRoomRadioUpSeatDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("invite_uid", inviteUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the uid back from the arguments and shows the current count. It also clears confirmed
     * for this showing.
     */
    private void bindTexts() {
        readArguments();
        mTitle.setText(HSingApplication.getResString(R.string.kroom_radio_up_seat_dialog_title));
        mCancel.setText(HSingApplication.getResString(R.string.kroom_radio_up_seat_dialog_cancel));
        mConfirm.setText(HSingApplication.getResString(R.string.kroom_radio_up_seat_dialog_confirm));
        mCountDown.setText(String.format(Locale.US, HSingApplication.getResString(R.string.kroom_radio_up_seat_dialog_count_down), countDown));
        confirmed = false;
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            inviteUid = bundle.getInt("invite_uid");
        }
    }

    /**
     * Each tick decrements and schedules the next one, one second apart. From 10 the label shows 9
     * down to 1, and the tenth tick reaches 0, which dismisses and stops the loop. Dismissal
     * allows state loss because the tick can fire after the host has saved its state. The null
     * check covers ticks that arrive after the views were unbound.
     */
    private void startCountDown() {
        mHandler.postDelayed(() -> {
            countDown--;
            if (countDown <= 0) {
                if (isShowing()) {
                    dismissAllowingStateLoss();
                }
                return;
            }
            if (mCountDown != null) {
                mCountDown.setText(String.format(Locale.US, HSingApplication.getResString(R.string.kroom_radio_up_seat_dialog_count_down), countDown));
            }
            startCountDown();

        }, 1000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindTexts();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.RoomRedEnvelopeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_layout_kroom_radio_up_seat, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Unbinder unbinder = this.unbinder;
        if (unbinder != null) {
            unbinder.unbind();
            this.unbinder = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Zeroing the count and removing all queued callbacks ends the tick loop.
        countDown = 0;
        mHandler.removeCallbacksAndMessages(null);
        if (!confirmed) {
            KRoomJNI.answerSeatInvite(inviteUid, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is 250dp wide and centred. FLAG_DIM_BEHIND with a dim amount of 0 leaves the
        // content behind undimmed.
        Window window = getDialog().getWindow();
        if (window == null) {
            LogUtil.error(TAG, "window can not be null.");
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = getActivity();
        if (activity == null) {
            LogUtil.error(TAG, "activity can not be null.");
            return;
        }
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = DimenUtil.dpToPx(250.0f); // 设置宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
            case R.id.count_down:
                confirmed = false;
                dismiss();
                break;
            // Order on confirm: acceptance is sent, the dialog closes (onDismiss skips the
            // refusal), then the listener runs.
            case R.id.confirm:
                confirmed = true;
                KRoomJNI.answerSeatInvite(inviteUid, 1);
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            default:break;
        }
    }

    /**
     * Each show restarts the count at 10 and starts a new tick loop.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        countDown = 10;
        startCountDown();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
