/*
 * Looks up the emoticon image and name views in an expression row, stores them in the holder, and
 * nulls both on unbind. ButterKnife.bind in the holder constructor creates it.
 */
package com.quavovo.hsing.adapter.mall;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;

public class PropExpressionItemAdapter$PropExpressionHolder_ViewBinding implements Unbinder {
  private PropExpressionItemAdapter.PropExpressionHolder target;

  public PropExpressionItemAdapter$PropExpressionHolder_ViewBinding(
      PropExpressionItemAdapter.PropExpressionHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row has no view with that id, or if the view cannot be cast to the
    // given class.
    target.mIvExpressionItem = Utils.findRequiredViewAsType(source, R.id.iv_expression_item, "field 'mIvExpressionItem'", ImageView.class);
    target.mTvPropExpressionName = Utils.findRequiredViewAsType(source, R.id.tv_prop_expression_name, "field 'mTvPropExpressionName'", HSingTextXView.class);
  }

  @Override
  public void unbind() {
    PropExpressionItemAdapter.PropExpressionHolder target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvExpressionItem = null;
    target.mTvPropExpressionName = null;
  }
}
