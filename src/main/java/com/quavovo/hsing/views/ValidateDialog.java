/*
 * Builds a rounded white card in code with a title, a tappable code picture, a one-line input and
 * a row of two buttons, then loads the picture at the end of onCreate. Every load of the picture,
 * the first one and each one after a tap, goes through loadImage, which adds a fresh query
 * parameter. submit trims the input and shows a toast when it is empty. Otherwise it passes the
 * stored action and the code to ValidateManager and closes the dialog without waiting for an
 * answer.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ValidateManager;
import com.quavovo.hsing.utils.image2.ImageLoader;

/**
 * The server asked for a check before the action goes on: the picture at url (a verification
 * code) is shown with a field for the code; "confirm" sends it (ValidateManager.checkValidate,
 * whose answer replays the held requests), "cancel" drops the dialog. Tapping the picture
 * reloads it. Built in code.
 */
public class ValidateDialog extends Dialog {
    private final String action;
    private final String url;
    private ImageView codeImage;
    private EditText codeInput;

    /**
     * action is only stored here and handed unchanged to checkValidate. url may be empty, and then
     * no picture is ever requested.
     */
    public ValidateDialog(Activity activity, String action, String url) {
        super(activity, R.style.dialog);
        this.action = action;
        this.url = url;
        // A tap outside the card does not close the dialog; the back key still cancels it, because
        // the dialog stays cancelable.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = DensityUtils.dip2px(20f);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, DensityUtils.dip2px(12f));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DensityUtils.dip2px(10f));
        root.setBackground(background);

        TextView title = new TextView(getContext());
        title.setText(ResourceHelper.getInstance().getString(R.string.please_input_verify_code));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        codeImage = new ImageView(getContext());
        codeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(60f));
        imageParams.topMargin = DensityUtils.dip2px(14f);
        root.addView(codeImage, imageParams);
        // A tap requests the picture again, and the new timestamp gives the server a new chance to
        // send a fresh code.
        codeImage.setOnClickListener(v -> loadImage());

        codeInput = new EditText(getContext());
        codeInput.setSingleLine(true);
        codeInput.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.topMargin = DensityUtils.dip2px(10f);
        root.addView(codeInput, inputParams);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(44f));
        buttonsParams.topMargin = DensityUtils.dip2px(10f);
        root.addView(buttons, buttonsParams);
        TextView cancel = button(ResourceHelper.getInstance().getString(R.string.cancel), "#999999");
        cancel.setOnClickListener(v -> dismiss());
        // Both buttons have width 0 and weight 1, so they share the row equally.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        TextView confirm = button(ResourceHelper.getInstance().getString(R.string.confirm), "#FF693E");
        confirm.setOnClickListener(v -> submit());
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        // The card is fixed at 280dp wide and grows to fit its content in height.
        setContentView(root, new ViewGroup.LayoutParams(DensityUtils.dip2px(280f), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // A transparent window background lets the GradientDrawable's rounded corners show
            // instead of a square window frame.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // loadImage needs codeImage, which exists only once the views above are built, so the
        // first load happens here.
        loadImage();
    }

    private TextView button(String text, String color) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(Color.parseColor(color));
        return view;
    }

    private void loadImage() {
        if (!TextUtils.isEmpty(url)) {
            // a query parameter keeps the image loader from answering with a cached picture
            String fresh = url + (url.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis();
            ImageLoader.getInstance().displayUrl(codeImage, fresh);
        }
    }

    private void submit() {
        // Null text is treated as empty, and trimming makes an input of spaces alone count as
        // empty.
        String code = codeInput.getText() == null ? "" : codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            AppToast.showText(getContext(), ResourceHelper.getInstance().getString(R.string.please_input_verify_code));
            return;
        }
        // The dialog closes right after this hand-off, whatever the check returns.
        ValidateManager.Companion.getInstance().checkValidate(action, code);
        dismiss();
    }
}
