/*
 * Narrow pop-up stepper for a key value. Each tap on the up or down row changes the value by one
 * and clamps it to the range -10 to 10. It then redraws the label and reports the value through
 * TabListener.onTabSelected, even when clamping left it unchanged. The value lives only in this
 * popup and starts from the constructor argument.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.callback.TabListener;
import com.quavovo.hsing.utils.DimenUtil;

public class SoundKeyPopup extends PopupWindow implements View.OnClickListener{
    private Context context;
    private LinearLayout contentView;

    private TextView valueText;
    private LinearLayout upButton;
    private LinearLayout downButton;
    private int keyValue = 0;
    private TabListener listener;

    public SoundKeyPopup(Context context, int keyValue, TabListener listener) {
        super(context);
        this.context = context;
        this.keyValue = keyValue;
        this.listener = listener;

        this.contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popupwindow_sound_key, null);
        setContentView(contentView);

        setWidth(DimenUtil.dp(context, 36.67f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable and has a transparent background drawable. Its content is 36.67
        // dp wide and as tall as its layout.
        setFocusable(true);
        setAnimationStyle(R.style.AnimationPopFromBottom);
        setBackgroundDrawable(new ColorDrawable(0));

        initViews();
    }

    private void initViews() {
        valueText = contentView.findViewById(R.id.sound_key_tv);
        // The first label is the raw number, so a positive start such as 3 shows "3" rather than
        // "+3" until the first tap. The start value is also not clamped until then.
        valueText.setText(keyValue + "");

        upButton = contentView.findViewById(R.id.sound_key_up);
        upButton.setOnClickListener(this);

        downButton = contentView.findViewById(R.id.sound_key_dn);
        downButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sound_key_up:
                keyValue += 1;
                break;

            case R.id.sound_key_dn:
                keyValue -= 1;
                break;
        }

        // Clamping happens after the step. At 10, tapping up gives 11, which becomes 10, and the
        // listener still receives 10.
        if (keyValue > 10) {
            keyValue = 10;
        }
        if (keyValue < -10) {
            keyValue = -10;
        }

        // Positive values get an explicit plus sign, as in +4. Zero and negative values print as
        // plain integers, as in 0 and -4.
        if (keyValue > 0) {
            valueText.setText("+" + keyValue);
        } else if (keyValue == 0) {
            valueText.setText(keyValue + "");
        } else {
            valueText.setText(keyValue + "");
        }

        // The listener may be null, in which case only the label changes.
        if (null != listener) {
            listener.onTabSelected(keyValue);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
