/*
 * Runs once, just before the next draw of a message row's cherish nameplate view. It renders that
 * view into a bitmap drawable, stores the drawable in the LiveMsgAdapter's treasureDrawables under
 * the user's uid, and asks the adapter to bind the row again.
 */
package com.quavovo.hsing.room.live.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewTreeObserver;

import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.bean.LiveMsgItem;

// Caches a snapshot of the cherish nameplate view and rebinds the item if the holder still shows it.
class CherishNameplatePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final LRoomUserInfo userInfo;
    final LiveMsgAdapter.BaseViewHolder holder;
    final LiveMsgItem msgItem;
    final LiveMsgAdapter adapter;

    CherishNameplatePreDrawListener(LiveMsgAdapter adapter, LiveMsgAdapter.BaseViewHolder holder, LRoomUserInfo userInfo, LiveMsgItem msgItem) {
        this.adapter = adapter;
        this.holder = holder;
        this.userInfo = userInfo;
        this.msgItem = msgItem;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public boolean onPreDraw() {
        // The listener removes itself before anything else, so it acts on a single pre-draw pass
        // only.
        this.holder.cherishNameplate.getViewTreeObserver().removeOnPreDrawListener(this);
        this.holder.cherishNameplate.buildDrawingCache();
        Bitmap drawingCache = this.holder.cherishNameplate.getDrawingCache();
        // A null drawing cache, as for a view of zero width or height, stores nothing and skips
        // the rebind.
        if (drawingCache != null) {
            // The cache bitmap is copied as a mutable bitmap with the same config, so the stored
            // drawable doesn't share the view's own drawing cache.
            BitmapDrawable bitmapDrawable = new BitmapDrawable(this.adapter.context.getResources(), drawingCache.copy(drawingCache.getConfig(), true));
            // Bounds match the intrinsic size; for example, a 120 by 40 snapshot gets bounds 0, 0,
            // 120, 40.
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
            this.adapter.treasureDrawables.put(this.userInfo.getUid(), bitmapDrawable);
            // Reference comparison: if the holder was recycled for another message in the
            // meantime, the snapshot stays cached but that row is left alone.
            if (this.holder.item == this.msgItem) {
                this.adapter.bind(this.holder, this.msgItem);
            }
        }
        // Returning true lets the pending draw go ahead.
        return true;
    }
}
