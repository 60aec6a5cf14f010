/*
 * Handles the result of a guard payment for the guard star dialog. A non-empty error message wins
 * over any data: one error code opens a tip dialog whose pay button leads to recharge, and any
 * other code just toasts the message. With no message, a true payload swaps the settled panel from
 * pay to continue, rebuilds the privilege list, updates the room's guard setting and plays the
 * success animation. A false or missing payload, or a null resource, shows the same join-failure
 * toast.
 */
package com.quavovo.hsing.room.live.dialog;

import JNI.pack.LiveRoomJNI;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.viewmodel.GuardViewModel;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.AppToast;

final class GuardPayResultObserver implements Observer<Resource<Boolean>> {
    final GuardStarDialog dialog;

    @Override
    public final void onChanged(Resource<Boolean> resource) {
        if (resource != null) {
            // An error counts only when it carries a message; a code with an empty message falls
            // through to the data branch. resource.error must be non-null here.
            if (!TextUtils.isEmpty(resource.error.message)) {
                // 40100 means the balance is too low; offer the way to pay.
                if (resource.error.code == 40100) {
                    // The trailing true and null are passed through to showTipDialog unchanged,
                    // and the confirm callback keeps a reference back to this observer for its
                    // context.
                    this.dialog.getGuardViewModel()
                            .showTipDialog(LiveDialogHelper.Companion.getTipDialogType(), StringResolver.getInstance().getString(R.string.error_10022), StringResolver.getInstance().getString(R.string.go_to_pay),
                            true, null, new GiftBalanceShortageCallback(this));
                } else {
                    AppToast.showText(this.dialog.getContext(), resource.error.message);
                }
            } else {
                Object data = resource.data;
                // Boolean.TRUE.equals treats a null payload the same as false, so both end in the
                // failure toast.
                if (Boolean.TRUE.equals(data)) {
                    ViewGroup payLayout = this.dialog.getBinding().guardStarSettlingAndSettled.clGuardStarSettlingPay;
                    // 8 is View.GONE and 0 is View.VISIBLE: the pay block hides before the
                    // continue button shows.
                    payLayout.setVisibility(8);
                    ViewGroup continueView = this.dialog.getBinding().guardStarSettlingAndSettled.viewGuardContinue;
                    continueView.setVisibility(0);
                    GuardStarDialog target = this.dialog;
                    // Rebuilds the privilege list for the type picked before paying, with false as
                    // the second argument.
                    target.setupAuthList(target.getSelectedGuardType(), false);
                    GuardViewModel viewModel = this.dialog.getSettingViewModel();
                    LRoomInfo roomInfo = LiveRoomJNI.getLRoomInfo();
                    // The room id comes from the native layer's current room info, which must be
                    // non-null at this point.
                    viewModel.setGuardOpen(roomInfo.getRoomId(), false);
                    this.dialog.showSvgaSuccess(true);
                } else {
                    // Join-failure text comes from the application resources rather than the
                    // server, unlike the error branch.
                    AppToast.showText(this.dialog.getContext(), HSingApplication.getResString(R.string.cherish_join_fail));
                }
            }
        } else {
            AppToast.showText(this.dialog.getContext(), HSingApplication.getResString(R.string.cherish_join_fail));
        }

    }

    GuardPayResultObserver(GuardStarDialog dialog) {
        this.dialog = dialog;
    }
}
