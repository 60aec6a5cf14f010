/*
 * Gives a guard-type item typed access to its ConstraintLayout root, two inner ConstraintLayouts,
 * a WrapSVGAImageView and three text views. The root field is the root view itself; the others are
 * found by id in the constructor. No data is bound. invalidateAll sets a dirty flag and requests a
 * rebind, and executeBindings clears it, so callers fill the views themselves.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.valtemex.hsing.R;

/** Binding for layout/item_guard_type.xml, written as the data-binding compiler would have generated it. */
public class ItemGuardTypeBinding extends ViewDataBinding {
    public final ConstraintLayout clItem;
    public final ConstraintLayout clGuardType;
    public final ConstraintLayout clGuardTypeCard;
    public final WrapSVGAImageView medalView;
    public final TextView tvGuardTypeName;
    public final TextView tvGuardTypeDesc;
    public final TextView tvGuardStarValue;
    /**
     * Records a pending rebind and is read by hasPendingBindings.
     */
    private boolean mDirty = true;

    public ItemGuardTypeBinding(DataBindingComponent bindingComponent, View root) {
        // A zero local field count leaves onFieldChange with nothing to observe.
        super(bindingComponent, root, 0);
        // The root is cast directly, so inflating a layout whose root is not a ConstraintLayout
        // throws ClassCastException here.
        this.clItem = (ConstraintLayout) root;
        // Lookups return null for ids the layout lacks.
        this.clGuardType = root.findViewById(R.id.cl_guard_type);
        this.clGuardTypeCard = root.findViewById(R.id.cl_guard_type_card);
        this.medalView = root.findViewById(R.id.medal_view);
        this.tvGuardTypeName = root.findViewById(R.id.tv_guard_type_name);
        this.tvGuardTypeDesc = root.findViewById(R.id.tv_guard_type_desc);
        this.tvGuardStarValue = root.findViewById(R.id.tv_guard_star_value);
        // Clearing the plain tag precedes setRootTag, which stores this binding on the root.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so no id is accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // Schedules executeBindings rather than running it inline.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // Ends the pending state without updating any view.
        mDirty = false;
    }

    public static ItemGuardTypeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // attachToRoot false means the parent only shapes layout parameters.
        return DataBindingUtil.inflate(inflater, R.layout.item_guard_type, root, attachToRoot);
    }

    public static ItemGuardTypeBinding inflate(LayoutInflater inflater) {
        // Null parent: the returned root is detached.
        return inflate(inflater, null, false);
    }

    public static ItemGuardTypeBinding bind(View view) {
        // Binds an existing view inflated from this layout, cast to this type.
        return (ItemGuardTypeBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_guard_type);
    }

}
