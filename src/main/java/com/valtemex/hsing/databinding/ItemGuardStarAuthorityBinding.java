/*
 * Binds the three views of a guard star authority row, one icon and two text views, to typed
 * fields looked up once by id. No layout variables exist, so the binding never writes to them
 * itself. A dirty flag records whether a rebind is pending: invalidateAll raises it and asks for a
 * rebind, and executeBindings lowers it. The static inflate and bind methods are the entry points.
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
import com.valtemex.hsing.R;

/** Binding for layout/item_guard_star_authority.xml, written as the data-binding compiler would have generated it. */
public class ItemGuardStarAuthorityBinding extends ViewDataBinding {
    public final ImageView ivGuardAuthIcon;
    public final TextView tvGuardAuthTitle;
    public final TextView tvGuardAuthDesc;
    /**
     * Pending-rebind flag reported by hasPendingBindings.
     */
    private boolean mDirty = true;

    public ItemGuardStarAuthorityBinding(DataBindingComponent bindingComponent, View root) {
        // No observable fields are tracked by this binding.
        super(bindingComponent, root, 0);
        // Null results are possible if the layout lacks a given id.
        this.ivGuardAuthIcon = root.findViewById(R.id.iv_guard_auth_icon);
        this.tvGuardAuthTitle = root.findViewById(R.id.tv_guard_auth_title);
        this.tvGuardAuthDesc = root.findViewById(R.id.tv_guard_auth_desc);
        // setRootTag records this binding on the root once the plain tag has been cleared.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No declared variables, so false for any id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // Requests a deferred rebind that will run executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound; the pending flag is cleared only.
        mDirty = false;
    }

    public static ItemGuardStarAuthorityBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The parent supplies layout parameters; attachToRoot decides attachment.
        return DataBindingUtil.inflate(inflater, R.layout.item_guard_star_authority, root, attachToRoot);
    }

    public static ItemGuardStarAuthorityBinding inflate(LayoutInflater inflater) {
        // The root comes back detached, with no parent parameters.
        return inflate(inflater, null, false);
    }

    public static ItemGuardStarAuthorityBinding bind(View view) {
        // Binds a view of this layout and casts the library's result.
        return (ItemGuardStarAuthorityBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_guard_star_authority);
    }

}
