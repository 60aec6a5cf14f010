/*
 * Provides a guard row's views as typed fields: two HeadPortraitViews and five text views. Each is
 * found by id once in the constructor. Because no variables or observables exist, the binding
 * keeps only a dirty flag. invalidateAll sets the flag and requests a rebind, executeBindings
 * clears it, and hasPendingBindings reports it. Instances are created through inflate or bind.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.HeadPortraitView;
import com.valtemex.hsing.R;

/** Binding for layout/item_guard_in.xml, written as the data-binding compiler would have generated it. */
public class ItemGuardInBinding extends ViewDataBinding {
    /**
     * Both portrait slots share the HeadPortraitView type and differ only by their layout id.
     */
    public final HeadPortraitView anchorView;
    public final HeadPortraitView knightView;
    public final TextView tvGuardStarName;
    public final TextView tvGuardStarGuard;
    public final TextView tvGuardStarValue;
    public final TextView tvGuardStarAuth;
    public final TextView tvGuardStarExpireTime;
    /**
     * Outstanding-rebind marker that starts true.
     */
    private boolean mDirty = true;

    public ItemGuardInBinding(DataBindingComponent bindingComponent, View root) {
        // Registers zero local observable fields.
        super(bindingComponent, root, 0);
        // A missing id leaves the field null rather than failing here.
        this.anchorView = root.findViewById(R.id.anchor_view);
        this.knightView = root.findViewById(R.id.knight_view);
        this.tvGuardStarName = root.findViewById(R.id.tv_guard_star_name);
        this.tvGuardStarGuard = root.findViewById(R.id.tv_guard_star_guard);
        this.tvGuardStarValue = root.findViewById(R.id.tv_guard_star_value);
        this.tvGuardStarAuth = root.findViewById(R.id.tv_guard_star_auth);
        this.tvGuardStarExpireTime = root.findViewById(R.id.tv_guard_star_expire_time);
        // After the plain tag is cleared, setRootTag ties this binding to the root view.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is declined because none is declared.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // Calls made before the scheduled rebind runs share one executeBindings pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // Clears the pending state without writing to any of the seven views.
        mDirty = false;
    }

    public static ItemGuardInBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // attachToRoot controls whether the root is added to the parent.
        return DataBindingUtil.inflate(inflater, R.layout.item_guard_in, root, attachToRoot);
    }

    public static ItemGuardInBinding inflate(LayoutInflater inflater) {
        // Inflates with a null parent, so the root is unattached.
        return inflate(inflater, null, false);
    }

    public static ItemGuardInBinding bind(View view) {
        // Binds a pre-inflated view of this layout and casts to this binding type.
        return (ItemGuardInBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_guard_in);
    }

}
