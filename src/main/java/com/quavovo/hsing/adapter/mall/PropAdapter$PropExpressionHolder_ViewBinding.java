/*
 * Looks up the twelve row views of a PropExpressionHolder in its inflated row, stores them in the
 * holder, and later clears them. ButterKnife.bind in the holder's constructor finds this class by
 * the holder's binary name plus the _ViewBinding suffix and passes in the holder and row view.
 * unbind may be called once; it nulls the target reference so that a second call fails.
 */
package com.quavovo.hsing.adapter.mall;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;

public class PropAdapter$PropExpressionHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; null once unbind has run.
   */
  private PropAdapter.PropExpressionHolder target;

  /**
   * Each lookup throws IllegalStateException that names the field if the ID is absent from
   * item_prop_expression or the view is not of the listed class.
   */
  public PropAdapter$PropExpressionHolder_ViewBinding(PropAdapter.PropExpressionHolder target, View source) {
    this.target = target;

    target.mIvLeftTime = Utils.findRequiredViewAsType(source, R.id.iv_left_time, "field 'mIvLeftTime'", ImageView.class);
    target.mTvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'mTvLeftTime'", HSingTextXView.class);
    target.mIvPropUsing = Utils.findRequiredViewAsType(source, R.id.iv_prop_using, "field 'mIvPropUsing'", ImageView.class);
    // Here the new tag must be an HSingTextXView, while the other holder kinds accept any TextView
    // for this ID.
    target.mTvPropExpressionNew = Utils.findRequiredViewAsType(source, R.id.tv_prop_expression_new, "field 'mTvPropExpressionNew'", HSingTextXView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", HSingTextXView.class);
    target.mIvExpression = Utils.findRequiredViewAsType(source, R.id.iv_expression, "field 'mIvExpression'", ImageView.class);
    target.mTvPropName = Utils.findRequiredViewAsType(source, R.id.tv_prop_name, "field 'mTvPropName'", HSingTextXView.class);
    // The left-time container is bound only for expression rows; the adapter reads the icon and
    // text inside it instead.
    target.mClLeftTime = Utils.findRequiredViewAsType(source, R.id.cl_left_time, "field 'mClLeftTime'", ConstraintLayout.class);
    target.mTvPropDesc = Utils.findRequiredViewAsType(source, R.id.tv_prop_desc, "field 'mTvPropDesc'", HSingTextXView.class);
    target.mIvCoinCenter = Utils.findRequiredViewAsType(source, R.id.iv_coin_center, "field 'mIvCoinCenter'", ImageView.class);
    target.mRlPropCenterCoin = Utils.findRequiredViewAsType(source, R.id.rl_prop_center_coin, "field 'mRlPropCenterCoin'", RelativeLayout.class);
    target.mTvCoinPrice = Utils.findRequiredViewAsType(source, R.id.tv_coin_price, "field 'mTvCoinPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    PropAdapter.PropExpressionHolder target = this.target;
    // Throws on a repeated unbind instead of clearing the holder a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases each view reference so the holder no longer keeps the row's views reachable.
    target.mIvLeftTime = null;
    target.mTvLeftTime = null;
    target.mIvPropUsing = null;
    target.mTvPropExpressionNew = null;
    target.mTvStatus = null;
    target.mIvExpression = null;
    target.mTvPropName = null;
    target.mClLeftTime = null;
    target.mTvPropDesc = null;
    target.mIvCoinCenter = null;
    target.mRlPropCenterCoin = null;
    target.mTvCoinPrice = null;
  }
}
