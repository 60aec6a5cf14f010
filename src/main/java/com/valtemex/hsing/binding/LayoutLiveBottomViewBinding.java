/*
 * Binds the live bottom bar: a RecyclerView and three ImageViews found by id, plus a boxed
 * isAnchor value. setIsAnchor stores the value and marks the binding dirty, and getIsAnchor
 * returns what was stored. The rebind cycle uses only a dirty flag, which executeBindings clears
 * without writing to any view, so callers set up the list and icons through the public fields.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_live_bottom_view.xml, written as the data-binding compiler would have generated it. */
public class LayoutLiveBottomViewBinding extends ViewDataBinding {
    public final RecyclerView recyclerview;
    public final ImageView dynamicConfigIcon;
    public final ImageView giftRecord;
    public final ImageView sendGift;
    /**
     * Boxed, so it stays null until setIsAnchor is called; unboxing the result of getIsAnchor into
     * a boolean before then throws NullPointerException.
     */
    protected Boolean mIsAnchor;
    /**
     * Raised at construction, by setIsAnchor and by invalidateAll; only executeBindings lowers it.
     */
    private boolean mDirty = true;

    public LayoutLiveBottomViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.recyclerview = root.findViewById(R.id.recyclerview);
        this.dynamicConfigIcon = root.findViewById(R.id.dynamic_config_icon);
        this.giftRecord = root.findViewById(R.id.gift_record);
        this.sendGift = root.findViewById(R.id.send_gift);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Every call invalidates and requests a rebind, even if the value is unchanged or null.
     */
    public void setIsAnchor(Boolean isAnchor) {
        this.mIsAnchor = isAnchor;
        invalidateAll();
    }

    public Boolean getIsAnchor() {
        return mIsAnchor;
    }

    /**
     * Returns false for every id, so isAnchor can be set only through setIsAnchor, not through
     * setVariable.
     */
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
        // Leaves mIsAnchor and all four views untouched.
        mDirty = false;
    }

    public static LayoutLiveBottomViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Returns the binding for the newly inflated bar; attachToRoot false keeps it out of root.
        return DataBindingUtil.inflate(inflater, R.layout.layout_live_bottom_view, root, attachToRoot);
    }

    public static LayoutLiveBottomViewBinding inflate(LayoutInflater inflater) {
        // No parent, so no layout params are taken from a container.
        return inflate(inflater, null, false);
    }

    public static LayoutLiveBottomViewBinding bind(View view) {
        return (LayoutLiveBottomViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_live_bottom_view);
    }

}
