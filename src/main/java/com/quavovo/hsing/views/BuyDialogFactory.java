package com.quavovo.hsing.views;

import android.content.Context;
import android.view.Gravity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ListenerManager;
import com.quavovo.hsing.utils.ResourceHelper;

/**
 * The dialogs of buying a VIP song: confirm the purchase (with coins, payType 1, or a music ticket,
 * payType 2; "confirm" sends ListenerManager.submitRequest, whose answer reaches the
 * VipSongCallbacks with position and fromType), and the dead ends (no coins, no ticket) that offer
 * the wallet.
 */
public final class BuyDialogFactory {
    private BuyDialogFactory() {
    }

    public static TipDialog createConfirmDialog(Context context, int messageRes, final int payType, final int musicId,
                                                final int position, final int fromType) {
        TipDialog dialog = new TipDialog(context);
        dialog.setGravity(Gravity.CENTER);
        dialog.setMessage(ResourceHelper.getInstance().getString(messageRes));
        dialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), (d, which) -> d.dismiss());
        dialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), (d, which) -> {
            d.dismiss();
            ListenerManager.getInstance().submitRequest(musicId, payType, position, fromType);
        });
        return dialog;
    }

    /** Not enough coins: the wallet can be opened on its coin tab. */
    public static TipDialog createNoCoinDialog(Context context) {
        return createWalletDialog(context, R.string.coin_not_enough);
    }

    /** No music ticket left. */
    public static TipDialog createNoTicketDialog(Context context) {
        return createWalletDialog(context, R.string.no_insing_ticket);
    }

    private static TipDialog createWalletDialog(final Context context, int messageRes) {
        TipDialog dialog = new TipDialog(context);
        dialog.setGravity(Gravity.CENTER);
        dialog.setMessage(ResourceHelper.getInstance().getString(messageRes));
        dialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel), (d, which) -> d.dismiss());
        dialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.go_to_charge), (d, which) -> {
            d.dismiss();
            ActivityLauncher.startWallet(context, 0, "其他", null);
        });
        return dialog;
    }
}
