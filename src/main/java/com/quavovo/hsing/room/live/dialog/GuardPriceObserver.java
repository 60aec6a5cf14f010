/*
 * Copies a price lookup into the guard star dialog. On a usable result the coin count and expiry
 * time come from the GuardPrice payload; on a null, failed or empty result both reset to zero.
 * refreshCoinInfo runs in every case, so the shown price always follows the last emission.
 */
package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.GuardPrice;

final class GuardPriceObserver implements Observer<Resource<GuardPrice>> {
    final GuardStarDialog dialog;

    @Override
    public final void onChanged(Resource<GuardPrice> resource) {
        Object data;
        // The assignment inside the condition reads data only after the null and failure checks;
        // any of the three failing takes the zero branch.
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

            // Unboxes directly, so a payload must carry a price; the same holds for the expire
            // time below.
            target.setCoinCount(priceValue.intValue());
            target = this.dialog;
            GuardPrice currentPrice = resource.data;
            if (currentPrice != null) {
                expireTime = currentPrice.getExpire_time();
            }

            target.setExpireTime(expireTime.longValue());
        } else {
            // Expiry is reset before the count, and both before the refresh, so the refresh never
            // sees half-updated values.
            this.dialog.setExpireTime(0L);
            this.dialog.setCoinCount(0);
        }

        this.dialog.refreshCoinInfo();
    }

    GuardPriceObserver(GuardStarDialog dialog) {
        this.dialog = dialog;
    }
}
