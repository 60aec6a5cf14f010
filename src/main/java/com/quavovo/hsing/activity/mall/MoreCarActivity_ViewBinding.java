/*
 * Connects MoreCarActivity's eight view fields to views in its layout and clears them again. The
 * constructor finds each id under the source view and writes it into the matching field of the
 * activity. It fails at once if a required view is missing or is not of the expected class. unbind
 * sets the same fields to null and may run only once. Field names and ids differ in places:
 * mClCharm comes from cl_charm, and tvCharmValue comes from tv_charm_vale.
 */
package com.quavovo.hsing.activity.mall;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import butterknife.internal.Utils;

public class MoreCarActivity_ViewBinding implements Unbinder {
    private MoreCarActivity target;

    public MoreCarActivity_ViewBinding(MoreCarActivity target, View source) {
        this.target = target;

        target.tvSuperCar = Utils.findRequiredViewAsType(source, R.id.tv_super_car, "field 'tvSuperCar'", HSingTextXView.class);
        target.tvSuperCarDesc = Utils.findRequiredViewAsType(source, R.id.tv_super_car_desc, "field 'tvSuperCarDesc'", HSingTextXView.class);
        target.rvSuperCar = Utils.findRequiredViewAsType(source, R.id.rv_super_car, "field 'rvSuperCar'", RecyclerView.class);
        target.ndvSuperCar = Utils.findRequiredViewAsType(source, R.id.ndv_super_car, "field 'ndvSuperCar'", NoDataView2.class);
        target.ldvSuperCar = Utils.findRequiredViewAsType(source, R.id.ldv_super_car, "field 'ldvSuperCar'", LoadingDialogView.class);
        // The id is spelled tv_charm_vale in the layout, so renaming the id there means changing
        // it here too.
        target.tvCharmValue = Utils.findRequiredViewAsType(source, R.id.tv_charm_vale, "field 'tvCharmValue'", HSingTextXView.class);
        target.mClCharm = Utils.findRequiredViewAsType(source, R.id.cl_charm, "field 'mClCharm'", ConstraintLayout.class);
        target.tvCharmTitle = Utils.findRequiredViewAsType(source, R.id.tv_charm_title, "field 'tvCharmTitle'", HSingTextXView.class);
    }

    @Override
    public void unbind() {
        MoreCarActivity target = this.target;
        // The first unbind sets target to null, so a repeat call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSuperCar = null;
        target.tvSuperCarDesc = null;
        target.rvSuperCar = null;
        target.ndvSuperCar = null;
        target.ldvSuperCar = null;
        target.tvCharmValue = null;
        target.mClCharm = null;
        target.tvCharmTitle = null;
    }
}
