/*
 * Gives typed access to five views of the item_guard_star_knight layout and takes part in the
 * data-binding rebind cycle without writing any values into them. The constructor looks up each
 * view once by id, stores this binding on the root and marks it dirty. The next rebind only clears
 * that mark, so the views show whatever the layout or outside code puts in them.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.valtemex.hsing.R;

/** Binding for layout/item_guard_star_knight.xml, written as the data-binding compiler would have generated it. */
public class GuardBinding extends ViewDataBinding {
    public final ImageView ivKnightRank;
    public final TextView tvKnightRank;
    public final HeadPortraitView avatarView;
    public final NickLayout nickLayout;
    public final TextView tvKnightRankValue;
    /**
     * Pending-rebind flag: invalidateAll sets it, executeBindings clears it and hasPendingBindings
     * reports it.
     */
    private boolean mDirty = true;

    public GuardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // findViewById returns null when the layout has no view with this id, so the field is then
        // null rather than construction failing here.
        this.ivKnightRank = root.findViewById(R.id.iv_knight_rank);
        this.tvKnightRank = root.findViewById(R.id.tv_knight_rank);
        this.avatarView = root.findViewById(R.id.avatar_view);
        this.nickLayout = root.findViewById(R.id.nick_layout);
        this.tvKnightRankValue = root.findViewById(R.id.tv_knight_rank_value);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every variable id is reported as unhandled.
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

    public static GuardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_guard_star_knight, root, attachToRoot);
    }

    public static GuardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static GuardBinding bind(View view) {
        return (GuardBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_guard_star_knight);
    }

}
