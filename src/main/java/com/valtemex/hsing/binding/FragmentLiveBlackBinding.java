/*
 * Binds a simple list layout, a recycler view and an empty-state view, giving the owning screen
 * typed handles to both. The layout declares no variables and registers no observed fields, so the
 * binding cycle is just raising and clearing a dirty flag. All display changes go through the two
 * fields.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.views.NoDataView2;
import com.valtemex.hsing.R;

/** Binding for layout/fragment_live_black.xml, written as the data-binding compiler would have generated it. */
public class FragmentLiveBlackBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final NoDataView2 noData;
    private boolean mDirty = true;

    public FragmentLiveBlackBinding(DataBindingComponent bindingComponent, View root) {
        // Declares zero observed fields, which matches onFieldChange returning false.
        super(bindingComponent, root, 0);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        this.noData = root.findViewById(R.id.no_data);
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
        // Clearing the flag is the entire rebind, so hasPendingBindings turns false without any
        // view being touched.
        mDirty = false;
    }

    public static FragmentLiveBlackBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_live_black, root, attachToRoot);
    }

    public static FragmentLiveBlackBinding inflate(LayoutInflater inflater) {
        // The no-parent overload suits a view the caller attaches later, for example as a
        // fragment's content view.
        return inflate(inflater, null, false);
    }

    public static FragmentLiveBlackBinding bind(View view) {
        return (FragmentLiveBlackBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_live_black);
    }

}
