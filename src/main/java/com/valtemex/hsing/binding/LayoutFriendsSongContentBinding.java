/*
 * Binds the friends-song content layout without exposing any child view; only the root is held.
 * The dirty flag starts set, is set again by invalidateAll along with a rebind request, and is
 * cleared by executeBindings, which changes nothing else.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/layout_friends_song_content.xml, written as the data-binding compiler would have generated it. */
public class LayoutFriendsSongContentBinding extends ViewDataBinding {
    /**
     * Starts true so the first pass is not skipped.
     */
    private boolean mDirty = true;

    public LayoutFriendsSongContentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        root.setTag(null);
        // Attaches this binding to the root so the library can find it from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so false is returned for each id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked here.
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
        // Resets the flag only.
        mDirty = false;
    }

    public static LayoutFriendsSongContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Inflates and returns the binding; attachToRoot decides whether it joins root.
        return DataBindingUtil.inflate(inflater, R.layout.layout_friends_song_content, root, attachToRoot);
    }

    public static LayoutFriendsSongContentBinding inflate(LayoutInflater inflater) {
        // Detached inflation with no parent.
        return inflate(inflater, null, false);
    }

    public static LayoutFriendsSongContentBinding bind(View view) {
        return (LayoutFriendsSongContentBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_friends_song_content);
    }

}
