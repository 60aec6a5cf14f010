/*
 * AppToast shows the app's toast layout: a title defaulting to the tip_hsing string, an optional
 * start icon on that title, and a text line hidden when empty. The static show helpers funnel into
 * showFull, which builds a fresh AppToast, fills it and centres it. Before a toast is shown,
 * hookHandler swaps the handler inside the platform Toast's TN for a HandlerProxy that drops
 * exceptions thrown while handling its messages. makeText and makeCustomToast return toasts hooked
 * the same way, and the caller shows them.
 */
package com.quavovo.hsing.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.StringUtils;

import java.lang.reflect.Field;

public class AppToast extends Toast {

    private Resources resources;

    private View toastView;
    private TextView textView;
    private TextView titleView;
    private LinearLayout linearLayout;

    /**
     * Both reflective handles stay null if the lookup below fails.
     */
    private static Field toastTnField;
    private static Field handlerField;
    static {
        // A failed lookup is dropped here. hookHandler then fails on the null field and catches
        // that too, so the toast runs with its own handler.
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);
            handlerField = toastTnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception ignore) {
        }
    }

    @SuppressLint("InflateParams")
    private AppToast(Context context) {
        super(context);
        context = context.getApplicationContext();
        resources = context.getResources();
        toastView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        // This is the same view as titleView. Its text is the default title that setTitle
        // replaces, and it stays when showFull gets a null title.
        TextView tvTipHsing = (TextView) toastView.findViewById(R.id.toast_layout_title);
        tvTipHsing.setText(StringResolver.getInstance().getString(R.string.tip_hsing));
        linearLayout = (LinearLayout) toastView.findViewById(R.id.mLinearLayout);
        this.titleView = (TextView) toastView.findViewById(R.id.toast_layout_title);
        this.textView = (TextView) toastView.findViewById(R.id.toast_layout_text);
    }

    /**
     * 替换Toast内部TN的Handler，分发消息时的异常被忽略.
     */
    private static void hookHandler(Toast toast) {
        try {
            Object tn = toastTnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            // The proxy is created on the calling thread's looper; if that thread has none, the
            // constructor throws, the catch below takes it, and the original handler stays.
            handlerField.set(tn, new HandlerProxy(preHandler));
        } catch (Exception ignore) {
        }
    }

    public static class HandlerProxy extends Handler {

        private Handler target;

        public HandlerProxy(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage runs the message's callback or handleMessage, which
                // forwards to the original handler; anything either throws is dropped, so a
                // failing show or hide does not crash the app.
                super.dispatchMessage(msg);
            } catch (Exception ignore) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            target.handleMessage(msg);
        }
    }

    private TextView getTextView() {
        return textView;
    }

    private TextView getTitleView() {
        return titleView;
    }

    @Override
    public void setText(CharSequence s) {
        // Null or empty text hides the text line, so only the title shows.
        if (TextUtils.isEmpty(s)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        textView.setText(s);
    }

    @Override
    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setIcon(Drawable icon) {
        // The bounds are set to the drawable's intrinsic size because setCompoundDrawablesRelative
        // draws with the bounds the drawable already has.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            titleView.setCompoundDrawablesRelative(icon, null, null, null);
        } else {
            titleView.setCompoundDrawablesRelative(icon, null, null, null);
        }
    }

    public void setTitle(CharSequence s) {
        titleView.setText(s);
    }

    public static void showTextRes(Context context, int resId) {
        // Only text is given, so the title keeps its default and no icon shows.
        showFull(context, null, null, StringResolver.getInstance().getString(resId));
    }

    public static void showText(Context context, CharSequence s) {
        showFull(context, null, null, s);
    }

    public static void show(Context context, CharSequence s) {
        showText(context, s);
    }

    public static void show(Context context, int resId) {
        showTextRes(context, resId);
    }

    public static void showRes(Context context, int resId) {
        showTextRes(context, resId);
    }

    public static void showToast(Context context, int resId) {
        showTextRes(context, resId);
    }

    /**
     * Shows the message for a server result code.
     */
    public static void showError(Context context, int resultCode) {
        showText(context, StringUtils.getErrorMessage(resultCode));
    }

    public static void showTip(Context context, Integer iconRes, Integer titleRes, Integer textRes) {
        showWithOptions(context, iconRes, titleRes, textRes);
    }

    public static void showWithIcon(Context context, Drawable icon, CharSequence s) {
        showFull(context, icon, null, s);
    }

    public static void showWithIconRes(Context context, int stringId) {
        // The id is read as a result code and passed through getErrorMessage, the same as in
        // showError.
        showText(context, StringUtils.getErrorMessage(stringId));
    }

    /**
     * 显示Toaster，可以在指定图标、标题、文字.
     *
     * @param iconRes 图标的drawable资源id，为null时不显示图标
     * @param titleRes 标题的string资源id，为null时使用默认标题
     * @param textRes 内容的string资源id，为null时不显示文字
     */
    public static void showWithOptions(Context context, Integer iconRes,
            Integer titleRes, Integer textRes) {
        // Each null id leaves that part at its default: no icon, the default title, or a hidden
        // text line.
        showFull(context, iconRes != null ? context.getResources().getDrawable(iconRes) : null,
                titleRes != null ? StringResolver.getInstance().getString(titleRes) : null,
                textRes != null ? StringResolver.getInstance().getString(textRes) : null);
    }

    /**
     * 对外提供多种属性的方法.
     */
    public static void showFull(Context context, Drawable icon, CharSequence title,
            CharSequence text) {
        // Each call creates a fresh AppToast, so no icon, title or text carries over from an
        // earlier toast.
        AppToast toaster = new AppToast(context.getApplicationContext());
        if (icon != null) {
            if (Build.VERSION.SDK_INT >= 17) {
                toaster.getTitleView().setCompoundDrawablesRelative(icon, null, null, null);
            } else {
                toaster.getTitleView().setCompoundDrawablesRelative(icon, null, null, null);
            }
            // setIcon applies the icon again, this time after giving it bounds.
            toaster.setIcon(icon);
        } else {
            toaster.getTitleView().setCompoundDrawablesRelative(null, null, null, null);
        }
        if (text != null && !TextUtils.isEmpty(text)) {
            toaster.getTextView().setVisibility(View.VISIBLE);
            toaster.getTextView().setText(text);
        } else {
            toaster.getTextView().setVisibility(View.GONE);
        }
        // A null title keeps the default set in the constructor.
        if (title != null) {
            toaster.setTitle(title);
        }
        toaster.setGravity(Gravity.CENTER, 0, 0);
        toaster.show();
    }

    @Override
    public void show() {
        // setView has to come before super.show, which needs a view. Hooking first puts the proxy
        // in place before TN handles the show.
        setView(toastView);
        hookHandler(this);
        super.show();
    }

    public static Toast makeText(Context context, int resId, int duration) {
        // This is the platform toast layout, not toast_layout. It is hooked but not shown.
        Toast toast = Toast.makeText(context.getApplicationContext(), resId, duration);
        toast.setText(resId);
        hookHandler(toast);
        return toast;
    }

    public static Toast makeCustomToast(Context context, int resId, int duration) {
        context = context.getApplicationContext();
        @SuppressLint("ShowToast") Toast toast = new Toast(context);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_custom_toast);
        textView.setText(StringResolver.getInstance().getString(resId));

        toast.setView(view);
        toast.setDuration(duration);

        // The hook is installed before returning, so it is in place when the caller shows the
        // toast.
        hookHandler(toast);

        return toast;
    }
}
