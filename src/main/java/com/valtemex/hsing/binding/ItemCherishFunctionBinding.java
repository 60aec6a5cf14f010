/*
 * Holds the icon and label views of one item_cherish_function row, looked up by id in the
 * constructor, and takes part in the rebind cycle without binding any data. With no setters or
 * variables, the two views are filled only through the public fields.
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

/** Binding for layout/item_cherish_function.xml, written as the data-binding compiler would have generated it. */
public class ItemCherishFunctionBinding extends ViewDataBinding {
    public final ImageView ivCherishFunction;
    public final TextView tvCherishFunction;
    private boolean mDirty = true;

    public ItemCherishFunctionBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields: no observable is tracked, so onFieldChange always returns
        // false.
        super(bindingComponent, root, 0);
        this.ivCherishFunction = root.findViewById(R.id.iv_cherish_function);
        this.tvCherishFunction = root.findViewById(R.id.tv_cherish_function);
        // The root's plain tag is cleared and replaced by this binding via setRootTag, so the
        // row's view can be mapped back to this instance.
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

    public static ItemCherishFunctionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_cherish_function, root, attachToRoot);
    }

    public static ItemCherishFunctionBinding inflate(LayoutInflater inflater) {
        // Passing a null parent means layout params declared on the root are not resolved against
        // a parent.
        return inflate(inflater, null, false);
    }

    public static ItemCherishFunctionBinding bind(View view) {
        return (ItemCherishFunctionBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_cherish_function);
    }

}
