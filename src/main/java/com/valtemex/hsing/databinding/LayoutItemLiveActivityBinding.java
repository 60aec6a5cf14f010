/*
 * Wraps a one-icon activity item and keeps a LiveActivityBean for it. setBean stores the bean and
 * schedules a rebind, but executeBindings reads nothing from it, so the caller must set the icon.
 * The stored bean only serves callers that read it back with getBean.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.room.live.bean.LiveActivityBean;
import com.valtemex.hsing.R;

/** Binding for layout/layout_item_live_activity.xml, written as the data-binding compiler would have generated it. */
public class LayoutItemLiveActivityBinding extends ViewDataBinding {
    public final ImageView icon;
    /**
     * Null until setBean is called, and replaced rather than merged on each call.
     */
    protected LiveActivityBean mBean;
    private boolean mDirty = true;

    public LayoutItemLiveActivityBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.icon = root.findViewById(R.id.icon);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setBean(LiveActivityBean bean) {
        this.mBean = bean;
        // Triggers a rebind even when the same bean is set again, since no comparison is made.
        invalidateAll();
    }

    public LiveActivityBean getBean() {
        return mBean;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The bean can't be set through this generic path; only the typed setter stores it.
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

    public static LayoutItemLiveActivityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_item_live_activity, root, attachToRoot);
    }

    public static LayoutItemLiveActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutItemLiveActivityBinding bind(View view) {
        return (LayoutItemLiveActivityBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_item_live_activity);
    }

}
