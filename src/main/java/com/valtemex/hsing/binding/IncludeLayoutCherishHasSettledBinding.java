/*
 * Exposes the seventeen views of the include_layout_cherish_has_settled layout as final fields,
 * from avatar, nickname and progress SeekBar to a tab layout and a view pager. Unlike the other
 * look-ups, the first field is the root itself, cast to ConstraintLayout, while the rest are found
 * by id in the root's tree. Binding sets no values: invalidateAll marks the binding dirty and
 * requests a rebind, and executeBindings only clears that mark.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.views.CherishNameplateView;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.ShadowLayout;
import com.quavovo.hsing.views.SpaceTabLayout2;
import com.quavovo.hsing.views.UserNickTextView;
import com.valtemex.hsing.R;

/** Binding for layout/include_layout_cherish_has_settled.xml, written as the data-binding compiler would have generated it. */
public class IncludeLayoutCherishHasSettledBinding extends ViewDataBinding {
    public final ConstraintLayout clCherishHasSettled;
    public final ShadowLayout shadowLayout;
    public final HeadPortraitView hpCherishFans;
    public final UserNickTextView tvCherishFansNick;
    public final CherishNameplateView cherishNameplate;
    public final ImageView ivGuardStarMedal;
    public final TextView tvCherishFansTime;
    public final TextView tvCherishMonthContribute;
    public final TextView tvCherishFansAccompany;
    /**
     * Progress and maximum are not bound here; a level is shown by writing to this SeekBar and to
     * cherishLevelProgressTv directly.
     */
    public final SeekBar cherishLevelProgressBar;
    public final TextView cherishLevelProgressTv;
    public final ConstraintLayout clFansOperation;
    public final ConstraintLayout clHostOperation;
    public final HSingTextXView tvCherishEdit;
    public final TextView operationButton;
    public final SpaceTabLayout2 spaceTabCherish;
    public final RTLSupportViewPager vpCherish;
    /**
     * Starts true, and invalidateAll in the constructor sets it again, so a fresh binding always
     * reports pending work until its first rebind.
     */
    private boolean mDirty = true;

    public IncludeLayoutCherishHasSettledBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The layout root must be a ConstraintLayout; any other root type makes this cast throw
        // ClassCastException and construction fails.
        this.clCherishHasSettled = (ConstraintLayout) root;
        this.shadowLayout = root.findViewById(R.id.shadow_layout);
        this.hpCherishFans = root.findViewById(R.id.hp_cherish_fans);
        this.tvCherishFansNick = root.findViewById(R.id.tv_cherish_fans_nick);
        this.cherishNameplate = root.findViewById(R.id.cherish_nameplate);
        this.ivGuardStarMedal = root.findViewById(R.id.iv_guard_star_medal);
        this.tvCherishFansTime = root.findViewById(R.id.tv_cherish_fans_time);
        this.tvCherishMonthContribute = root.findViewById(R.id.tv_cherish_month_contribute);
        this.tvCherishFansAccompany = root.findViewById(R.id.tv_cherish_fans_accompany);
        this.cherishLevelProgressBar = root.findViewById(R.id.cherish_level_progress_bar);
        this.cherishLevelProgressTv = root.findViewById(R.id.cherish_level_progress_tv);
        this.clFansOperation = root.findViewById(R.id.cl_fans_operation);
        this.clHostOperation = root.findViewById(R.id.cl_host_operation);
        this.tvCherishEdit = root.findViewById(R.id.tv_cherish_edit);
        this.operationButton = root.findViewById(R.id.operation_button);
        this.spaceTabCherish = root.findViewById(R.id.space_tab_cherish);
        this.vpCherish = root.findViewById(R.id.vp_cherish);
        // Clearing the plain tag before setRootTag leaves the root carrying this binding, which is
        // how a lookup from the view finds it.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is handled, so data for these views cannot be passed in through
        // setVariable.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super constructor was given zero local fields, so no observable is ever registered
        // for this method to be called about.
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
    }

    public static IncludeLayoutCherishHasSettledBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.include_layout_cherish_has_settled, root, attachToRoot);
    }

    public static IncludeLayoutCherishHasSettledBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IncludeLayoutCherishHasSettledBinding bind(View view) {
        // The cast relies on the default mapper returning this class for this layout id.
        return (IncludeLayoutCherishHasSettledBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.include_layout_cherish_has_settled);
    }

}
