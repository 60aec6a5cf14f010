/*
 * Looks up the ten row views of a PropCarHolder in its inflated row, stores them in the holder,
 * and later clears them. ButterKnife.bind in the holder's constructor finds this class by the
 * holder's binary name plus the _ViewBinding suffix and passes the holder and row view to the
 * constructor. unbind may run only once, because the cleared target reference is what marks the
 * binding as used.
 */
package com.quavovo.hsing.adapter.mall;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;

public class PropAdapter$PropCarHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private PropAdapter.PropCarHolder target;

  /**
   * Each lookup searches source by ID and casts the result to the listed class. A missing view or
   * a view of another type throws IllegalStateException, and the message names the field from the
   * quoted description, so the item_prop_car layout must contain all ten IDs.
   */
  public PropAdapter$PropCarHolder_ViewBinding(PropAdapter.PropCarHolder target, View source) {
    this.target = target;

    target.mIvPropUsing = Utils.findRequiredViewAsType(source, R.id.iv_prop_using, "field 'mIvPropUsing'", ImageView.class);
    target.mIvCar = Utils.findRequiredViewAsType(source, R.id.iv_car, "field 'mIvCar'", ImageView.class);
    target.mTvPropName = Utils.findRequiredViewAsType(source, R.id.tv_prop_name, "field 'mTvPropName'", HSingTextXView.class);
    target.mIvCoinCenter = Utils.findRequiredViewAsType(source, R.id.iv_coin_center, "field 'mIvCoinCenter'", ImageView.class);
    target.mTvCoinPrice = Utils.findRequiredViewAsType(source, R.id.tv_coin_price, "field 'mTvCoinPrice'", TextView.class);
    target.mRlPropCenterCoin = Utils.findRequiredViewAsType(source, R.id.rl_prop_center_coin, "field 'mRlPropCenterCoin'", RelativeLayout.class);
    target.mIvLeftTime = Utils.findRequiredViewAsType(source, R.id.iv_left_time, "field 'mIvLeftTime'", ImageView.class);
    target.mTvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'mTvLeftTime'", HSingTextXView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", HSingTextXView.class);
    target.mTvPropExpressionNew = Utils.findRequiredViewAsType(source, R.id.tv_prop_expression_new, "field 'mTvPropExpressionNew'", TextView.class);
  }

  @Override
  public void unbind() {
    PropAdapter.PropCarHolder target = this.target;
    // A second unbind fails here instead of silently clearing fields of a holder that may have
    // been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the holder's references to the row views so they are no longer reachable through it.
    target.mIvPropUsing = null;
    target.mIvCar = null;
    target.mTvPropName = null;
    target.mIvCoinCenter = null;
    target.mTvCoinPrice = null;
    target.mRlPropCenterCoin = null;
    target.mIvLeftTime = null;
    target.mTvLeftTime = null;
    target.mTvStatus = null;
    target.mTvPropExpressionNew = null;
  }
}
