/*
 * Wraps a layout with no views referenced by id; the binding connects the root view to the
 * data-binding machinery so it can be found again from that root. Construction clears the root's
 * plain tag, stores this binding on it and requests a rebind. The rebind only resets the dirty
 * flag, since the layout binds no data. Instances come from inflate or bind.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/friends_song_singer_layout_all.xml, written as the data-binding compiler would have generated it. */
public class FriendsSongSingerLayoutAllBinding extends ViewDataBinding {
    private boolean mDirty = true;

    public FriendsSongSingerLayoutAllBinding(DataBindingComponent bindingComponent, View root) {
        // With zero local fields no observable is registered, so only invalidateAll marks this
        // binding dirty.
        super(bindingComponent, root, 0);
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

    public static FriendsSongSingerLayoutAllBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.friends_song_singer_layout_all, root, attachToRoot);
    }

    public static FriendsSongSingerLayoutAllBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FriendsSongSingerLayoutAllBinding bind(View view) {
        return (FriendsSongSingerLayoutAllBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.friends_song_singer_layout_all);
    }

}
