/*
 * Gives fragment code direct references to the four views of the cherish-task layout: a
 * description text, a list, an empty-state view and a loading view. The layout declares no
 * variables. Binding therefore reduces to a dirty flag: construction and invalidateAll set it and
 * schedule a rebind, and executeBindings only clears it. Instances come from the static inflate
 * and bind factories, which go through the library's layout-id lookup.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.valtemex.hsing.R;

/** Binding for layout/fragment_live_cherish_task.xml, written as the data-binding compiler would have generated it. */
public class FragmentLiveCherishTaskBinding extends ViewDataBinding {
    public final TextView tvCherishTaskDesc;
    public final RecyclerView rvCherishTask;
    public final NoDataView2 noDataView;
    public final LoadingDialogView loadingView;
    /**
     * True while a rebind is pending. hasPendingBindings reports it and executeBindings clears it.
     */
    private boolean mDirty = true;

    public FragmentLiveCherishTaskBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable local fields are registered, so onFieldChange never receives anything to
        // react to.
        super(bindingComponent, root, 0);
        // Each lookup yields null if the inflated layout has no view with that id.
        this.tvCherishTaskDesc = root.findViewById(R.id.tv_cherish_task_desc);
        this.rvCherishTask = root.findViewById(R.id.rv_cherish_task);
        this.noDataView = root.findViewById(R.id.no_data_view);
        this.loadingView = root.findViewById(R.id.loading_view);
        // Clears the root's plain tag. setRootTag then records this binding on the root so the
        // library can find the binding from the view again.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // Only schedules executeBindings for a later frame; it does not run it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true from construction until the first executeBindings runs.
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
    }

    public static FragmentLiveCherishTaskBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the parent only supplies layout parameters and the root is not
        // added to it.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_live_cherish_task, root, attachToRoot);
    }

    public static FragmentLiveCherishTaskBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root gets no parent layout parameters and stays detached.
        return inflate(inflater, null, false);
    }

    public static FragmentLiveCherishTaskBinding bind(View view) {
        // Binds a view already inflated from this layout and casts the library's result to this
        // type.
        return (FragmentLiveCherishTaskBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_live_cherish_task);
    }

}
