/*
 * Fragment dialog that offers three actions for one room user: view their info, hold them up to a
 * seat, or cancel. The user travels in the arguments bundle under "data" and is read back in
 * bindTexts once the activity exists. The up-seat action is enabled only when the seat store
 * allows holding up a seat and that user is not already seated. Each action closes the dialog
 * first and then reports to the listener, if one is set.
 */
package com.quavovo.hsing.room.kroom;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.views.HSingTextXView;

import java.io.Serializable;

public class KRoomRadioUserInfoDialog extends BasicFragment {

    private static final String TAG = "KRoomRadioUserInfoDialog";

    private Unbinder unbinder;
    HSingTextXView mUserInfo;
    HSingTextXView mUpSeat;
    HSingTextXView mCancel;


    /**
     * Filled from the arguments in readArguments, so a value set only on this field is replaced
     * when the bundle is read.
     */
    private KRoomUserInfo userInfo;
    private OnUserInfoActionListener listener;

    public static KRoomRadioUserInfoDialog newInstance(KRoomUserInfo userInfo) {
        KRoomRadioUserInfoDialog fragment = new KRoomRadioUserInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", userInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(OnUserInfoActionListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the bundle too, because bindTexts re-reads the user from it. With no arguments set,
     * only the field changes.
     */
    public void setUserInfo(KRoomUserInfo userInfo) {
        this.userInfo = userInfo;
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putSerializable("data", userInfo);
        }
    }

    private void bindTexts() {
        readArguments();
        mUserInfo.setText(HSingApplication.getResString(R.string.look_info));
        mUpSeat.setText(HSingApplication.getResString(R.string.kroom_radio_hold_up_seat));
        mCancel.setText(HSingApplication.getResString(R.string.cancel));

        // Enabled state and colour change together: black and clickable, or gray and disabled.
        if (RoomModuleHub.getRadioSeats().canHoldUpSeat()
                && !RoomModuleHub.getRadioSeats().isOnSeat(userInfo.getUid())) {
            mUpSeat.setTextColor(HSingApplication.getResColor(R.color.pure_black));
            mUpSeat.setEnabled(true);
        } else {
            mUpSeat.setTextColor(HSingApplication.getResColor(R.color.gray));
            mUpSeat.setEnabled(false);
        }
    }

    /**
     * Replaces the field with the bundle's "data" entry whenever arguments exist.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable object = bundle.getSerializable("data");
            userInfo = (KRoomUserInfo) object;
        }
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
            rootView = inflater.inflate(R.layout.dialog_layout_kroom_radio_user_info, container, false);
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

    /**
     * Returns early when the fragment has no dialog. Otherwise it applies the same 250dp-wide,
     * centred, undimmed window as the invite dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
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

    /**
     * The dialog is dismissed before the listener runs, and the listener receives the user read
     * from the arguments.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.user_info:
                dismiss();
                if (listener != null) {
                    listener.onLookInfo(userInfo);
                }
                break;
            case R.id.up_seat:
                dismiss();
                if (listener != null) {
                    listener.onUpSeat(userInfo);
                }
                break;
            case R.id.cancel:
                dismiss();
                break;
            default:break;
        }
    }

    /**
     * Implemented by the host to act on the chosen user after the dialog has closed.
     */
    public interface OnUserInfoActionListener {
        void onLookInfo(KRoomUserInfo userInfo);
        void onUpSeat(KRoomUserInfo userInfo);
    }
}
