/*
 * Receives cover image results for WorkPlayerLayout: a bitmap is shown and the placeholder hidden
 * only if the cover view's tag_id_position tag still equals the loaded URL, so a late result for
 * another item is dropped; a null bitmap changes nothing.
 */
package com.quavovo.hsing.views;

import android.graphics.Bitmap;

import com.valtemex.hsing.R;
import com.quavovo.hsing.ui.util.CommonExtKt;

import kotlin.jvm.internal.Intrinsics;

public final class WorkPlayerImageListener implements WorkPlayerLayout.WeakCoverCallback.CoverCallback {
    final WorkPlayerLayout layout;

    WorkPlayerImageListener(WorkPlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSuccess(String url, Bitmap bitmap) {
        if (bitmap != null && Intrinsics.areEqual(WorkPlayerLayout.getCoverIv(layout)
                .getTag(R.id.tag_id_position), (Object) url)) {
            WorkPlayerLayout.getCoverIv(layout).setImageBitmap(bitmap);
            CommonExtKt.setGone(WorkPlayerLayout.getHolderView(layout));
        }
    }

    @Override
    public void onError(String url) {
        // Any error shows the placeholder, without the URL check used on success.
        CommonExtKt.setVisible(WorkPlayerLayout.getHolderView(layout));
    }
}
