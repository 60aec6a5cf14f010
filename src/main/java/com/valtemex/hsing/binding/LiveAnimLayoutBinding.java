/*
 * Binds the live-room animation layer: plain views such as the SVGA player, entry banners and gift
 * display, plus four nested bindings for included layouts. The two entry-effect bindings (high and
 * super) are registered as contained bindings, so this binding forwards its lifecycle owner to
 * them, counts their pending work in hasPendingBindings and runs them from executeBindings. The
 * two message-item bindings are created through their own static bind and take no part in that
 * cycle.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import com.quavovo.hsing.views.LiveShowGift;
import com.quavovo.hsing.views.NormalEnterBayAndCarView;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_live_anim_layout.xml, written as the data-binding compiler would have generated it. */
public class LiveAnimLayoutBinding extends ViewDataBinding {
    public final FrameLayout animContainer;
    public final WrapSVGAImageView animView;
    public final NormalEnterBayAndCarView normalView;
    public final EnterBayWindowAndCarHighBinding highLayout;
    public final EnterBayWindowAndCarSuperBinding superLayout;
    public final NormalEnterBayAndCarView enterBayWindow;
    public final LayoutLiveMsgItemBinding msgItemLayout;
    public final LayoutLiveMsgItemBinding extraMsgItemLayout;
    public final LiveShowGift giftShowView;
    private boolean mDirty = true;

    public LiveAnimLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.animContainer = root.findViewById(R.id.anim_container);
        this.animView = root.findViewById(R.id.anim_view);
        this.normalView = root.findViewById(R.id.normal_view);
        // Wraps the included view with this binding's component and the include's layout id, so
        // the child shares the parent's component.
        this.highLayout = (EnterBayWindowAndCarHighBinding) bind(bindingComponent, root.findViewById(R.id.high_layout), R.layout.enter_bay_window_and_car_high);
        // Registers the child as contained, so a rebind the child requests is routed through this
        // binding.
        setContainedBinding(this.highLayout);
        this.superLayout = (EnterBayWindowAndCarSuperBinding) bind(bindingComponent, root.findViewById(R.id.super_layout), R.layout.enter_bay_window_and_car_super);
        setContainedBinding(this.superLayout);
        this.enterBayWindow = root.findViewById(R.id.enter_bay_window);
        // Bound with the default component and not registered as contained, so executeBindings,
        // hasPendingBindings and setLifecycleOwner here never reach this binding or the one below.
        this.msgItemLayout = LayoutLiveMsgItemBinding.bind(root.findViewById(R.id.msg_item_layout));
        this.extraMsgItemLayout = LayoutLiveMsgItemBinding.bind(root.findViewById(R.id.extra_msg_item_layout));
        this.giftShowView = root.findViewById(R.id.gift_show_view);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Only the two contained children receive the owner; the message-item bindings keep their
        // own.
        highLayout.setLifecycleOwner(lifecycleOwner);
        superLayout.setLifecycleOwner(lifecycleOwner);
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
        // Example: with this binding clean but superLayout dirty, this still returns true, so
        // executePendingBindings runs and flushes the child.
        return mDirty || highLayout.hasPendingBindings() || superLayout.hasPendingBindings();
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        // Clears this binding's flag first, then flushes the high and super children in that
        // order.
        executeBindingsOn(highLayout);
        executeBindingsOn(superLayout);
    }

    public static LiveAnimLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_live_anim_layout, root, attachToRoot);
    }

    public static LiveAnimLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveAnimLayoutBinding bind(View view) {
        return (LiveAnimLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_live_anim_layout);
    }

}
