/*
 * Receives the result of an image download and places the image into a span of a TextView's text
 * as a centred square icon. On failure it uses a fallback drawable resource. The text view is held
 * weakly. The span is applied only if the view's tag still equals the text followed by the URL, so
 * a view rebound to other content during the download is left unchanged. Download start is
 * ignored.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.CenteredImageSpan;
import com.quavovo.hsing.utils.image2.ImageLoaderStrategy;

import java.lang.ref.WeakReference;

public class SpannableImageCallback implements ImageLoaderStrategy.DownloadListener {

    /**
     * Held weakly so a pending download does not keep the view alive. Both callbacks return early
     * once it has been collected.
     */
    private WeakReference<TextView> textRef;
    private SpannableStringBuilder text;
    /**
     * The character range of text that receives the image span. Both ends must lie within the
     * text's length.
     */
    private int spanStart;
    private int spanEnd;
    private int imageSize;
    private int resourceId;

    public SpannableImageCallback(TextView target, SpannableStringBuilder text, int spanStart, int spanEnd, int imageSize, int resourceId) {

        textRef = new WeakReference<>(target);
        this.text = text;
        this.spanStart = spanStart;
        this.spanEnd = spanEnd;
        this.imageSize = imageSize;
        this.resourceId = resourceId;
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String url) {

        if (textRef.get() == null) return;

        String tag = (String) textRef.get().getTag();

        // Compares the tag with the builder's characters plus the URL. For example, text "hi " and
        // URL "u" need the tag "hi u". setSpan changes no characters, so this key stays the same
        // across callbacks.
        if (!TextUtils.isEmpty(tag) && tag.equals(text + url)) {
            BitmapDrawable dra = new BitmapDrawable(HSingApplication.getInstance().getResources(), bitmap);
            // Draws the image at imageSize by imageSize pixels whatever the bitmap's size. A value
            // of 40 gives a 40 by 40 icon.
            dra.setBounds(0, 0, imageSize, imageSize);
            CenteredImageSpan an = new CenteredImageSpan(dra);
            text.setSpan(an, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // The builder is set on the view again so the view displays the new span.
            textRef.get().setText(text);
        }
    }

    @Override
    public void onDownloadStart(String url) {

    }

    @Override
    public void onDownloadFailed(String url) {

        if (textRef.get() == null) return;

        String tag = (String) textRef.get().getTag();
        if (!TextUtils.isEmpty(tag) && tag.equals(text + url)) {
            // On failure, the drawable resource is used with the same size, span range and tag
            // check as a successful download.
            Drawable dra = HSingApplication.getInstance().getResources().getDrawable(resourceId);
            dra.setBounds(0, 0, imageSize, imageSize);
            CenteredImageSpan an = new CenteredImageSpan(dra);
            text.setSpan(an, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textRef.get().setText(text);
        }
    }
}
