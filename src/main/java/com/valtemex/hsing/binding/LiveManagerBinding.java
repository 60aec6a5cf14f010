/*
 * Holds direct references to a list and an empty-state text from one inflated layout, and keeps a
 * dirty flag that tracks whether a rebind is pending. The constructor looks the views up once,
 * registers the binding on the root view and schedules a first pass. There are no variables or
 * observables, so each pass only clears the flag.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.valtemex.hsing.R;

/** Binding for layout/activity_live_manager.xml, written as the data-binding compiler would have generated it. */
public class LiveManagerBinding extends ViewDataBinding {
    public final RecyclerView rvLiveManager;
    public final TextView tvEmptyManager;
    private boolean mDirty = true;

    public LiveManagerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rvLiveManager = root.findViewById(R.id.rv_live_manager);
        this.tvEmptyManager = root.findViewById(R.id.tv_empty_manager);
        // Clears the root's plain tag before setRootTag stores this binding on the view, so later
        // lookups of the binding for this root return this instance.
        root.setTag(null);
        setRootTag(root);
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

    public static LiveManagerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_live_manager, root, attachToRoot);
    }

    public static LiveManagerBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent, so the caller attaches the returned root view itself.
        return inflate(inflater, null, false);
    }

    public static LiveManagerBinding bind(View view) {
        return (LiveManagerBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_live_manager);
    }

}
