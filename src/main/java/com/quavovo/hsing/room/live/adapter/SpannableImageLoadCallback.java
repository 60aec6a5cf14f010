/*
 * Puts a downloaded image into a chat message's text. On success it wraps the bitmap in a
 * drawable, asks LiveMsgAdapter.setImageSpan to place it in the span at tagPosition, and sets the
 * span back on the TextView; download start and failure are ignored.
 */
package com.quavovo.hsing.room.live.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.image2.ImageLoaderStrategy;

class SpannableImageLoadCallback implements ImageLoaderStrategy.DownloadListener {
    final SpannableStringBuilder span;
    /**
     * Position inside the span where the image goes, handed unchanged to setImageSpan.
     */
    final int tagPosition;
    final TextView textView;
    final LiveMsgAdapter adapter;

    SpannableImageLoadCallback(LiveMsgAdapter adapter, TextView textView, SpannableStringBuilder span, int tagPosition) {
        this.adapter = adapter;
        this.textView = textView;
        this.span = span;
        this.tagPosition = tagPosition;
    }

    @Override // com.quavovo.hsing.utils.image2.ImageLoaderStrategy.DownloadListener
    public void onDownloadStart(String url) {
    }

    @Override // com.quavovo.hsing.utils.image2.ImageLoaderStrategy.DownloadListener
    public void onDownloadComplete(Bitmap bitmap, String url) {
        // The TextView's tag at tag_id_position holds the URL it currently expects; if the view
        // was rebound to another message, the tags differ and the late image is dropped.
        if (url.equals(this.textView.getTag(R.id.tag_id_position))) {
            this.adapter.setImageSpan(this.span, this.tagPosition, new BitmapDrawable(HSingApplication.getInstance().getResources(), bitmap));
            // Setting the text again makes the TextView show the updated span.
            this.textView.setText(this.span);
        }
    }

    @Override // com.quavovo.hsing.utils.image2.ImageLoaderStrategy.DownloadListener
    public void onDownloadFailed(String url) {
    }
}
