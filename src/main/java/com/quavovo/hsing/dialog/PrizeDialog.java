/*
 * Builds a small prize card in code, with a picture, a text line and a close button, and shows it
 * as a centred dialog. The views exist from construction, so bind can fill them before the dialog
 * is shown. onCreate then puts the card into the window and sizes it. bind returns null when there
 * is nothing worth showing, so a caller can chain it and skip show.
 */
package com.quavovo.hsing.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.CountdownDialog;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Shows a prize won in a room activity: its picture, its name and amount, and a button to close.
 */
public class PrizeDialog extends CountdownDialog {

    private final LinearLayout contentView;
    private final ImageView prizeImage;
    private final TextView prizeText;

    public PrizeDialog(Activity activity) {
        super(activity, R.style.dialog);
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtils.dpToPx(16);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setBackgroundColor(Color.WHITE);
        prizeImage = new ImageView(activity);
        int size = DensityUtils.dpToPx(80);
        contentView.addView(prizeImage, new LinearLayout.LayoutParams(size, size));
        prizeText = new TextView(activity);
        prizeText.setGravity(Gravity.CENTER);
        prizeText.setTextColor(Color.BLACK);
        contentView.addView(prizeText);
        TextView closeButton = new TextView(activity);
        closeButton.setText(StringResolver.getInstance().getString(R.string.got_it));
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setPadding(padding, padding, padding, 0);
        closeButton.setOnClickListener(v -> dismiss());
        contentView.addView(closeButton);
    }

    /**
     * Fills the dialog from the prize ("name", "amount", "url"); null when the prize has no name.
     */
    public PrizeDialog bind(JSONObject data) {
        if (data == null) {
            return null;
        }
        String name = data.optString("name");
        // optString gives an empty string for a missing key, so a missing name and an empty name
        // both end here.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // A missing amount reads as 0, and 0 or less shows the name alone. Name "Coin" with amount
        // 5 reads "Coin x5", and Locale.US keeps the digits Latin.
        int amount = data.optInt("amount");
        prizeText.setText(amount > 0 ? String.format(Locale.US, "%s x%d", name, amount) : name);
        String url = data.optString("url");
        if (TextUtils.isEmpty(url)) {
            // GONE also drops the 80 dp slot, so the text moves up under the top padding.
            prizeImage.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayUrl(prizeImage, url);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // The card is attached here, after super.onCreate, rather than in the constructor; its 280
        // dp width is set on the window, not on the card.
        window.setContentView(contentView);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.dpToPx(280);
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.6f;
        window.setAttributes(lp);
    }
}
