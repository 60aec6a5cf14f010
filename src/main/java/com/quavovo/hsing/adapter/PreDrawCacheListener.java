/*
 * Turns a nameplate view into a cached drawable just before it is drawn. It snapshots the view's
 * drawing cache and stores a copy in the adapter's drawableCache under the user's uid. It then
 * binds the message again if the holder still shows the same item.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewTreeObserver;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;

class PreDrawCacheListener implements ViewTreeObserver.OnPreDrawListener {
    final KRoomMsgAdapter adapter;
    final KRoomMsgAdapter.BaseViewHolder holder;
    final KRoomUserInfo user;
    final MsgItem item;

    PreDrawCacheListener(KRoomMsgAdapter adapter, KRoomMsgAdapter.BaseViewHolder holder, KRoomUserInfo user, MsgItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.user = user;
        this.item = item;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the snapshot is taken once rather than on every frame.
        this.holder.nameplateView.getViewTreeObserver().removeOnPreDrawListener(this);
        this.holder.nameplateView.buildDrawingCache();
        Bitmap bitmap = this.holder.nameplateView.getDrawingCache();
        if (bitmap != null) {
            // Copied so the stored drawable owns its bitmap instead of sharing the view's cache.
            BitmapDrawable drawable = new BitmapDrawable(this.adapter.context.getResources(), bitmap.copy(bitmap.getConfig(), true));
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            this.adapter.drawableCache.put(this.user.getUid(), drawable);
            // Identity check, so a holder recycled for another message is not rebound with this
            // item.
            if (this.holder.boundItem == this.item) {
                this.adapter.bindMessage(this.holder, this.item);
            }
        }
        // Returning true lets the current drawing pass go ahead.
        return true;
    }
}
