/*
 * Manages one non-cancelable VIP tip dialog for an activity. show builds the dialog on first use,
 * sets its message and two buttons, displays it and queues event 100104. dismiss hides it and
 * drops the reference, so the next show builds a new one.
 */
package com.quavovo.hsing.kroom;

import android.app.Activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.TipDialog;

public class VipDialogHelper {
    /**
     * Package-visible so OpenVipListener and CloseVipListener can dismiss it. It is null before
     * the first show and after dismiss.
     */
    TipDialog dialog;
    Activity activity;
    private VipDialogHost host;

    public VipDialogHelper(VipDialogHost host, Activity activity) {
        this.activity = activity;
        this.host = host;
    }

    private void hideDialog() {
        if (dialog != null) {
            dialog.hide();
            dialog = null;
        }
    }

    public void dismiss() {
        hideDialog();
    }

    public void show() {
        if (dialog == null) {
            dialog = new TipDialog(activity);
        }
        dialog.setCancelable(false);
        dialog.setMessage(ResourceHelper.getInstance().getString(R.string.vip_effect_tip));
        dialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.open_vip), new OpenVipListener(this));
        dialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.open_vip_lastly), new CloseVipListener(this));
        dialog.show();
        ReportUtil.reportEventLater(100104);
    }

    public interface VipDialogHost {
    }
}
