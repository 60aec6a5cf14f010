/*
 * Pairs a LiveOnlineAwardView with the LiveActivityBean it stands for. setBean keeps the bean and
 * marks the binding dirty, but executeBindings applies nothing from it. The caller configures the
 * award view, and the bean is only read back through getBean.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.room.live.bean.LiveActivityBean;
import com.quavovo.hsing.room.live.views.LiveOnlineAwardView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_item_live_activity_online_award.xml, written as the data-binding compiler would have generated it. */
public class LayoutItemLiveActivityOnlineAwardBinding extends ViewDataBinding {
    public final LiveOnlineAwardView onlineAwardView;
    /**
     * Holds the last bean passed to setBean, or null. Changes inside the bean go unnoticed because
     * no observable fields are tracked.
     */
    protected LiveActivityBean mBean;
    private boolean mDirty = true;

    public LayoutItemLiveActivityOnlineAwardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.onlineAwardView = root.findViewById(R.id.online_award_view);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setBean(LiveActivityBean bean) {
        this.mBean = bean;
        // Schedules executeBindings, which here only clears mDirty, so the award view keeps
        // whatever state the caller gave it.
        invalidateAll();
    }

    public LiveActivityBean getBean() {
        return mBean;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id, so a generic setVariable call cannot deliver the bean.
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

    public static LayoutItemLiveActivityOnlineAwardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_item_live_activity_online_award, root, attachToRoot);
    }

    public static LayoutItemLiveActivityOnlineAwardBinding inflate(LayoutInflater inflater) {
        // Produces a detached root with no parent layout params, which must be added to a
        // container before it shows.
        return inflate(inflater, null, false);
    }

    public static LayoutItemLiveActivityOnlineAwardBinding bind(View view) {
        return (LayoutItemLiveActivityOnlineAwardBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_item_live_activity_online_award);
    }

}
