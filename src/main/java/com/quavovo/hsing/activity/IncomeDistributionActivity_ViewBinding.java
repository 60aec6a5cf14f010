/*
 * Attaches IncomeDistributionActivity's view fields to views found in a source view and sends
 * clicks on three of them through listener objects; unbind undoes all of this. The constructor
 * fills six fields, and iv_next, tv_ratio_value and cl_ratio each get their own listener. Those
 * three views are also kept in this binding so unbind can remove the listeners after the target's
 * fields are cleared.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;

/**
 * Binds views and listeners for the IncomeDistributionActivity.
 */
public class IncomeDistributionActivity_ViewBinding implements Unbinder {

    /**
     * Target activity.
     */
    private IncomeDistributionActivity target;

    /**
     * View bound to iv_next.
     */
    private View ivNextView;

    /**
     * View bound to tv_ratio_value.
     */
    private View tvRatioView;

    /**
     * View bound to cl_ratio.
     */
    private View clRatioView;

    /**
     * The source view must already hold the inflated activity layout.
     */
    public IncomeDistributionActivity_ViewBinding(IncomeDistributionActivity target, View source) {
        this.target = target;
        target.mRealToolBar = Utils.findRequiredViewAsType(source, R.id.real_tool_bar, "field 'mRealToolBar'", Toolbar.class);
        target.mToolBarLine = Utils.findRequiredView(source, R.id.tool_bar_line, "field 'mToolBarLine'");
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", LinearLayout.class);
        View view;
        // Butter Knife's findRequiredView throws when the id is absent, so the layout must contain
        // every bound id; the description string appears in that error.
        view = Utils.findRequiredView(source, R.id.iv_next, "field 'mIvNext' and method 'onViewClicked'");
        target.mIvNext = Utils.castView(view, R.id.iv_next, "field 'mIvNext'", ImageView.class);
        ivNextView = view;
        view.setOnClickListener(new IncomeDistributionNextClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.tv_ratio_value, "field 'mTvRatioValue' and method 'onViewClicked'");
        target.mTvRatioValue = Utils.castView(view, R.id.tv_ratio_value, "field 'mTvRatioValue'", HSingTextXView.class);
        tvRatioView = view;
        view.setOnClickListener(new IncomeDistributionRatioValueClickListener(this, target));
        view = Utils.findRequiredView(source, R.id.cl_ratio, "field 'mClRatio' and method 'onViewClicked'");
        target.mClRatio = Utils.castView(view, R.id.cl_ratio, "field 'mClRatio'", ConstraintLayout.class);
        clRatioView = view;
        view.setOnClickListener(new IncomeDistributionRatioClickListener(this, target));
    }

    @Override
    public void unbind() {
        IncomeDistributionActivity target = this.target;
        // The target is cleared first, so a second unbind call throws instead of touching views
        // that are already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRealToolBar = null;
        target.mToolBarLine = null;
        target.mToolBar = null;
        target.mIvNext = null;
        target.mTvRatioValue = null;
        target.mClRatio = null;

        // Listeners are removed through the views held here, because the target's fields were just
        // set to null.
        ivNextView.setOnClickListener(null);
        ivNextView = null;

        tvRatioView.setOnClickListener(null);
        tvRatioView = null;

        clRatioView.setOnClickListener(null);
        clRatioView = null;
    }
}
