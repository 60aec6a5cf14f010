/*
 * A dialog with a message, a close icon and a confirm button, where both the icon and the button
 * dismiss it. The constructor inflates and styles the content view. onCreate then puts that view
 * into the window, sizes the window to a fixed width with content height, and applies the
 * remaining window attributes. Each window step is guarded against a null window.
 */
package com.quavovo.hsing.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.CountdownDialog;

public final class FirstPayDialog extends CountdownDialog implements View.OnClickListener {
    private final View contentView;

    public FirstPayDialog(Activity activity) {
        super(activity, R.style.dialog);
        LayoutInflater layoutInflater = getLayoutInflater();
        View inflate = layoutInflater.inflate(R.layout.dialog_first_pay, null);
        contentView = inflate;
        // The card gets a white fill using an 8dp size, and the confirm button below gets an
        // orange fill using 19dp.
        BackgroundBuilder.Companion.create(contentView).setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.pure_white), DensityUtils.dpToPxFloat(8.0f), 0, 0);
        contentView.findViewById(com.valtemex.hsing.R.id.close_iv).setOnClickListener(this);
        ((TextView) contentView.findViewById(R.id.desc_tv)).setText(HSingApplication.getResString(R.string.first_pay_success_tip));
        TextView confirmTv = (TextView) contentView.findViewById(R.id.confirm_tv);
        confirmTv.setText(HSingApplication.getResString(R.string.confirm));
        BackgroundBuilder.Companion companion = BackgroundBuilder.Companion;
        companion.create(confirmTv).setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.orange), DensityUtils.dpToPxFloat(19.0f), 0, 0);
        confirmTv.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A null view gives a null id, which matches neither button, so nothing is dismissed, but
        // the click is still reported.
        Integer valueOf = v != null ? Integer.valueOf(v.getId()) : null;
        if ((valueOf != null && valueOf.intValue() == com.valtemex.hsing.R.id.close_iv) || (valueOf != null && valueOf.intValue() == R.id.confirm_tv)) {
            FirstPayDialog.this.dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        // Each window step is guarded separately, so with no window the content view is never
        // attached and no attributes are changed.
        if (window != null) {
            window.setContentView(contentView);
        }
        WindowManager.LayoutParams layoutParams = window != null ? window.getAttributes() : null;
        if (layoutParams != null) {
            // The width is 268.67dp converted to pixels, and the height follows the content.
            layoutParams.width = DensityUtils.dpToPx(268.67f);
        }
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (layoutParams != null) {
            layoutParams.gravity = 17;
        }
        if (window != null) {
            window.setAttributes(layoutParams);
        }
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }
}
