package com.quavovo.hsing.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.dialog.ItemSelectListener;

/**
 * The app's message dialog: an optional title, a content area that subclasses fill
 * (contentLayout) and a bottom bar with a cancel and an ok button. A button's listener gets the
 * dialog and the id of the pressed button (R.id.rc_dialog_bottom_ok or R.id.rc_dialog_bottom_cancel).
 * Unless setAutoDismiss(false) was called, the dialog is dismissed before the listener runs.
 * Layout: R.layout.rc_dialog (rc_dialog_title, rc_dialog_content, rc_dialog_bottom_layout with
 * rc_dialog_bottom_cancel and rc_dialog_bottom_ok).
 */
public class CustomDialog extends CountdownDialog {

    /**
     * Called every second while the cancel countdown runs, with the seconds left, and with 0
     * when it ends.
     */
    public interface DialogCountdownCallback {
        void onCountdown(int seconds);
    }

    /**
     * Seconds the cancel button counts down once a countdown callback is set.
     */
    private static final int CANCEL_COUNTDOWN_SECONDS = 10;

    protected Context context;

    /**
     * CONFIRM shows both buttons, SINGLE only the ok button.
     */
    protected ButtonType buttonType = ButtonType.CONFIRM;

    /**
     * Selects the text-tip content layout in subclasses.
     */
    protected boolean textTip;

    protected ViewGroup contentLayout;

    private CharSequence title;
    private boolean titleHidden;
    private TextView titleView;
    private TextView okView;
    private TextView cancelView;

    private CharSequence okText;
    private CharSequence cancelText;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private boolean cancelHidden;
    private boolean autoDismiss = true;

    private DialogCountdownCallback countdownCallback;
    private boolean countingDown;

    public CustomDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public CustomDialog(Context context, String title) {
        this(context);
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.rc_dialog, null);
        setContentView(root);
        titleView = root.findViewById(R.id.rc_dialog_title);
        contentLayout = root.findViewById(R.id.rc_dialog_content);
        okView = root.findViewById(R.id.rc_dialog_bottom_ok);
        cancelView = root.findViewById(R.id.rc_dialog_bottom_cancel);
        okView.setOnClickListener(v -> onButtonClick(v, okListener));
        cancelView.setOnClickListener(v -> onButtonClick(v, cancelListener));
        applyViews();
    }

    private void onButtonClick(View view, View.OnClickListener listener) {
        if (autoDismiss) {
            dismiss();
        }
        if (listener != null) {
            listener.onClick(view);
        } else if (!autoDismiss) {
            dismiss();
        }
    }

    /**
     * Copies the texts and button states to the views, once they exist.
     */
    private void applyViews() {
        if (titleView == null) {
            return;
        }
        titleView.setVisibility(titleHidden || TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        okView.setVisibility(okText == null && cancelText != null ? View.GONE : View.VISIBLE);
        if (okText != null) {
            okView.setText(okText);
        }
        boolean showCancel = !cancelHidden && buttonType != ButtonType.SINGLE && cancelText != null;
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        if (cancelText != null) {
            cancelView.setText(cancelText);
        }
    }

    private static View.OnClickListener wrap(CustomDialog dialog, ItemSelectListener listener) {
        return listener == null ? null : v -> listener.onSelect(dialog, v.getId());
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        this.titleHidden = false;
        applyViews();
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    public void hideTitle() {
        titleHidden = true;
        applyViews();
    }

    public void setNoTitle() {
        hideTitle();
    }

    public void setPositiveButton(CharSequence text, ItemSelectListener listener) {
        setPositiveButton(text, wrap(this, listener));
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        okText = text;
        okListener = listener;
        applyViews();
    }

    public void setNegativeButton(CharSequence text, ItemSelectListener listener) {
        setNegativeButton(text, wrap(this, listener));
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        applyViews();
    }

    public void setConfirmButton(CharSequence text, ItemSelectListener listener) {
        setPositiveButton(text, listener);
    }

    public void setRightButton(CharSequence text, ItemSelectListener listener) {
        setPositiveButton(text, listener);
    }

    public void addButton(CharSequence text, ItemSelectListener listener) {
        setPositiveButton(text, listener);
    }

    public void setCancelButton(CharSequence text, ItemSelectListener listener) {
        setNegativeButton(text, listener);
    }

    public void addCancelButton(CharSequence text, ItemSelectListener listener) {
        setNegativeButton(text, listener);
    }

    /**
     * Changes the cancel button's label and keeps its listener.
     */
    public void setCancelText(CharSequence text) {
        cancelText = text;
        applyViews();
    }

    /**
     * Only the ok button is shown.
     */
    public void setSingleButton() {
        buttonType = ButtonType.SINGLE;
        applyViews();
    }

    public void showSingleButton() {
        setSingleButton();
    }

    public void setSingleButtonMode() {
        setSingleButton();
    }

    public void setDoubleButton() {
        buttonType = ButtonType.CONFIRM;
        cancelHidden = false;
        applyViews();
    }

    public void hideNegativeButton() {
        cancelHidden = true;
        applyViews();
    }

    public void hideCancelButton() {
        hideNegativeButton();
    }

    public void showNegativeButton() {
        setDoubleButton();
    }

    public void showCancelButton() {
        setDoubleButton();
    }

    /**
     * With false the dialog stays open after a button press, and the listener closes it.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Builds the views now instead of at the first show, so later setters update them at once.
     */
    public void build() {
        create();
    }

    public void initialize() {
        create();
    }

    public void applyLayout() {
        create();
    }

    public void finishSetup() {
        create();
    }

    public void setupLayout() {
        create();
    }

    /**
     * On show, the cancel button counts down from ten seconds; the callback gets each second and
     * 0 at the end, when the dialog closes.
     */
    public void setCancelListener(DialogCountdownCallback callback) {
        this.countdownCallback = callback;
    }

    @Override
    public void show() {
        if (countdownCallback != null) {
            create();
            countingDown = true;
            setCountdown(CANCEL_COUNTDOWN_SECONDS, cancelView);
        }
        super.show();
    }

    @Override
    protected void onTick(int leftTimeSeconds) {
        if (countdownCallback != null) {
            countdownCallback.onCountdown(leftTimeSeconds);
        }
    }

    @Override
    public void dismiss() {
        boolean expired = countingDown && remaining == 0;
        countingDown = false;
        setCountdown(0, cancelView);
        super.dismiss();
        if (expired && countdownCallback != null) {
            countdownCallback.onCountdown(0);
        }
    }
}
