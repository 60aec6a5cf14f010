/*
 * Fades the top edge of the message list. onDraw opens an offscreen layer before the items are
 * drawn; onDrawOver masks that layer with the gradient and composites it back.
 */
package com.quavovo.hsing.room.kroom;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.recyclerview.widget.RecyclerView;

class FadeEdgeItemDecoration extends RecyclerView.ItemDecoration {
    final KRoomMsgView msgView;
    final LinearGradient gradient;

    FadeEdgeItemDecoration(KRoomMsgView msgView, LinearGradient gradient) {
        this.msgView = msgView;
        this.gradient = gradient;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The save count is kept in msgView.scrollOffset so onDrawOver can restore exactly this
        // layer.
        msgView.scrollOffset = c.saveLayer(
                0,
                0,
                parent.getWidth(),
                parent.getHeight(),
                msgView.mPaint,
                Canvas.ALL_SAVE_FLAG);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // DST_IN keeps item pixels only as opaque as the gradient over the top gradientHeight
        // pixels. The xfermode is cleared afterwards so other draws with mPaint blend normally.
        msgView.mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        msgView.mPaint.setShader(gradient);
        c.drawRect(0,0, parent.getRight(), msgView.gradientHeight, msgView.mPaint);
        msgView.mPaint.setXfermode(null);
        c.restoreToCount(msgView.scrollOffset);
    }
}
