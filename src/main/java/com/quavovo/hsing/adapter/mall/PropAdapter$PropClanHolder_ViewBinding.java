/*
 * Looks up the seventeen row views of a PropClanHolder in its inflated row, stores them in the
 * holder, and later clears them. ButterKnife.bind in the holder's constructor finds this class by
 * the holder's binary name plus the _ViewBinding suffix and calls the constructor. Two of the
 * views are kept as plain View with no cast, while all the others are cast to the widget class of
 * their field. unbind works once, because it clears the target reference that it checks first.
 */
package com.quavovo.hsing.adapter.mall;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.RoundImageView1;

public class PropAdapter$PropClanHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; null after unbind, which marks this binding as used.
   */
  private PropAdapter.PropClanHolder target;

  /**
   * A missing ID or a view of the wrong class throws IllegalStateException that names the field,
   * so item_prop_clan must provide every ID listed here, including the two divider-style views and
   * the unlock level frame.
   */
  public PropAdapter$PropClanHolder_ViewBinding(PropAdapter.PropClanHolder target, View source) {
    this.target = target;

    target.mIvPropUsing = Utils.findRequiredViewAsType(source, R.id.iv_prop_using, "field 'mIvPropUsing'", ImageView.class);
    target.rivClanBackground = Utils.findRequiredViewAsType(source, R.id.riv_clan_background, "field 'rivClanBackground'", RoundImageView1.class);
    target.rivClanMask = Utils.findRequiredViewAsType(source, R.id.riv_clan_mask, "field 'rivClanMask'", RoundImageView1.class);
    target.tvUnLockLevel = Utils.findRequiredViewAsType(source, R.id.tv_un_lock_level, "field 'tvUnLockLevel'", HSingTextXView.class);
    target.flClanUnLockLevel = Utils.findRequiredViewAsType(source, R.id.fl_clan_un_lock_level, "field 'flClanUnLockLevel'", FrameLayout.class);
    // findRequiredView only checks that the view exists and does no cast, which matches the plain
    // View type of viewInfoTop.
    target.viewInfoTop = Utils.findRequiredView(source, R.id.view_info_top, "field 'viewInfoTop'");
    target.tvPropName = Utils.findRequiredViewAsType(source, R.id.tv_prop_name, "field 'tvPropName'", TextView.class);
    target.ivCoinCenter = Utils.findRequiredViewAsType(source, R.id.iv_coin_center, "field 'ivCoinCenter'", ImageView.class);
    target.tvCoinPrice = Utils.findRequiredViewAsType(source, R.id.tv_coin_price, "field 'tvCoinPrice'", TextView.class);
    target.rlPropCenterCoin = Utils.findRequiredViewAsType(source, R.id.rl_prop_center_coin, "field 'rlPropCenterCoin'", RelativeLayout.class);
    target.viewInfoBottom = Utils.findRequiredView(source, R.id.view_info_bottom, "field 'viewInfoBottom'");
    // The field is a ConstraintLayout despite its ll prefix, so the layout's view with this ID
    // must be a ConstraintLayout or binding fails.
    target.llPropCenterCoin = Utils.findRequiredViewAsType(source, R.id.ll_prop_center_coin, "field 'llPropCenterCoin'", ConstraintLayout.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", HSingTextXView.class);
    target.ivLeftTime = Utils.findRequiredViewAsType(source, R.id.iv_left_time, "field 'ivLeftTime'", ImageView.class);
    target.tvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_left_time, "field 'tvLeftTime'", HSingTextXView.class);
    target.tvPropExpressionNew = Utils.findRequiredViewAsType(source, R.id.tv_prop_expression_new, "field 'tvPropExpressionNew'", TextView.class);
    target.tvUseClanBg = Utils.findRequiredViewAsType(source, R.id.tv_use_clan_bg, "field 'tvUseClanBg'", HSingTextXView.class);
  }

  @Override
  public void unbind() {
    PropAdapter.PropClanHolder target = this.target;
    // A second unbind throws here, before any field of a possibly rebound holder is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all seventeen references, in the same order in which they were bound.
    target.mIvPropUsing = null;
    target.rivClanBackground = null;
    target.rivClanMask = null;
    target.tvUnLockLevel = null;
    target.flClanUnLockLevel = null;
    target.viewInfoTop = null;
    target.tvPropName = null;
    target.ivCoinCenter = null;
    target.tvCoinPrice = null;
    target.rlPropCenterCoin = null;
    target.viewInfoBottom = null;
    target.llPropCenterCoin = null;
    target.tvStatus = null;
    target.ivLeftTime = null;
    target.tvLeftTime = null;
    target.tvPropExpressionNew = null;
    target.tvUseClanBg = null;
  }
}
