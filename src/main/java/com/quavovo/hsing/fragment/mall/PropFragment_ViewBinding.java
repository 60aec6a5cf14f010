/*
 * Looks up each of PropFragment's seven view fields by id in the inflated layout and casts it to
 * the field's type; ButterKnife.bind in onCreateView creates this binder, and onDestroyView calls
 * unbind to clear the fields again.
 */
package com.quavovo.hsing.fragment.mall;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.AutoScrollViewPager;
import com.quavovo.hsing.views.CirclePageIndicator;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.NoDataView2;

public class PropFragment_ViewBinding implements Unbinder {

    private PropFragment target;

    public PropFragment_ViewBinding(PropFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.mAdsViewpager = Utils.findRequiredViewAsType(source, R.id.ads_viewpager, "field 'mAdsViewpager'", AutoScrollViewPager.class);
        target.mClPropCenterBanner = Utils.findRequiredViewAsType(source, R.id.cl_prop_center_banner, "field 'mClPropCenterBanner'", ConstraintLayout.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
        target.mTvPropTips = Utils.findRequiredViewAsType(source, R.id.tv_prop_tips, "field 'mTvPropTips'", HSingTextXView.class);
        target.mRvProp = Utils.findRequiredViewAsType(source, R.id.rv_prop, "field 'mRvProp'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", HSingSwipeRefreshLayout.class);
        target.mNoDataView = Utils.findRequiredViewAsType(source, R.id.no_data_view, "field 'mNoDataView'", NoDataView2.class);
    }

    @Override
    public void unbind() {
        // Drops the fragment reference and clears the view fields set in the constructor.
        PropFragment target = this.target;
        // A repeated call finds target already cleared and returns at once, so calling unbind
        // twice is harmless.
        if (target == null) return;
        this.target = null;

        target.mAdsViewpager = null;
        target.mClPropCenterBanner = null;
        target.mIndicator = null;
        target.mTvPropTips = null;
        target.mRvProp = null;
        target.mRefreshLayout = null;
        target.mNoDataView = null;
    }

}
