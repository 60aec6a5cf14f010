/*
 * Static helpers, each taking a view and one value and applying it directly. They set text, hints,
 * images, activation state, short-form counts, times and start margins, and load images by URL
 * through the app's ImageLoader.
 */
package com.quavovo.hsing.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

public class ViewBindings {

    /**
     * The text is resolved through HSingApplication.getResString rather than through the view's
     * own context.
     */
    public static void setTextFromResource(TextView tv, int resId) {
        tv.setText(HSingApplication.getResString(resId));
    }

    public static void setHintFromResource(EditText et, int resId) {
        et.setHint(HSingApplication.getResString(resId));
    }

    public static void setImageFromResource(ImageView iv, int resId) {
        iv.setImageResource(resId);
    }

    public static void setActivatedState(ImageView iv, boolean activated) {
        iv.setActivated(activated);
    }

    /**
     * The number is formatted by StringUtils.formatNumberShort before it is displayed.
     */
    public static void setCountText(TextView tv, long number) {
        tv.setText(StringUtils.formatNumberShort(number));
    }

    public static void setTimeText(TextView tv, long seconds) {
        // Seconds are multiplied by 1000, so the formatter gets milliseconds: 90 becomes 90000.
        tv.setText(TimeFormatUtils.formatHourMinute(seconds * 1000L));
    }

    public static void setStartMargin(View view, int margin) {
        // The cast throws ClassCastException if the view's layout params don't extend
        // MarginLayoutParams, and a view without layout params fails at setMarginStart.
        // setLayoutParams is called again so the view requests a new layout.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMarginStart(margin);
        view.setLayoutParams(layoutParams);
    }

    public static void loadImage(ImageView imageView, String url) {
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setCornerRadius(R.drawable.login_ic_hp_nor);
        builder.setFallbackRes(R.drawable.login_ic_hp_nor);
        // Fallback and error use the same drawable, so both cases look alike.
        builder.setErrorRes(R.drawable.login_ic_hp_nor);
        builder.enableOverrideSize();
        ImageRequest request = builder.build();
        ImageLoader.getInstance().displayUrl(imageView, url, request);
    }

    public static void loadImageFromUrl(ImageView imageView, String url) {
        // Uses the shared giftPlaceholderOptions preset instead of building a request.
        ImageLoader.getInstance().displayUrl(imageView, url, ImageOptions.giftPlaceholderOptions);
    }
}
