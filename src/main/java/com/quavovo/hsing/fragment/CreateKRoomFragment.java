/*
 * Screen for creating a KRoom. It registers with KRoomManager and asks checkKtvLimit for the
 * current limit, then reacts to the answer in onLimitResult. That method stores two flags from the
 * result code, updates the create button, and from the second answer on opens either a confirm
 * dialog or a not-enough-coin dialog. Pressing the button repeats the check, so dialogs appear
 * only after a user click. onDestroy dismisses both dialogs, releases the background bitmap and
 * unregisters the listener, undoing what onActivityCreated set up.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.DialogHelper;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.AppToast;

import java.util.List;

import org.json.JSONObject;

public class CreateKRoomFragment extends BasicKRoomFragment implements View.OnClickListener, KRoomManager.RoomListener {

    private ImageView bgImage;
    private TextView createButton;
    /**
     * Last known permission to create and coin state. They keep their previous values when a
     * result fails or has an unknown code.
     */
    private boolean canCreate;
    private Bitmap bgBitmap;
    private TipDialog createConfirmDialog;
    private TipDialog coinNotEnoughDialog;
    private boolean hasCoin;
    /**
     * True until the first onLimitResult call, which only refreshes the button and opens no
     * dialog.
     */
    private boolean firstCallback = true;

    /**
     * Each call makes a new dialog and stores it in createConfirmDialog, so dismissCreateDialog
     * always acts on the most recently built one.
     */
    private TipDialog buildCreateDialog() {
        createConfirmDialog = new TipDialog(getActivity());
        createConfirmDialog.setGravity(Gravity.CENTER);
        createConfirmDialog.setMessage(StringResolver.getInstance().getString(R.string.sure_create_by_cost_100_coin));
        createConfirmDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.continue_create), new ContinueCreateKRoomDialogListener(this));
        createConfirmDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), new DismissDialogListener(this));
        return createConfirmDialog;
    }

    /**
     * Same pattern as buildCreateDialog. Here the negative button cancels and the positive button
     * leads to payment.
     */
    private TipDialog buildNotEnoughDialog() {
        coinNotEnoughDialog = new TipDialog(getActivity());
        coinNotEnoughDialog.setGravity(Gravity.CENTER);
        coinNotEnoughDialog.setMessage(StringResolver.getInstance().getString(R.string.coin_not_enough));
        coinNotEnoughDialog.setNegativeButton(StringResolver.getInstance().getString(R.string.cancel), new CreateRoomBalanceDialogListener(this));
        coinNotEnoughDialog.setPositiveButton(StringResolver.getInstance().getString(R.string.go_to_pay), new InsufficientBalanceDialogListener(this));
        return coinNotEnoughDialog;
    }

    private void bindCreateClick() {
        createButton.setOnClickListener(this);
    }

    private void initViews() {
        bgImage = (ImageView) getView().findViewById(R.id.create_kroom_bg_iv);
        // The decoded bitmap belongs to this fragment and is recycled in onDestroy.
        bgBitmap = BitmapUtils.decodeResource(getActivity().getResources(), R.drawable.create_kroom_bg, null);
        bgImage.setImageBitmap(bgBitmap);
        createButton = (TextView) getView().findViewById(R.id.create_kroom_create_tv);
        createButton.setText(StringResolver.getInstance().getString(R.string.create_kroom));
        ((TextView) getView().findViewById(R.id.create_tip_1)).setText(StringResolver.getInstance().getString(R.string.everyone_can_create_one_kroom));
        ((TextView) getView().findViewById(R.id.create_tip_2)).setText(StringResolver.getInstance().getString(R.string.create_kroom_need_cost_100_coin));
        ((TextView) getView().findViewById(R.id.tv_kroom_contain_ten_person_nowr)).setText(StringResolver.getInstance().getString(R.string.kroom_contain_ten_person_now));
    }

    public void dismissCreateDialog() {
        if (createConfirmDialog != null) {
            createConfirmDialog.dismiss();
        }
    }

    public void dismissNotEnoughDialog() {
        if (coinNotEnoughDialog != null) {
            coinNotEnoughDialog.dismiss();
        }
    }

    /**
     * A fresh dialog is built on every call, replacing the field, before it is shown.
     */
    public void showCreateDialog() {
        createConfirmDialog = buildCreateDialog();
        if (!createConfirmDialog.isShowing()) {
            createConfirmDialog.show();
        }
    }

    public void showNotEnoughDialog() {
        coinNotEnoughDialog = buildNotEnoughDialog();
        if (!coinNotEnoughDialog.isShowing()) {
            coinNotEnoughDialog.show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener must be registered before checkKtvLimit so the answer reaches
        // onLimitResult. It is removed again in onDestroy.
        KRoomManager.getInstance().addListener(this);
        DialogHelper.showDefault(getActivity(), R.string.loading);
        if (NetworkUtils.isNetworkConnected()) {
            KRoomManager.getInstance().checkKtvLimit();
        } else {
            DialogHelper.dismissCurrent();
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
        }
        // onLimitResult dereferences createButton, so it must not run before initViews has bound
        // the views here.
        initViews();
        bindCreateClick();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // A click rechecks the limit instead of acting on the stored flags. The fresh answer in
        // onLimitResult, no longer the first one, then chooses which dialog to open.
        if (view.getId() == R.id.create_kroom_create_tv) {
            if (!NetworkUtils.isNetworkConnected()) {
                AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                // Tracking is called before the early return so the offline click is still
                // recorded.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            DialogHelper.show(getActivity(), StringResolver.getInstance().getString(R.string.loading), true);
            KRoomManager.getInstance().checkKtvLimit();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.fragment_create_kroom, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissNotEnoughDialog();
        dismissCreateDialog();
        if (bgImage != null) {
            bgImage.setImageBitmap(null);
        }

        // The bitmap is recycled only after the ImageView no longer holds it, so the view never
        // draws a recycled bitmap.
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        KRoomManager.getInstance().removeListener(this);
    }

    @Override
    public void onLimitResult(boolean success, int result) {
        DialogHelper.dismissCurrent();
        if (success) {
            // Result code mapping: 0 means the room can be created and coins are sufficient; 1
            // means it can be created but coins are short; 2 means it cannot be created. For
            // example, a later successful callback with result 1 enables the button and then opens
            // the not-enough-coin dialog.
            switch (result) {
                case 0:
                    canCreate = true;
                    hasCoin = true;
                    break;
                case 1:
                    canCreate = true;
                    hasCoin = false;
                    break;
                case 2:
                    canCreate = false;
                    hasCoin = true;
                    break;
            }
        }

        // This runs even when success is false, so a failed check shows the button according to
        // the flags from the last good result.
        if (canCreate) {
            createButton.setText(StringResolver.getInstance().getString(R.string.create_kroom));
            createButton.setEnabled(true);
        } else {
            createButton.setText(StringResolver.getInstance().getString(R.string.everyone_only_can_create_one_kroom));
            createButton.setEnabled(false);
        }

        // The first result only updates the button; later successful results open a dialog.
        if (firstCallback) {
            firstCallback = false;
        } else if (success) {
            // With hasCoin true the user confirms the cost; otherwise they are offered the payment
            // dialog.
            if (hasCoin) {
                showCreateDialog();
            } else {
                showNotEnoughDialog();
            }
        }

    }

    /**
     * This screen uses only onLimitResult from RoomListener; the callbacks below do nothing.
     */
    @Override
    public void onSeatUserChange(int index, int code, KRoomUserInfo info, JSONObject extra) {

    }

    @Override
    public void onUserListRemove(List<KRoomUserInfo> users) {

    }

    @Override
    public void onStringPropersB(int code, String key, JSONObject extra) {

    }

    @Override
    public void onPropersB2(JSONObject extra) {

    }

    @Override
    public void onFlagC(int code, boolean flag) {

    }

    @Override
    public void onIntPairK(int id, int percent) {

    }

    @Override
    public void onIntN(int count) {

    }

    @Override
    public void onStart2() {

    }

    @Override
    protected void onVisibleChanged(boolean visible) {

    }
}
