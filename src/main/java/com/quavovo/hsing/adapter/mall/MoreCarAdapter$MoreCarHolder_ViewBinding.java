/*
 * Stores the views of a car row in the holder's fields, looking each one up by id, and nulls them
 * on unbind. ButterKnife.bind in the holder constructor creates it.
 */
package com.quavovo.hsing.adapter.mall;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;

public class MoreCarAdapter$MoreCarHolder_ViewBinding implements Unbinder {
  private MoreCarAdapter.MoreCarHolder target;

  public MoreCarAdapter$MoreCarHolder_ViewBinding(MoreCarAdapter.MoreCarHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the row has no view with that id, or if the view cannot be cast to the
    // given class.
    target.tvCarTag = Utils.findRequiredViewAsType(source, R.id.tv_car_tag, "field 'tvCarTag'", HSingTextXView.class);
    target.ivCar = Utils.findRequiredViewAsType(source, R.id.iv_car, "field 'ivCar'", ImageView.class);
    target.tvCarName = Utils.findRequiredViewAsType(source, R.id.tv_car_name, "field 'tvCarName'", HSingTextXView.class);
    target.tvCarCharm = Utils.findRequiredViewAsType(source, R.id.tv_car_charm, "field 'tvCarCharm'", HSingTextXView.class);
    target.clSuperCarBg = Utils.findRequiredViewAsType(source, R.id.cl_super_car_bg, "field 'clSuperCarBg'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    MoreCarAdapter.MoreCarHolder target = this.target;
    // Unbinding twice throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the holder's references to the row views.
    target.tvCarTag = null;
    target.ivCar = null;
    target.tvCarName = null;
    target.tvCarCharm = null;
    target.clSuperCarBg = null;
  }
}
