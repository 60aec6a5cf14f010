/*
 * Exposes the root constraint layout, a tab strip and a pager from one inflated layout as typed
 * fields. The constructor requires the root view itself to be a ConstraintLayout, finds the two
 * children, registers the binding on the root and schedules a pass. There are no variables, so
 * passes only clear the dirty flag. Nothing here connects the tabs to the pager.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.views.SpaceTabLayout2;
import com.valtemex.hsing.R;

/** Binding for layout/fragment_live_room_audience.xml, written as the data-binding compiler would have generated it. */
public class LiveRoomAudienceBinding extends ViewDataBinding {
    public final ConstraintLayout clLiveAudience;
    public final SpaceTabLayout2 spaceTabLiveAudience;
    public final RTLSupportViewPager viewPager;
    private boolean mDirty = true;

    public LiveRoomAudienceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Uses the root directly instead of a lookup; a root of any other type throws
        // ClassCastException here.
        this.clLiveAudience = (ConstraintLayout) root;
        this.spaceTabLiveAudience = root.findViewById(R.id.space_tab_live_audience);
        this.viewPager = root.findViewById(R.id.view_pager);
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
        // Resetting the flag is the whole pass, and hasPendingBindings then returns false until
        // invalidateAll runs again.
        mDirty = false;
    }

    public static LiveRoomAudienceBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_live_room_audience, root, attachToRoot);
    }

    public static LiveRoomAudienceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveRoomAudienceBinding bind(View view) {
        return (LiveRoomAudienceBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_live_room_audience);
    }

}
