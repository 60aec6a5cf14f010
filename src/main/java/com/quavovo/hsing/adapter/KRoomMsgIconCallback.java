/*
 * Handles the image download for one message row: the arriving bitmap is wrapped as a drawable and
 * passed to the adapter's appendIcon with the row's text builder and position, then the TextView
 * is refreshed from that builder. The start and failure callbacks do nothing.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.image2.ImageLoaderStrategy;

class KRoomMsgIconCallback implements ImageLoaderStrategy.DownloadListener {
    final KRoomMsgAdapter adapter;
    final TextView textView;
    final SpannableStringBuilder builder;
    final int position;

    KRoomMsgIconCallback(KRoomMsgAdapter adapter, TextView textView, SpannableStringBuilder builder, int position) {
        this.adapter = adapter;
        this.textView = textView;
        this.builder = builder;
        this.position = position;
    }

    @Override
    public void onDownloadStart(String s) {

    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String s) {
        // The TextView's position tag must still hold this URL; if the view has since been rebound
        // to another message, the late bitmap is dropped.
        if (s.equals(this.textView.getTag(R.id.tag_id_position))) {
            this.adapter.appendIcon(this.builder, this.position,
                    new BitmapDrawable(HSingApplication.getInstance().getResources(), bitmap));
            this.textView.setText(this.builder);
        }
    }

    @Override
    public void onDownloadFailed(String s) {

    }
}
