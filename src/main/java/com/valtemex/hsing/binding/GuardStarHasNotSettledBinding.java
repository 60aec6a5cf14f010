/*
 * Exposes the ten views of the guard_star_has_not_settled layout as final fields found once in the
 * constructor, among them a swipe-refresh container, a RecyclerView, an empty-state view and a
 * loading view. Binding carries no data. invalidateAll sets a dirty flag and asks the base class
 * for a rebind, and executeBindings just clears that flag, so hasPendingBindings is true only
 * between those two calls.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.valtemex.hsing.R;

/** Binding for layout/guard_star_has_not_settled.xml, written as the data-binding compiler would have generated it. */
public class GuardStarHasNotSettledBinding extends ViewDataBinding {
    public final ImageView ivGuardStarQuestion;
    public final TextView tvGuardStarTitle;
    public final HeadPortraitView hpGuardStar;
    public final AppCompatTextView guardStarName;
    public final SwipeRefreshLayout refreshLayout;
    public final RecyclerView rvGuard;
    public final NoDataView2 noDataView;
    public final LoadingDialogView loadingView;
    public final ConstraintLayout clGuardBottom;
    public final TextView tvToBeGuard;
    private boolean mDirty = true;

    public GuardStarHasNotSettledBinding(DataBindingComponent bindingComponent, View root) {
        // Passing 0 declares no observed local fields; with none registered, onFieldChange is
        // never given a change to handle and returns false.
        super(bindingComponent, root, 0);
        this.ivGuardStarQuestion = root.findViewById(R.id.iv_guard_star_question);
        this.tvGuardStarTitle = root.findViewById(R.id.tv_guard_star_title);
        this.hpGuardStar = root.findViewById(R.id.hp_guard_star);
        this.guardStarName = root.findViewById(R.id.guard_star_name);
        this.refreshLayout = root.findViewById(R.id.refresh_layout);
        this.rvGuard = root.findViewById(R.id.rv_guard);
        this.noDataView = root.findViewById(R.id.no_data_view);
        this.loadingView = root.findViewById(R.id.loading_view);
        this.clGuardBottom = root.findViewById(R.id.cl_guard_bottom);
        this.tvToBeGuard = root.findViewById(R.id.tv_to_be_guard);
        // The root's plain tag is cleared before setRootTag stores this binding on the root view,
        // which is how a later lookup from the view finds this object.
        root.setTag(null);
        setRootTag(root);
        // Marks the binding dirty from the start, so the rebind scheduled after construction runs
        // executeBindings once.
        invalidateAll();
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
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
    }

    public static GuardStarHasNotSettledBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.guard_star_has_not_settled, root, attachToRoot);
    }

    public static GuardStarHasNotSettledBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no parent-derived layout
        // params and must be added to a container by the caller.
        return inflate(inflater, null, false);
    }

    public static GuardStarHasNotSettledBinding bind(View view) {
        return (GuardStarHasNotSettledBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.guard_star_has_not_settled);
    }

}
