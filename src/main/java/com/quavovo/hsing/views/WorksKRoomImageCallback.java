/*
 * Download callback that puts a loaded icon on the start side of a TextView, square at the
 * layout's icon size, only when the view's tag still matches the URL; on failure it shows the
 * default login_ic_hp_nor icon instead.
 */
package com.quavovo.hsing.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.image2.ImageLoaderStrategy;

import kotlin.jvm.internal.Intrinsics;

public final class WorksKRoomImageCallback implements ImageLoaderStrategy.DownloadListener {
    final WorksKRoomLayout layout;
    final TextView textView;

    WorksKRoomImageCallback(WorksKRoomLayout layout, TextView textView) {
        this.layout = layout;
        this.textView = textView;
    }

    @Override
    public void onDownloadStart(String url) {
    }

    @Override
    public void onDownloadComplete(Bitmap bitmap, String url) {
        // A null bitmap throws here, before the tag check.
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        if (textView.getTag().toString().equals(url)) {
            Drawable icoDrawable = new BitmapDrawable(layout.getResources(),
                    bitmap);
            icoDrawable.setBounds(0, 0, WorksKRoomLayout.getIconSize(layout), WorksKRoomLayout.getIconSize(layout));
            textView.setCompoundDrawablesRelative(icoDrawable, null, null, null);
        }
    }

    @Override
    public void onDownloadFailed(String url) {
        // A null URL always falls back to the default icon; a non-null one does so only if it
        // still matches the tag.
        if (url != null && !textView.getTag().toString().equals(url)) {
            return;
        }
        Drawable icoDrawable = layout.getResources().getDrawable(
                R.drawable.login_ic_hp_nor);
        icoDrawable.setBounds(0, 0, WorksKRoomLayout.getIconSize(layout), WorksKRoomLayout.getIconSize(layout));
        textView.setCompoundDrawablesRelative(icoDrawable, null, null, null);
    }
}
