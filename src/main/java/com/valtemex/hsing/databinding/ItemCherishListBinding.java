/*
 * Holds typed references to the four views of a cherish list row: a nick layout, a nameplate view
 * and two text views. The references are looked up once when the binding is built. The layout has
 * no variables. The binding's only state is a dirty flag, which invalidateAll raises with a rebind
 * request and executeBindings lowers, so row content is set by whoever holds the binding.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.CherishNameplateView;
import com.quavovo.hsing.views.NickLayout;
import com.valtemex.hsing.R;

/** Binding for layout/item_cherish_list.xml, written as the data-binding compiler would have generated it. */
public class ItemCherishListBinding extends ViewDataBinding {
    public final NickLayout userInfoView;
    public final CherishNameplateView treasureGroupView;
    public final TextView tvCherishMonthContribute;
    public final TextView tvCherishFansAccompany;
    /**
     * Tracks whether a rebind is outstanding; hasPendingBindings returns it.
     */
    private boolean mDirty = true;

    public ItemCherishListBinding(DataBindingComponent bindingComponent, View root) {
        // Zero local fields are registered for observation.
        super(bindingComponent, root, 0);
        // A view id missing from the layout yields a null field.
        this.userInfoView = root.findViewById(R.id.user_info_view);
        this.treasureGroupView = root.findViewById(R.id.treasure_group_view);
        this.tvCherishMonthContribute = root.findViewById(R.id.tv_cherish_month_contribute);
        this.tvCherishFansAccompany = root.findViewById(R.id.tv_cherish_fans_accompany);
        // setRootTag stores this binding on the root after the plain tag is cleared, so the
        // binding can be found from the view.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids exist for this layout, so the answer is always false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // The rebind is only requested here and runs later.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // Nothing to bind; marking the work done is the whole step.
        mDirty = false;
    }

    public static ItemCherishListBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the parent only contributes layout parameters.
        return DataBindingUtil.inflate(inflater, R.layout.item_cherish_list, root, attachToRoot);
    }

    public static ItemCherishListBinding inflate(LayoutInflater inflater) {
        // Returns a root with no parent and no parent layout parameters.
        return inflate(inflater, null, false);
    }

    public static ItemCherishListBinding bind(View view) {
        // Binds an existing view of this layout and casts the library's result.
        return (ItemCherishListBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_cherish_list);
    }

}
