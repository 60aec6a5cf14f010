/*
 * Wraps the cherish-joined screen and exposes a custom tab layout and a ViewPager, both looked up
 * by id in the constructor. It declares no variables, so executeBindings only clears the dirty
 * flag. The binding gives typed access to these two views and is the object DataBindingUtil
 * returns from inflate and bind.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;
import com.quavovo.hsing.views.SpaceTabLayout2;
import com.valtemex.hsing.R;

/** Binding for layout/activity_cherish_joined.xml, written as the data-binding compiler would have generated it. */
public class CherishJoinedBinding extends ViewDataBinding {
    public final SpaceTabLayout2 spaceTabCherish;
    public final ViewPager viewPager;
    /**
     * Starts true so that hasPendingBindings reports work before the first rebind pass.
     */
    private boolean mDirty = true;

    public CherishJoinedBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.spaceTabCherish = root.findViewById(R.id.space_tab_cherish);
        this.viewPager = root.findViewById(R.id.view_pager);
        // The root's plain tag is cleared, then setRootTag stores this binding on the root so it
        // can be found from the view.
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

    /**
     * With attachToRoot false, the parent only supplies layout params, and the caller adds the
     * returned root itself.
     */
    public static CherishJoinedBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_cherish_joined, root, attachToRoot);
    }

    public static CherishJoinedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The cast holds because the layout id given here maps to this binding class.
     */
    public static CherishJoinedBinding bind(View view) {
        return (CherishJoinedBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_cherish_joined);
    }

}
