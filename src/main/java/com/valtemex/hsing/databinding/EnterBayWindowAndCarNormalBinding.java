/*
 * Exposes the two views of enter_bay_window_and_car_normal, an animation view and an enter-window
 * view, resolved by id once at construction. There are no variables, so nothing is bound from data
 * and callers drive both views directly. invalidateAll marks the binding dirty and schedules a
 * rebind, and executeBindings only clears that mark.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.EnterBayWindowView;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.valtemex.hsing.R;

/** Binding for layout/enter_bay_window_and_car_normal.xml, written as the data-binding compiler would have generated it. */
public class EnterBayWindowAndCarNormalBinding extends ViewDataBinding {
    public final WrapSVGAImageView liveAnimSvgaViewNormal;
    public final EnterBayWindowView enterBayWindowView;
    /**
     * Reported by hasPendingBindings; it is true until the first scheduled rebind runs.
     */
    private boolean mDirty = true;

    public EnterBayWindowAndCarNormalBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.liveAnimSvgaViewNormal = root.findViewById(R.id.live_anim_svga_view_normal);
        this.enterBayWindowView = root.findViewById(R.id.enter_bay_window_view);
        // After the reset, setRootTag stores this binding on the root so the view can be mapped
        // back to it.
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
        // Only the flag changes, because neither view takes a bound value.
        mDirty = false;
    }

    public static EnterBayWindowAndCarNormalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.enter_bay_window_and_car_normal, root, attachToRoot);
    }

    public static EnterBayWindowAndCarNormalBinding inflate(LayoutInflater inflater) {
        // Produces a detached hierarchy that the caller must place into a container.
        return inflate(inflater, null, false);
    }

    public static EnterBayWindowAndCarNormalBinding bind(View view) {
        return (EnterBayWindowAndCarNormalBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.enter_bay_window_and_car_normal);
    }

}
