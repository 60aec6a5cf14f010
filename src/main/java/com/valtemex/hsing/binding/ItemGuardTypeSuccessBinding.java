/*
 * Wraps the guard-success item, fetching a HeadPortraitView, four text views and a
 * WrapSVGAImageView by id when the binding is built. A single boolean tracks pending work.
 * Creating the binding or calling invalidateAll sets it and asks for a rebind, and executeBindings
 * resets it. No content is set here, so callers populate the six views through the public fields.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.valtemex.hsing.R;

/** Binding for layout/item_guard_type_success.xml, written as the data-binding compiler would have generated it. */
public class ItemGuardTypeSuccessBinding extends ViewDataBinding {
    public final HeadPortraitView hpGuardStar;
    public final TextView tvGuardStarName;
    public final TextView tvGuardStarValue;
    public final TextView tvGuardStarAuth;
    public final TextView tvGuardStarExpireTime;
    public final WrapSVGAImageView svgaMedal;
    /**
     * Read by hasPendingBindings, which the library checks before running executeBindings.
     */
    private boolean mDirty = true;

    /**
     * The root must be the inflated item layout, because every lookup searches under it; an id
     * absent from it leaves the matching field null.
     */
    public ItemGuardTypeSuccessBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.hpGuardStar = root.findViewById(R.id.hp_guard_star);
        this.tvGuardStarName = root.findViewById(R.id.tv_guard_star_name);
        this.tvGuardStarValue = root.findViewById(R.id.tv_guard_star_value);
        this.tvGuardStarAuth = root.findViewById(R.id.tv_guard_star_auth);
        this.tvGuardStarExpireTime = root.findViewById(R.id.tv_guard_star_expire_time);
        this.svgaMedal = root.findViewById(R.id.svga_medal);
        root.setTag(null);
        setRootTag(root);
        // Marks the new binding dirty and queues its first pass once all six fields are assigned.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns false for every id because this layout declares no variables.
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
        // Resets the flag only; hasPendingBindings then returns false until the next
        // invalidateAll.
        mDirty = false;
    }

    public static ItemGuardTypeSuccessBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_guard_type_success, root, attachToRoot);
    }

    public static ItemGuardTypeSuccessBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so the item comes back detached, with no parent-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    public static ItemGuardTypeSuccessBinding bind(View view) {
        // Looks up the binding for an existing view under this layout id and casts it to this
        // class.
        return (ItemGuardTypeSuccessBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_guard_type_success);
    }

}
