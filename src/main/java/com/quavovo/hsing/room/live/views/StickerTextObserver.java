/*
 * Applies new sticker text to a StickerLayout. It stores the string on the view model's current
 * sticker, sends a sticker notify, shows the layout's text view and fills it with the text run
 * through EmojiUtils. It then picks the font size and gravity from the text's measured width. The
 * sticker is re-read from the view model at each step, and the text view is fetched and
 * null-checked at every use.
 */
package com.quavovo.hsing.room.live.views;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LRoomSticker;
import com.quavovo.hsing.room.live.viewmodel.FUToolsViewModel;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.EmojiUtils;
import com.quavovo.hsing.views.HSingTextXView;

public final class StickerTextObserver<T> implements androidx.lifecycle.Observer<T> {
    final StickerLayout layout;

    @Override
    public final void onChanged(T value) {
        // The cast assumes the observed LiveData carries a String; any other type throws
        // ClassCastException.
        String text = (String) value;
        LRoomSticker sticker = this.layout.getMFUToolsViewModel().getSticker();
        if (sticker != null) {
            sticker.stickerText = text;
        }
        // Sent to index 0, even when there is no sticker to edit.
        this.layout.getMFUToolsViewModel().sendStickerNotify(0);
        TextView textView = this.layout.getTextView();
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
        TextView textView2 = this.layout.getTextView();
        if (textView2 != null) {
            HSingApplication application = HSingApplication.getInstance();
            LRoomSticker sticker2 = this.layout.getMFUToolsViewModel().getSticker();
            // When there is no sticker, null is passed to toEmojiText.
            textView2.setText(EmojiUtils.toEmojiText(application, sticker2 != null ? sticker2.stickerText : null, 15));
        }
        // A fresh Paint measures the text at 13 sp against 110 dp. At density 3 the limit is 330
        // px, so a wider text gets 11 dip with CENTER_VERTICAL, and anything narrower gets 13 dip
        // with CENTER.
        Paint paint = new Paint();
        paint.setTextSize(DensityUtils.sp2px(13.0f));
        LRoomSticker sticker3 = this.layout.getMFUToolsViewModel().getSticker();
        // Long texts get a smaller, vertically centered font
        if (paint.measureText(sticker3 != null && sticker3.stickerText != null ? sticker3.stickerText : "") > DensityUtils.dp2px(110.0f)) {
            HSingTextXView textView3 = this.layout.getTextView();
            if (textView3 != null) {
                textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
            }
            TextView textView4 = this.layout.getTextView();
            if (textView4 != null) {
                textView4.setGravity(Gravity.CENTER_VERTICAL);
            }
        } else {
            HSingTextXView textView5 = this.layout.getTextView();
            if (textView5 != null) {
                textView5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            }
            TextView textView6 = this.layout.getTextView();
            if (textView6 != null) {
                textView6.setGravity(Gravity.CENTER);
            }
        }
    }

    public StickerTextObserver(StickerLayout stickerLayout) {
        this.layout = stickerLayout;
    }
}
