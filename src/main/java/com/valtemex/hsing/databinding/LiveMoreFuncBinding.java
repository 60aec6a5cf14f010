/*
 * Binds one cell of the live room's more-functions list from a LiveMoreFuncBean. The bean's
 * resource id goes to the icon and its title goes to the name. setItem stores the bean and
 * schedules a rebind, and executeBindings copies the two values into the views.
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
import com.quavovo.hsing.room.live.bean.LiveMoreFuncBean;
import com.valtemex.hsing.R;

/** Binding for layout/layout_item_live_more_func.xml, written as the data-binding compiler would have generated it. */
public class LiveMoreFuncBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView name;
    protected LiveMoreFuncBean mItem;
    private boolean mDirty = true;

    public LiveMoreFuncBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.icon = root.findViewById(R.id.icon);
        this.name = root.findViewById(R.id.name);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Views are not touched here. They show the new item only after the scheduled rebind, or at
     * once if the caller runs executePendingBindings.
     */
    public void setItem(LiveMoreFuncBean item) {
        this.mItem = item;
        invalidateAll();
    }

    public LiveMoreFuncBean getItem() {
        return mItem;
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
        // A null item skips both updates, so a reused view keeps the previous item's icon and text
        // rather than being cleared.
        if (mItem != null) {
            // Both values are read at rebind time, so changes made to the bean after setItem
            // appear only at the next rebind.
            icon.setImageResource(mItem.getRedId());
            name.setText(mItem.getTitle());
        }
    }

    public static LiveMoreFuncBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_item_live_more_func, root, attachToRoot);
    }

    public static LiveMoreFuncBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveMoreFuncBinding bind(View view) {
        return (LiveMoreFuncBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_item_live_more_func);
    }

}
