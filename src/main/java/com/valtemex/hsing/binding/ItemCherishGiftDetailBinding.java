/*
 * Binds the cherish-gift detail row: an image view and name and num text views, looked up once by
 * id and exposed as final fields for callers to fill. No variables or observable fields are wired
 * up. The dirty flag is the only state, and a rebind pass just resets it.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/item_cherish_gift_detail.xml, written as the data-binding compiler would have generated it. */
public class ItemCherishGiftDetailBinding extends ViewDataBinding {
    public final ImageView ivCherishGift;
    public final TextView tvCherishGiftName;
    public final TextView tvCherishGiftNum;
    /**
     * True from construction until the first pass, and true again after any invalidateAll.
     */
    private boolean mDirty = true;

    public ItemCherishGiftDetailBinding(DataBindingComponent bindingComponent, View root) {
        // A local field count of zero means nothing observable is registered, which is why
        // onFieldChange returns false for every call.
        super(bindingComponent, root, 0);
        this.ivCherishGift = root.findViewById(R.id.iv_cherish_gift);
        this.tvCherishGiftName = root.findViewById(R.id.tv_cherish_gift_name);
        this.tvCherishGiftNum = root.findViewById(R.id.tv_cherish_gift_num);
        root.setTag(null);
        setRootTag(root);
        // Queues the first pass; until it runs, hasPendingBindings returns true.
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
        // Clears the flag and writes nothing, so view contents stay whatever callers last set
        // through the fields.
        mDirty = false;
    }

    public static ItemCherishGiftDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_cherish_gift_detail, root, attachToRoot);
    }

    public static ItemCherishGiftDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemCherishGiftDetailBinding bind(View view) {
        // Maps an already inflated view to a binding through the default component for this layout
        // id, then casts the result to this class.
        return (ItemCherishGiftDetailBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_cherish_gift_detail);
    }

}
