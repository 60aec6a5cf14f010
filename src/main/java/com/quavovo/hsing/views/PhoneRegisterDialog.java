/*
 * Shows a centered dialog 269 dp wide with a tip text and a register button, both filled from
 * ResourceHelper. onCreate inflates the layout and binds mTips and mRegister through ButterKnife,
 * then sets their texts. Taps reach onViewClicked through the generated binding class. Cancel
 * dismisses and reports one event; register dismisses, calls the optional RegisterListener and
 * reports another.
 */
package com.quavovo.hsing.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;

/**
 * 未绑定手机号提醒
 */
public class PhoneRegisterDialog extends Dialog {

    private Unbinder unbinder;
    private Context context;
    private RegisterListener registerListener;
    TextView mTips;
    TextView mRegister;

    /**
     * The context is kept because onCreate inflates the layout with it; R.style.dialog supplies
     * the window theme.
     */
    public PhoneRegisterDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    private void updateTexts() {
        mTips.setText(ResourceHelper.getInstance().getString(R.string.dialog_register_tips));
        mRegister.setText(ResourceHelper.getInstance().getString(R.string.register_now));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent leaves sizing to the window, whose width is set to 269 dp
        // just below.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_phone_register, null, false);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.dpToPx(269.0F);
            window.setAttributes(lp);
        }
        // Binding must come after inflation and before updateTexts, because mTips and mRegister
        // stay null until ButterKnife assigns them.
        unbinder = ButterKnife.bind(this, view);
        setCanceledOnTouchOutside(true);
        updateTexts();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbinder = null;
    }

    /**
     * Both branches dismiss first, so the listener callback and the event report run after
     * dismissal has been requested.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                ReportUtil.reportEventLater(100219);
                break;
            case R.id.register:
                dismiss();
                // The listener is optional; without one, register only dismisses and reports.
                if (registerListener != null) {
                    registerListener.onRegister();
                }
                ReportUtil.reportEventLater(100218);
                break;
        }
    }

    public void setRegisterListener(RegisterListener listener) {
        registerListener = listener;
    }

    public interface RegisterListener {
        void onRegister();
    }
}
