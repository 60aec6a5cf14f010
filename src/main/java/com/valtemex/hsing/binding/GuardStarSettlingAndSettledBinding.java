/*
 * Binds the guard_star_settling_and_settled layout, resolving its twenty plain views by id and
 * wrapping the included item_guard_type_success section in an ItemGuardTypeSuccessBinding. That
 * child binding is registered as contained. The lifecycle owner, the pending-bindings check and
 * the rebind step are each passed down to it, so parent and child are refreshed together. No
 * values of its own are set: executeBindings only clears the dirty flag and then runs the child's
 * pending bindings.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NoDataView2;
import com.valtemex.hsing.R;

/** Binding for layout/guard_star_settling_and_settled.xml, written as the data-binding compiler would have generated it. */
public class GuardStarSettlingAndSettledBinding extends ViewDataBinding {
    public final ImageView ivGuardStarQuestion;
    public final ConstraintLayout clGuardStarSettlingInfo;
    public final HeadPortraitView hpGuardHost;
    public final HeadPortraitView hpGuardMe;
    public final TextView tvGuardStarGuard;
    public final TextView tvGuardStarExpireTime;
    /**
     * Holds the binding object of the included section rather than a View, so the views of that
     * section are reached through this binding.
     */
    public final ItemGuardTypeSuccessBinding guardStarTypeSuccess;
    public final ConstraintLayout viewGuardAuthority;
    public final RecyclerView rvGuardAuthority;
    public final View viewAuthPadding;
    public final TextView tvGuardStarSettlingDesc;
    public final ConstraintLayout clGuardTypes;
    public final RecyclerView rvGuardItems;
    public final NoDataView2 noDataGuardTypes;
    public final ConstraintLayout clGuardStarSettlingPay;
    public final TextView tvGuardStarCoin;
    public final TextView tvGuardStarPayMonth;
    public final ConstraintLayout clOpenOrContinue;
    public final TextView tvGuardStarOpen;
    public final ConstraintLayout viewGuardContinue;
    public final TextView tvGuardStarContinue;
    private boolean mDirty = true;

    public GuardStarSettlingAndSettledBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.ivGuardStarQuestion = root.findViewById(R.id.iv_guard_star_question);
        this.clGuardStarSettlingInfo = root.findViewById(R.id.cl_guard_star_settling_info);
        this.hpGuardHost = root.findViewById(R.id.hp_guard_host);
        this.hpGuardMe = root.findViewById(R.id.hp_guard_me);
        this.tvGuardStarGuard = root.findViewById(R.id.tv_guard_star_guard);
        this.tvGuardStarExpireTime = root.findViewById(R.id.tv_guard_star_expire_time);
        // The include's root is found by id and handed to the shared bind together with the child
        // layout id; the cast assumes the mapper returns an ItemGuardTypeSuccessBinding for that
        // layout.
        this.guardStarTypeSuccess = (ItemGuardTypeSuccessBinding) bind(bindingComponent, root.findViewById(R.id.guard_star_type_success), R.layout.item_guard_type_success);
        // Registering the child as contained routes its rebind requests through this binding, so
        // both are executed in one pass.
        setContainedBinding(this.guardStarTypeSuccess);
        this.viewGuardAuthority = root.findViewById(R.id.view_guard_authority);
        this.rvGuardAuthority = root.findViewById(R.id.rv_guard_authority);
        this.viewAuthPadding = root.findViewById(R.id.view_auth_padding);
        this.tvGuardStarSettlingDesc = root.findViewById(R.id.tv_guard_star_settling_desc);
        this.clGuardTypes = root.findViewById(R.id.cl_guard_types);
        this.rvGuardItems = root.findViewById(R.id.rv_guard_items);
        this.noDataGuardTypes = root.findViewById(R.id.no_data_guard_types);
        this.clGuardStarSettlingPay = root.findViewById(R.id.cl_guard_star_settling_pay);
        this.tvGuardStarCoin = root.findViewById(R.id.tv_guard_star_coin);
        this.tvGuardStarPayMonth = root.findViewById(R.id.tv_guard_star_pay_month);
        this.clOpenOrContinue = root.findViewById(R.id.cl_open_or_continue);
        this.tvGuardStarOpen = root.findViewById(R.id.tv_guard_star_open);
        this.viewGuardContinue = root.findViewById(R.id.view_guard_continue);
        this.tvGuardStarContinue = root.findViewById(R.id.tv_guard_star_continue);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Forwarded to the child so views in the included section observe the same lifecycle as
        // this binding.
        super.setLifecycleOwner(lifecycleOwner);
        guardStarTypeSuccess.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding is dirty or the child still has work, so a caller that checks
        // before executePendingBindings does not miss the child.
        return mDirty || guardStarTypeSuccess.hasPendingBindings();
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared before the child runs, so an invalidateAll triggered while the child
        // executes leaves this binding dirty again instead of being lost.
        mDirty = false;
        // executeBindingsOn runs only the child's pending work. This is the step that refreshes
        // the contained child, since the child's own rebind requests come to this binding.
        executeBindingsOn(guardStarTypeSuccess);
    }

    public static GuardStarSettlingAndSettledBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.guard_star_settling_and_settled, root, attachToRoot);
    }

    public static GuardStarSettlingAndSettledBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GuardStarSettlingAndSettledBinding bind(View view) {
        return (GuardStarSettlingAndSettledBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.guard_star_settling_and_settled);
    }

}
