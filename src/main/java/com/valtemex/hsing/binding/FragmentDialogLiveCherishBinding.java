/*
 * Ties together a dialog layout built from three included sub-layouts (basic info, not settled and
 * settled) and an error empty-state view. Each include gets its own binding, registered as
 * contained, so rebind requests from a child go through this parent. The parent forwards lifecycle
 * owner changes to the children, reports pending work if it or any child has some, and runs the
 * children's bindings when it runs its own. No data is bound here; the class holds the nested
 * bindings and keeps their rebind cycle in step.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import com.quavovo.hsing.views.NoDataView2;
import com.valtemex.hsing.R;

/** Binding for layout/fragment_dialog_live_cherish.xml, written as the data-binding compiler would have generated it. */
public class FragmentDialogLiveCherishBinding extends ViewDataBinding {
    public final IncludeLayoutCherishBasicInfoBinding includeCherishBasicInfo;
    public final IncludeLayoutCherishHasNotSettledBinding includeCherishHasNotSettled;
    public final IncludeLayoutCherishHasSettledBinding includeCherishHasSettled;
    public final NoDataView2 noDataCherishError;
    private boolean mDirty = true;

    public FragmentDialogLiveCherishBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Binds the include's root view by layout id; the cast holds only if that layout id maps
        // to IncludeLayoutCherishBasicInfoBinding.
        this.includeCherishBasicInfo = (IncludeLayoutCherishBasicInfoBinding) bind(bindingComponent, root.findViewById(R.id.include_cherish_basic_info), R.layout.include_layout_cherish_basic_info);
        // Registering the child sends its rebind requests to this binding, so parent and child run
        // in one pass.
        setContainedBinding(this.includeCherishBasicInfo);
        this.includeCherishHasNotSettled = (IncludeLayoutCherishHasNotSettledBinding) bind(bindingComponent, root.findViewById(R.id.include_cherish_has_not_settled), R.layout.include_layout_cherish_has_not_settled);
        setContainedBinding(this.includeCherishHasNotSettled);
        this.includeCherishHasSettled = (IncludeLayoutCherishHasSettledBinding) bind(bindingComponent, root.findViewById(R.id.include_cherish_has_settled), R.layout.include_layout_cherish_has_settled);
        setContainedBinding(this.includeCherishHasSettled);
        this.noDataCherishError = root.findViewById(R.id.no_data_cherish_error);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The parent's owner is set first, then each child gets the same owner, so every nested
        // binding observes under one lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        includeCherishBasicInfo.setLifecycleOwner(lifecycleOwner);
        includeCherishHasNotSettled.setLifecycleOwner(lifecycleOwner);
        includeCherishHasSettled.setLifecycleOwner(lifecycleOwner);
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
        // Stops at the first true value, so a clean parent with a dirty settled child still
        // reports pending work.
        return mDirty || includeCherishBasicInfo.hasPendingBindings() || includeCherishHasNotSettled.hasPendingBindings() || includeCherishHasSettled.hasPendingBindings();
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared first; each executeBindingsOn call then lets one child apply its own
        // pending bindings in the same pass.
        mDirty = false;
        executeBindingsOn(includeCherishBasicInfo);
        executeBindingsOn(includeCherishHasNotSettled);
        executeBindingsOn(includeCherishHasSettled);
    }

    public static FragmentDialogLiveCherishBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_dialog_live_cherish, root, attachToRoot);
    }

    public static FragmentDialogLiveCherishBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentDialogLiveCherishBinding bind(View view) {
        return (FragmentDialogLiveCherishBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_dialog_live_cherish);
    }

}
