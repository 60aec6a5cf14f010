/*
 * Exposes the two views of a list's load-state footer item: the load-more image and the tip text.
 * No data is bound, so the binding's only state is the dirty flag raised at construction and
 * cleared when the scheduled rebind runs executeBindings.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/layout_item_live_load_state.xml, written as the data-binding compiler would have generated it. */
public class LiveLoadStateBinding extends ViewDataBinding {
    public final ImageView footerLoadMore;
    public final TextView footerTip;
    private boolean mDirty = true;

    public LiveLoadStateBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.footerLoadMore = root.findViewById(R.id.footer_load_more);
        this.footerTip = root.findViewById(R.id.footer_tip);
        // Clearing the root's tag before setRootTag makes the root tag hold this binding, which
        // DataBindingUtil.getBinding later reads.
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

    /**
     * For an item inside a RecyclerView, attachToRoot must be false because the RecyclerView adds
     * item views itself.
     */
    public static LiveLoadStateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_item_live_load_state, root, attachToRoot);
    }

    public static LiveLoadStateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveLoadStateBinding bind(View view) {
        return (LiveLoadStateBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_item_live_load_state);
    }

}
