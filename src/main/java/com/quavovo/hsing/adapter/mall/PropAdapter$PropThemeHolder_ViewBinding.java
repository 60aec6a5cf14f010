/*
 * Looks up the ten row views of a PropThemeHolder in its inflated row, stores them in the holder,
 * and later clears them. ButterKnife.bind in the holder's constructor finds this class by the
 * holder's binary name plus the _ViewBinding suffix and calls the constructor with the holder and
 * row view. unbind works only once, because the target reference it checks is nulled on the first
 * call.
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

public class PropAdapter$PropThemeHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; null after unbind.
   */
  private PropAdapter.PropThemeHolder target;

  /**
   * A missing ID or a wrong view class in item_prop_theme throws IllegalStateException that names
   * the field; riv_theme must be a RoundImageView1 because the adapter loads the preview into it.
   */
  public PropAdapter$PropThemeHolder_ViewBinding(PropAdapter.PropThemeHolder target, View source) {
    this.target = target;

    target.mIvPropUsing = Utils.findRequiredViewAsType(source, R.id.iv_prop_using, "field 'mIvPropUsing'", ImageView.class);
    target.rivTheme = Utils.findRequiredViewAsType(source, R.id.riv_theme, "field 'rivTheme'", RoundImageView1.class);
    target.mTvPropName = Utils.findRequiredViewAsType(source, R.id.tv_prop_name, "field 'mTvPropName'", TextView.class);
    target.mIvCoinCenter = Utils.findRequiredViewAsType(source, R.id.iv_coin_center, "field 'mIvCoinCenter'", ImageView.class);
    target.mRlPropCenterCoin = Utils.findRequiredViewAsType(source, R.id.rl_prop_center_coin, "field 'mRlPropCenterCoin'", RelativeLayout.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", HSingTextXView.class);
    target.mIvLeftTime = Utils.findRequiredViewAsType(source, R.id.iv_left_time, "field 'mIvLeftTime'", ImageView.class);
    target.mTvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'mTvLeftTime'", HSingTextXView.class);
    target.mTvPropExpressionNew = Utils.findRequiredViewAsType(source, R.id.tv_prop_expression_new, "field 'mTvPropExpressionNew'", TextView.class);
    // The price text is looked up last here, but lookup order does not matter because each field
    // is independent.
    target.mTvCoinPrice = Utils.findRequiredViewAsType(source, R.id.tv_coin_price, "field 'mTvCoinPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    PropAdapter.PropThemeHolder target = this.target;
    // A second unbind is rejected before any field is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the holder's references to all ten views.
    target.mIvPropUsing = null;
    target.rivTheme = null;
    target.mTvPropName = null;
    target.mIvCoinCenter = null;
    target.mRlPropCenterCoin = null;
    target.mTvStatus = null;
    target.mIvLeftTime = null;
    target.mTvLeftTime = null;
    target.mTvPropExpressionNew = null;
    target.mTvCoinPrice = null;
  }
}
