package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.GuardPrice;

/**
 * Stores the guard price and expiry time from a price response, then refreshes the coin info.
 */
final class GuardPriceObserver implements Observer<Resource<GuardPrice>> {
    final GuardStarDialog dialog;

    @Override
    public final void onChanged(Resource<GuardPrice> resource) {
        Object data;
        // A null, failed or data-less response resets both values to 0, so no earlier price is
        // kept.
        if (resource != null && !resource.getFailed() && (data = resource.data) != null) {
            GuardStarDialog target = this.dialog;
            GuardPrice price = (GuardPrice) data;
            Long expireTime = null;
            Integer priceValue;
            if (price != null) {
                priceValue = price.getPrice();
            } else {
                priceValue = null;
            }

            GuardStarDialog.setGuardPrice(target, priceValue.intValue());
            target = this.dialog;
            GuardPrice currentPrice = resource.data;
            if (currentPrice != null) {
                expireTime = currentPrice.getExpire_time();
            }

            GuardStarDialog.setExpireTime(target, expireTime.longValue());
        } else {
            GuardStarDialog.setExpireTime(this.dialog, 0L);
            GuardStarDialog.setGuardPrice(this.dialog, 0);
        }

        // Runs on both paths, so the coin info always reflects the values just stored.
        GuardStarDialog.refreshCoinInfo(this.dialog);
    }

    GuardPriceObserver(GuardStarDialog dialog) {
        this.dialog = dialog;
    }
}
