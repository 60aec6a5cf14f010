/*
 * Looks up the eleven row views of a PropTireHolder in its inflated row, stores them in the
 * holder, and later clears them. ButterKnife.bind in the holder's constructor finds this class by
 * the holder's binary name plus the _ViewBinding suffix and calls the constructor with the holder
 * and row view. unbind works once, because it nulls the target reference that it first checks.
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
import com.quavovo.hsing.views.RoundImageView1;

public class PropAdapter$PropTireHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; null after unbind, marking this binding as used.
   */
  private PropAdapter.PropTireHolder target;

  /**
   * Each view is required: a missing ID or a wrong class in item_prop_tire throws
   * IllegalStateException that names the field from the quoted description.
   */
  public PropAdapter$PropTireHolder_ViewBinding(PropAdapter.PropTireHolder target, View source) {
    this.target = target;

    target.mIvPropUsing = Utils.findRequiredViewAsType(source, R.id.iv_prop_using, "field 'mIvPropUsing'", ImageView.class);
    // The tire preview is a plain ImageView, while the avatar drawn inside it must be a
    // RoundImageView1.
    target.ivTire = Utils.findRequiredViewAsType(source, R.id.iv_tire, "field 'ivTire'", ImageView.class);
    target.ivTireAvatar = Utils.findRequiredViewAsType(source, R.id.iv_tire_avatar, "field 'ivTireAvatar'", RoundImageView1.class);
    target.tvPropName = Utils.findRequiredViewAsType(source, R.id.tv_prop_name, "field 'tvPropName'", HSingTextXView.class);
    target.ivCoinCenter = Utils.findRequiredViewAsType(source, R.id.iv_coin_center, "field 'ivCoinCenter'", ImageView.class);
    target.tvCoinPrice = Utils.findRequiredViewAsType(source, R.id.tv_coin_price, "field 'tvCoinPrice'", TextView.class);
    target.rlPropCenterCoin = Utils.findRequiredViewAsType(source, R.id.rl_prop_center_coin, "field 'rlPropCenterCoin'", RelativeLayout.class);
    target.ivLeftTime = Utils.findRequiredViewAsType(source, R.id.iv_left_time, "field 'ivLeftTime'", ImageView.class);
    target.tvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'tvLeftTime'", HSingTextXView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", HSingTextXView.class);
    target.tvPropExpressionNew = Utils.findRequiredViewAsType(source, R.id.tv_prop_expression_new, "field 'tvPropExpressionNew'", TextView.class);
  }

  @Override
  public void unbind() {
    PropAdapter.PropTireHolder target = this.target;
    // A repeated unbind throws instead of clearing a holder that may be bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases all eleven view references, in binding order.
    target.mIvPropUsing = null;
    target.ivTire = null;
    target.ivTireAvatar = null;
    target.tvPropName = null;
    target.ivCoinCenter = null;
    target.tvCoinPrice = null;
    target.rlPropCenterCoin = null;
    target.ivLeftTime = null;
    target.tvLeftTime = null;
    target.tvStatus = null;
    target.tvPropExpressionNew = null;
  }
}
