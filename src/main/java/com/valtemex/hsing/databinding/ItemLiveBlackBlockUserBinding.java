/*
 * Binds one UserInfo to a blocked-user row: a portrait and a nick text are filled from it, and
 * three image views are only exposed. setUser stores the user and calls invalidateAll, which
 * raises the dirty flag and requests a rebind. The later executeBindings then pushes the stored
 * user into the portrait and nick views. The user can be set only through setUser; setVariable
 * accepts no id.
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
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.views.HeadPortraitView;
import com.valtemex.hsing.R;

/** Binding for layout/item_live_black_block_user.xml, written as the data-binding compiler would have generated it. */
public class ItemLiveBlackBlockUserBinding extends ViewDataBinding {
    public final HeadPortraitView headPortrait;
    public final TextView tvNick;
    public final ImageView ivSingerTitle;
    public final ImageView ivSingerLevel;
    public final ImageView ivDel;
    /**
     * Last user given to setUser. executeBindings reads it, and it may be null.
     */
    protected UserInfo mUser;
    private boolean mDirty = true;

    public ItemLiveBlackBlockUserBinding(DataBindingComponent bindingComponent, View root) {
        // No observable fields are registered, so changes inside a UserInfo are not noticed; only
        // a new setUser call triggers a rebind.
        super(bindingComponent, root, 0);
        this.headPortrait = root.findViewById(R.id.head_portrait);
        this.tvNick = root.findViewById(R.id.tv_nick);
        this.ivSingerTitle = root.findViewById(R.id.iv_singer_title);
        this.ivSingerLevel = root.findViewById(R.id.iv_singer_level);
        // Lookups return null for ids the layout lacks.
        this.ivDel = root.findViewById(R.id.ivDel);
        // setRootTag stores this binding on the root after the plain tag is cleared.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setUser(UserInfo user) {
        this.mUser = user;
        // The views update only when the scheduled rebind runs. Two calls before then give one
        // pass that uses the second user.
        invalidateAll();
    }

    public UserInfo getUser() {
        return mUser;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The user cannot be supplied this way; false is returned for every id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // Only requests the rebind; the views still show the old user until executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared first, so an invalidateAll fired during the writes below marks the
        // binding dirty again.
        mDirty = false;
        headPortrait.setUser(mUser);
        // A null user sets null text, which TextView shows as empty. For example, a user whose
        // nick is "A" shows "A" after the rebind.
        tvNick.setText(mUser == null ? null : mUser.nick);
    }

    public static ItemLiveBlackBlockUserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // attachToRoot false lets the parent supply only layout parameters.
        return DataBindingUtil.inflate(inflater, R.layout.item_live_black_block_user, root, attachToRoot);
    }

    public static ItemLiveBlackBlockUserBinding inflate(LayoutInflater inflater) {
        // Inflates detached, with no parent.
        return inflate(inflater, null, false);
    }

    public static ItemLiveBlackBlockUserBinding bind(View view) {
        // Binds an existing view of this layout and casts the result.
        return (ItemLiveBlackBlockUserBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_black_block_user);
    }

}
