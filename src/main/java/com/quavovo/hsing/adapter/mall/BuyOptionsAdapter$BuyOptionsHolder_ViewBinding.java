/*
 * Binds the three price text views of a BuyOptionsAdapter row to the holder's fields and clears
 * them again on unbind.
 */
package com.quavovo.hsing.adapter.mall;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;

public class BuyOptionsAdapter$BuyOptionsHolder_ViewBinding implements Unbinder {
    private BuyOptionsAdapter.BuyOptionsHolder target;

    public BuyOptionsAdapter$BuyOptionsHolder_ViewBinding(BuyOptionsAdapter.BuyOptionsHolder target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the quoted field if the id is missing from the
        // row or the view is not a HSingTextXView.
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", HSingTextXView.class);
        target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", HSingTextXView.class);
        target.mTvPriceRight = Utils.findRequiredViewAsType(source, R.id.tv_price_right, "field 'mTvPriceRight'", HSingTextXView.class);
    }

    @Override
    public void unbind() {
        BuyOptionsAdapter.BuyOptionsHolder target = this.target;
        // A second unbind throws, because the first call has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTips = null;
        target.mTvPrice = null;
        target.mTvPriceRight = null;
    }
}
