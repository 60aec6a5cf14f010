/*
 * Gives the live-room fragment typed access to its FrameLayout root, a content container, an
 * intercepting container and three ViewStubs. Each stub is wrapped in a ViewStubProxy, so its
 * sub-layout is inflated only when asked for. The proxies are linked back to this binding at
 * construction. With no variables, the only binding state is the dirty flag, which invalidateAll
 * sets and executeBindings clears.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import com.quavovo.hsing.views.InterceptFrameLayout;
import com.valtemex.hsing.R;

/** Binding for layout/fragment_live_room.xml, written as the data-binding compiler would have generated it. */
public class FragmentLiveRoomBinding extends ViewDataBinding {
    public final FrameLayout rootLayout;
    public final FrameLayout contentView;
    public final InterceptFrameLayout interceptLayout;
    public final ViewStubProxy liveView;
    public final ViewStubProxy prepareView;
    public final ViewStubProxy loadingView;
    /**
     * Pending-rebind marker, set by the constructor and invalidateAll and cleared by
     * executeBindings.
     */
    private boolean mDirty = true;

    public FragmentLiveRoomBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The root is the layout's top-level FrameLayout. The cast throws ClassCastException if
        // the root has any other type.
        this.rootLayout = (FrameLayout) root;
        this.contentView = root.findViewById(R.id.content_view);
        this.interceptLayout = root.findViewById(R.id.intercept_layout);
        // A ViewStub leaves the hierarchy once inflated. The proxy keeps the stub and, after
        // inflation, the inflated view, so callers reach either through one object.
        this.liveView = new ViewStubProxy((ViewStub) root.findViewById(R.id.live_view));
        // Linking the containing binding lets a data-bound stub layout be connected to this
        // binding when it inflates. The next two proxies get the same link.
        this.liveView.setContainingBinding(this);
        this.prepareView = new ViewStubProxy((ViewStub) root.findViewById(R.id.prepare_view));
        this.prepareView.setContainingBinding(this);
        this.loadingView = new ViewStubProxy((ViewStub) root.findViewById(R.id.loading_view));
        this.loadingView.setContainingBinding(this);
        // The plain tag is cleared so that setRootTag's record of this binding is the root's only
        // binding marker.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so any id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // Repeated calls before the scheduled rebind runs lead to one executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // Only marks the pending rebind as done. None of the three stubs is inflated here.
        mDirty = false;
    }

    public static FragmentLiveRoomBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_live_room, root, attachToRoot);
    }

    public static FragmentLiveRoomBinding inflate(LayoutInflater inflater) {
        // Produces a detached root with no parent layout parameters.
        return inflate(inflater, null, false);
    }

    public static FragmentLiveRoomBinding bind(View view) {
        // Looks up the binding for an existing view by this layout's id and casts it to this type.
        return (FragmentLiveRoomBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_live_room);
    }

}
