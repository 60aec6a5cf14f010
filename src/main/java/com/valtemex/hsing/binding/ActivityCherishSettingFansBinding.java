/*
 * Inflates or binds the activity_cherish_setting_fans layout and exposes five of its views as
 * final fields, looked up by id once in the constructor. There are no variables and no observed
 * fields. The rebind cycle therefore only toggles mDirty: invalidateAll sets it and requests a
 * rebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.kyleduo.switchbutton.SwitchButton;
import com.valtemex.hsing.R;

/** Binding for layout/activity_cherish_setting_fans.xml, written as the data-binding compiler would have generated it. */
public class ActivityCherishSettingFansBinding extends ViewDataBinding {
    public final ConstraintLayout clCherishAutoPay;
    public final SwitchButton switchCherishAutoPay;
    public final TextView tvCherishExpireTime;
    public final TextView tvCherishExpireTips;
    public final ConstraintLayout clCherishHandbook;
    private boolean mDirty = true;

    public ActivityCherishSettingFansBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local fields means no observable objects are tracked, so onFieldChange never
        // matters.
        super(bindingComponent, root, 0);
        // findViewById searches the root and its descendants. A field is null if the layout lacks
        // that id.
        this.clCherishAutoPay = root.findViewById(R.id.cl_cherish_auto_pay);
        this.switchCherishAutoPay = root.findViewById(R.id.switch_cherish_auto_pay);
        this.tvCherishExpireTime = root.findViewById(R.id.tv_cherish_expire_time);
        this.tvCherishExpireTips = root.findViewById(R.id.tv_cherish_expire_tips);
        this.clCherishHandbook = root.findViewById(R.id.cl_cherish_handbook);
        // Clears the root's plain tag, then setRootTag attaches this binding to the root so later
        // data-binding lookups on that view find it.
        root.setTag(null);
        setRootTag(root);
        // Marks the binding dirty from the start, so hasPendingBindings is true until the first
        // pass.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable id is accepted, so every call reports false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // Schedules a pass that ends in executeBindings, which is the only place mDirty goes back
        // to false.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // No view is updated here. The pass only clears the pending flag.
        mDirty = false;
    }

    public static ActivityCherishSettingFansBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_cherish_setting_fans, root, attachToRoot);
    }

    public static ActivityCherishSettingFansBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflated root is not attached anywhere and the caller must add it.
        return inflate(inflater, null, false);
    }

    public static ActivityCherishSettingFansBinding bind(View view) {
        // The cast assumes the view came from this same layout.
        return (ActivityCherishSettingFansBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_cherish_setting_fans);
    }

}
