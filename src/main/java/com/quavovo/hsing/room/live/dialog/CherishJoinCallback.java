/*
 * Observes a Resource<Boolean> result for a LiveCherishDialog and updates that dialog. An error
 * message with code 40100 opens the recharge tip dialog, and any other error message is shown as a
 * toast. A true result switches the dialog to its settled layout and refreshes fan info. A false
 * result or a null resource shows the cherish_join_fail toast.
 */
package com.quavovo.hsing.room.live.dialog;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.AppToast;

final class CherishJoinCallback implements Observer<Resource<Boolean>> {
    final LiveCherishDialog dialog;

    @Override
    public final void onChanged(Resource<Boolean> settledResource) {
        if (settledResource != null)
            if (!TextUtils.isEmpty(settledResource.error.message)) {
                if (settledResource.error.code == 40100) {
                    // 40100：弹出去支付的提示
                    LiveCherishDialog.getDialogViewModel(dialog).showTipDialog(
                            LiveDialogHelper.DialogConstants.getRechargeDialogCode(),
                            ResourceHelper.getInstance().getString(R.string.error_10022),
                            ResourceHelper.getInstance().getString(R.string.go_to_pay),
                            true, null, new CherishBalanceCallback(this));
                } else {
                    AppToast.showText(dialog.getContext(), settledResource.error.message);
                }
            } else {
                Object data = settledResource.data;
                if (((Boolean) data).booleanValue()) {
                    // 入驻成功
                    ViewGroup clFansOperation = LiveCherishDialog.getDialogBinding(dialog).includeCherishHasSettled.clFansOperation;
                    // 0 is View.VISIBLE and 8 is View.GONE. In the settled include, the fan
                    // operation area is shown and the host operation area is hidden before the
                    // settled layout is displayed.
                    clFansOperation.setVisibility(0);
                    ViewGroup clHostOperation = LiveCherishDialog.getDialogBinding(dialog).includeCherishHasSettled.clHostOperation;
                    clHostOperation.setVisibility(8);
                    LiveCherishDialog.showSettledLayout(dialog);
                    LiveCherishDialog.refreshFansInfo(dialog);
                } else {
                    AppToast.showText(dialog.getContext(), HSingApplication.getResString(R.string.cherish_join_fail));
                }
            }
        else {
            AppToast.showText(dialog.getContext(), HSingApplication.getResString(R.string.cherish_join_fail));
        }
    }

    CherishJoinCallback(LiveCherishDialog dialog) {
        this.dialog = dialog;
    }
}
