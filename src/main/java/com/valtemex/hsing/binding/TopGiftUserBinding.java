/*
 * Gives typed access to the avatar image, info row and nickname text in
 * layout_send_gift_user_info, resolved by id once when the binding is created. No data is bound,
 * so executeBindings only clears the dirty flag that invalidateAll sets. Callers either inflate
 * the layout through the static helpers or wrap an existing view with bind.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.RoundImageView1;
import com.valtemex.hsing.R;

/** Binding for layout/layout_send_gift_user_info.xml, written as the data-binding compiler would have generated it. */
public class TopGiftUserBinding extends ViewDataBinding {
    public final RoundImageView1 giftUserAvatar;
    public final LinearLayout giftUserLayoutInfo;
    public final TextView giftUserLayoutNickTv;
    /**
     * Stays true from construction or invalidateAll until the scheduled executeBindings runs.
     */
    private boolean mDirty = true;

    public TopGiftUserBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.giftUserAvatar = root.findViewById(R.id.gift_user_avatar);
        this.giftUserLayoutInfo = root.findViewById(R.id.gift_user_layout_info);
        this.giftUserLayoutNickTv = root.findViewById(R.id.gift_user_layout_nick_tv);
        // The root's tag is reset, and setRootTag then stores this binding on it for later lookups
        // from the view.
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
        // Always false, because the binding watches no observable objects and so nothing here ever
        // triggers a rebind.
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

    public static TopGiftUserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_send_gift_user_info, root, attachToRoot);
    }

    public static TopGiftUserBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns a detached hierarchy that the caller must
        // add to a container or use as a content view.
        return inflate(inflater, null, false);
    }

    public static TopGiftUserBinding bind(View view) {
        // Binds the default component; the cast throws if the view was inflated from a different
        // layout.
        return (TopGiftUserBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_send_gift_user_info);
    }

}
