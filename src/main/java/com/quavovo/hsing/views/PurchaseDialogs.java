/*
 * Static pass-throughs that give the song page its own names for three BuyDialogFactory dialogs,
 * each returning the factory's TipDialog unchanged.
 */
package com.quavovo.hsing.views;

import android.content.Context;

/**
 * The song page's names for BuyDialogFactory's dialogs.
 */
public final class PurchaseDialogs {
    /**
     * Private so the class is only used through its static methods.
     */
    private PurchaseDialogs() {
    }

    /**
     * Every argument goes to createConfirmDialog in the same order.
     */
    public static TipDialog createSureDialog(Context context, int messageRes, int payType, int musicId, int position, int fromType) {
        return BuyDialogFactory.createConfirmDialog(context, messageRes, payType, musicId, position, fromType);
    }

    /** Not enough coins. */
    public static TipDialog createInsufficientDialog(Context context) {
        return BuyDialogFactory.createNoCoinDialog(context);
    }

    /** No music ticket: recharge. */
    public static TipDialog createRechargeDialog(Context context) {
        return BuyDialogFactory.createNoTicketDialog(context);
    }
}
