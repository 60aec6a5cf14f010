/*
 * Bottom sheet that switches whether the mic can be linked. setLinkState shows the dialog, records
 * the current state in the action button's tag, and picks the hint and button text. A tap then
 * reads that tag and sends the opposite setting through RoomFacade.changeMicControl.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.DefaultCountdownDialog;
import com.quavovo.hsing.views.AppToast;

import JNI.pack.RoomFacade;

public class MicCanLinkDialog extends DefaultCountdownDialog implements View.OnClickListener {
    private View rootView;
    private TextView hintText;
    private TextView actionButton;

    public MicCanLinkDialog(Context context) {
        super(context, R.style.dialog);
        rootView = View.inflate(context, R.layout.dialog_control_miccanlink, null);
        hintText = (TextView) rootView.findViewById(R.id.control_miccanlink_hint);
        actionButton = (TextView) rootView.findViewById(R.id.control_miccanlink_bt);
        actionButton.setOnClickListener(this);
    }

    /**
     * This is the call that shows the dialog, and onClick unboxes the tag it sets; true selects
     * the close texts and false the open texts.
     */
    public void setLinkState(boolean canLink) {
        super.show();
        actionButton.setTag(canLink);
        if (canLink) {
            hintText.setText(StringResolver.getInstance().getString(R.string.close_link_hint));
            actionButton.setText(StringResolver.getInstance().getString(R.string.close_link));
        } else {
            hintText.setText(StringResolver.getInstance().getString(R.string.open_link_hint));
            actionButton.setText(StringResolver.getInstance().getString(R.string.open_link));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a network connection the dialog stays open and only a toast is shown.
        if (NetworkUtils.isNetworkAvailable()) {
            dismiss();
            // The dialog is dismissed before the call; a true tag sends "0" and a false tag sends
            // "1".
            if (((Boolean) actionButton.getTag())) {
                RoomFacade.changeMicControl("0");
            } else {
                RoomFacade.changeMicControl("1");
            }
        } else {
            AppToast.showText(HSingApplication.getInstance(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setContentView(rootView);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width and 320.67dp tall, pinned to the bottom with the popWindow animation and a
        // 0.6 dim.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = DimenUtil.dp(320.67f);
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0.6f;
        params.windowAnimations = R.style.popWindow_animation;
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
