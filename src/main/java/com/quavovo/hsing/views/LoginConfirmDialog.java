/*
 * Centred login confirmation dialog. Texts given to the setters are stored and copied into views
 * bound by ButterKnife in onCreate, which also picks the extra login icon from AppUrls.appName.
 * Each of five clickable views forwards its click to the LoginConfirmListener, if one is set; the
 * dialog does not dismiss itself. The setters must be called before the dialog is first created,
 * since later changes do not reach the views.
 */
package com.quavovo.hsing.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;

/**
 * 登录确认框
 * */
public class LoginConfirmDialog extends Dialog {

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.cancel)
    TextView mCancel;
    @BindView(R.id.confirm)
    TextView mConfirm;
    @BindView(R.id.login_by_other)
    ImageView mLoginByOther;

    private Unbinder unbinder;
    private String title;
    private String confirmText;
    private String cancelText;

    private LoginConfirmListener listener;
    /**
     * Context given at construction, used to inflate the layout and load drawables.
     */
    private Context context;

    public LoginConfirmDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    private void applyLoginOptions() {
        // Stays -1 for any app name not listed. That matches no case below, so the icon keeps the
        // state the layout gives it.
        int loginType = -1;
        switch (AppUrls.appName) {
            case "gosing":
                loginType = 3;
                break;
            case "hsing":
                loginType = 0;
                break;
            case "singnow":
                loginType = 1;
                break;
            case "wekara":
                loginType = 2;
                break;
        }
        switch (loginType) {
            case 0:
                // icon_line is shown only on API 17 or later; below that the view is hidden,
                // though the drawable is still set.
                mLoginByOther.setVisibility(Build.VERSION.SDK_INT >= 17 ? View.VISIBLE : View.GONE);
                mLoginByOther.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_line));
                break;
            case 1:
                mLoginByOther.setVisibility(View.VISIBLE);
                mLoginByOther.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_zalo));
                break;
            case 2:
            case 3:
                // Types 2 and 3 hide the extra login icon.
                mLoginByOther.setVisibility(View.GONE);
                break;
        }
    }

    private void populateViews() {
        // Texts never set are null, which TextView shows as empty.
        mTitle.setText(title);
        mCancel.setText(cancelText);
        mConfirm.setText(confirmText);
        applyLoginOptions();
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_login_confirm, null, false);
        setContentView(view);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // 269 dp, converted to pixels, sets the window width; the height stays as the
            // attributes had it.
            lp.width = DensityUtils.dipToPx(269.0F);
            dialogWindow.setAttributes(lp);
        }

        // Binding must follow setContentView because it looks views up in the inflated tree.
        // populateViews then relies on the bound fields.
        unbinder = ButterKnife.bind(this, view);
        setCanceledOnTouchOutside(true);
        populateViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != unbinder)
        this.unbinder = null;
    }

    @OnClick({R.id.cancel, R.id.confirm, R.id.login_by_other, R.id.login_by_fb, R.id.login_by_google})
    public void onViewClicked(View view) {
        // A click only forwards to the listener; with no listener set, clicks do nothing.
        switch (view.getId()) {
            case R.id.cancel:
                if (null != listener)
                    listener.onCancel();
                break;
            case R.id.confirm:
                if (null != listener)
                    listener.onConfirm();
                break;
            case R.id.login_by_other:
                if (null != listener)
                    listener.onLoginByOther();
                break;
            case R.id.login_by_fb:
                if (null != listener)
                    listener.onLoginByFb();
                break;
            case R.id.login_by_google:
                if (null != listener)
                    listener.onLoginByGoogle();
                break;
        }
    }

    public void setConfirmText(String text) {
        confirmText = text;
    }

    public void setCancelText(String text) {
        cancelText = text;
    }

    public void setListener(LoginConfirmListener listener) {
        this.listener = listener;
    }

    public interface LoginConfirmListener {
        void onCancel();
        void onConfirm();
        void onLoginByFb();
        void onLoginByGoogle();
        void onLoginByOther();
    }
}
