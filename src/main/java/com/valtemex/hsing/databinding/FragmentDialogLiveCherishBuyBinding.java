/*
 * Gives typed access to the detail list and the buy button text view of
 * fragment_dialog_live_cherish_buy, resolved by id when constructed. No data or listener is bound,
 * so list setup and button clicks are wired by callers through the fields. The rebind cycle only
 * sets and clears a dirty flag, and instances come from inflate or bind.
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
import com.valtemex.hsing.R;

/** Binding for layout/fragment_dialog_live_cherish_buy.xml, written as the data-binding compiler would have generated it. */
public class FragmentDialogLiveCherishBuyBinding extends ViewDataBinding {
    public final RecyclerView rvCherishGiftDetail;
    public final TextView btnCherishGiftDetailBuy;
    /**
     * Set by construction and invalidateAll, cleared by executeBindings.
     */
    private boolean mDirty = true;

    public FragmentDialogLiveCherishBuyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.rvCherishGiftDetail = root.findViewById(R.id.rv_cherish_gift_detail);
        this.btnCherishGiftDetailBuy = root.findViewById(R.id.btn_cherish_gift_detail_buy);
        root.setTag(null);
        setRootTag(root);
        // Requests the first rebind; because nothing is bound, it has no visible effect on the
        // views.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false, so a generic caller setting any variable by id learns that this binding
        // has none.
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

    public static FragmentDialogLiveCherishBuyBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true the hierarchy is added to root; with false, root only supplies
        // layout params.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_dialog_live_cherish_buy, root, attachToRoot);
    }

    public static FragmentDialogLiveCherishBuyBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentDialogLiveCherishBuyBinding bind(View view) {
        return (FragmentDialogLiveCherishBuyBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_dialog_live_cherish_buy);
    }

}
