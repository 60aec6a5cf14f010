/*
 * Small centered input dialog with a title, two content lines, a text field and a confirm button.
 * It is set up through chained setters, each storing a value and pushing it straight into its
 * view. The constructor inflates the layout and attaches a MaxValueTextWatcher and a
 * ConfirmClickListener, each given this dialog; the confirm callback is stored separately and read
 * back through getOnConfirmListener. show opens the dialog, then passes the input field to
 * KeyboardUtils.showKeyboardDelayed.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.KeyboardUtils;
import com.quavovo.hsing.views.DefaultCountdownDialog;

/**
 * item设置铃声
 */

public class RingSetDialog extends DefaultCountdownDialog {
    private String titleText;
    private String content1Text;
    private String content2Text;
    private String inputText;
    private View rootView;
    private OnConfirmListener confirmListener;
    private TextView titleView;
    private TextView content1View;
    private TextView content2View;
    /**
     * Package-private, unlike the other views, so it can be reached from the helper listeners in
     * this package that are given this dialog.
     */
    EditText inputView;
    private TextView confirmView;
    public static int sharedCounter=0;
    public static int defaultMode=1;
    /**
     * Stays 0 until setMaxLength stores a value.
     */
    int maxLength=0;

    public RingSetDialog(Context context) {
        super(context, R.style.dialog);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_ring_set, null);
        titleView = (TextView) rootView.findViewById(R.id.dialog_ring_set_title);
        content1View = (TextView) rootView.findViewById(R.id.dialog_ring_set_content1);
        content2View = (TextView) rootView.findViewById(R.id.dialog_ring_set_content2);
        confirmView = (TextView) rootView.findViewById(R.id.dialog_ring_set_confirm);
        inputView = (EditText) rootView.findViewById(R.id.dialog_ring_set_et);
        inputView.addTextChangedListener(new MaxValueTextWatcher(this));

        confirmView.setText(HSingApplication.getResString(R.string.confirm));
        confirmView.setOnClickListener(new ConfirmClickListener(this));
    }

    /**
     * The argument is named hint, but it becomes the field's actual text, not its hint.
     */
    public RingSetDialog setInputText(String hint) {
        this.inputText = hint;
        inputView.setText(this.inputText);
        return this;
    }

    public RingSetDialog setTitleText(String titleText) {
        this.titleText = titleText;
        titleView.setText(this.titleText);
        return this;
    }

    /**
     * Only stores the value; the field itself is not changed by this call.
     */
    public RingSetDialog setMaxLength(int s) {
        maxLength=s;
        return this;
    }

    public RingSetDialog setContent1(String content1Text) {
        this.content1Text = content1Text;
        content1View.setText(this.content1Text);
        return this;
    }

    public RingSetDialog setContent2(String content2Text) {
        this.content2Text = content2Text;
        content2View.setText(this.content2Text);
        return this;
    }

    /**
     * Returns null when no listener has been set.
     */
    public OnConfirmListener getOnConfirmListener() {
        if (confirmListener != null) {
            return confirmListener;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.setContentView(rootView);
        WindowManager.LayoutParams params = window.getAttributes();
        // Fixed 230 x 163 dp window, centered, with the background dimmed to 60%.
        params.width = DimenUtil.dpToPx(230.0F);
        params.height = DimenUtil.dpToPx(163.0F);
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.6f;
        window.setAttributes(params);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this window interact with the input method, which
        // the text field needs for typing.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    public void show() {
        super.show();
        // The keyboard request comes after super.show, so the field already belongs to a showing
        // window.
        KeyboardUtils.showKeyboardDelayed(inputView);

    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public RingSetDialog setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public interface OnConfirmListener {
        void onConfirm(String word);
    }
}
