/*
 * Confirmation callback for sending a gift. It stores the room id, gift type, amount and duration
 * given at construction. On any selection it shows the default loading dialog, passes those four
 * values to ListenerManager's submitRequest, and then cancels the confirm dialog.
 */
package com.quavovo.hsing.views;

import android.content.Context;

import com.valtemex.hsing.R;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ListenerManager;

final class GiftConfirmCallback implements ItemSelectListener {
    final int amount;
    final Context context;
    final int duration;
    final int giftType;
    final int kroomId;

    GiftConfirmCallback(Context context, int kroomId, int giftType, int amount, int duration) {
        this.context = context;
        this.kroomId = kroomId;
        this.giftType = giftType;
        this.amount = amount;
        this.duration = duration;
    }

    @Override
    public void onSelect(CustomDialog dialog, int selected) {
        // The selected index is ignored, so every item of the confirm dialog submits the same
        // request.
        DialogHelper.showDefault(this.context, R.string.loading);
        ListenerManager.getInstance().submitRequest(this.kroomId, this.giftType, this.amount, this.duration);
        dialog.cancel();
    }
}
