/*
 * Holds typed references to a gift list, a state view and a loading view from one layout, resolved
 * by id when the binding is built. The rest of the class meets the data-binding base contract
 * without binding data: setVariable accepts nothing, field changes are ignored, and a rebind only
 * marks the binding clean. Callers use inflate to create the views or bind to attach to views
 * inflated earlier.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.valtemex.hsing.R;

/** Binding for layout/fragment_live_cherish_gift.xml, written as the data-binding compiler would have generated it. */
public class FragmentLiveCherishGiftBinding extends ViewDataBinding {
    public final RecyclerView rvCherishGift;
    public final NoDataView2 stateLayout;
    public final LoadingDialogView loadingView;
    private boolean mDirty = true;

    /**
     * Views are found under the given root, so the root must be the top of a tree inflated from
     * this layout for the ids to match.
     */
    public FragmentLiveCherishGiftBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rvCherishGift = root.findViewById(R.id.rv_cherish_gift);
        this.stateLayout = root.findViewById(R.id.state_layout);
        this.loadingView = root.findViewById(R.id.loading_view);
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

    public static FragmentLiveCherishGiftBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the new view is added to root; with false, root, if non-null,
        // only supplies layout params.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_live_cherish_gift, root, attachToRoot);
    }

    public static FragmentLiveCherishGiftBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentLiveCherishGiftBinding bind(View view) {
        return (FragmentLiveCherishGiftBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_live_cherish_gift);
    }

}
