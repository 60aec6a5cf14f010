/*
 * Holds direct references to the avatar, nickname layout and delete icon of one role item, looked
 * up once by id when the binding is built. No data is bound: setVariable accepts no id and
 * executeBindings only clears the dirty flag, so the adapter or other holder sets every view
 * itself. Get an instance from either inflate helper for a new row, or from bind for a view
 * already inflated from item_live_role.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.valtemex.hsing.R;

/** Binding for layout/item_live_role.xml, written as the data-binding compiler would have generated it. */
public class ItemLiveRoleBinding extends ViewDataBinding {
    public final HeadPortraitView headPortrait;
    public final NickLayout userInfoView;
    public final ImageView ivDeleteRole;
    /**
     * Starts true and is set again by invalidateAll. executeBindings clears it, and while it is
     * false hasPendingBindings lets a pending-bindings pass skip the work.
     */
    private boolean mDirty = true;

    public ItemLiveRoleBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.headPortrait = root.findViewById(R.id.head_portrait);
        this.userInfoView = root.findViewById(R.id.user_info_view);
        this.ivDeleteRole = root.findViewById(R.id.iv_delete_role);
        // The layout tag is cleared before setRootTag stores this binding on the root, which is
        // how DataBindingUtil.getBinding later finds this instance.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    }

    public static ItemLiveRoleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_live_role, root, attachToRoot);
    }

    public static ItemLiveRoleBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemLiveRoleBinding bind(View view) {
        return (ItemLiveRoleBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_role);
    }

}
