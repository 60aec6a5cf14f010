package com.quavovo.hsing.adapter;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * The lottery creator's nick in a room's lottery result message: gold and bold.
 */
final class LotteryCreatorSpan extends CharacterStyle {
    private static final int GOLD = Color.parseColor("#FFFFDA97");
    final KRoomMsgAdapter adapter;

    LotteryCreatorSpan(KRoomMsgAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(GOLD);
        paint.setFakeBoldText(true);
    }
}
