/*
 * Binds the guard-star dialog, which holds four plain views and two included layouts that have
 * their own bindings. The constructor binds each include and registers it with
 * setContainedBinding. The overrides keep parent and children in step: both children receive the
 * lifecycle owner, and pending work is reported if any of the three bindings is dirty.
 * executeBindings clears its own flag and then runs both children.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.valtemex.hsing.R;

/** Binding for layout/dialog_guard_star.xml, written as the data-binding compiler would have generated it. */
public class DialogGuardStarBinding extends ViewDataBinding {
    public final ConstraintLayout clGuardBg;
    public final ConstraintLayout clGuardDialog;
    /**
     * Child binding for the included layout, built in the constructor and never reassigned.
     */
    public final GuardStarSettlingAndSettledBinding guardStarSettlingAndSettled;
    public final GuardStarHasNotSettledBinding guardStarHasNotSettled;
    public final ConstraintLayout clSvgaOpenContinue;
    public final WrapSVGAImageView svgaGuardStar;
    private boolean mDirty = true;

    public DialogGuardStarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.clGuardBg = root.findViewById(R.id.cl_guard_bg);
        this.clGuardDialog = root.findViewById(R.id.cl_guard_dialog);
        // bind receives the include's root view and its layout id, so the base class returns the
        // matching child binding class for the cast.
        this.guardStarSettlingAndSettled = (GuardStarSettlingAndSettledBinding) bind(bindingComponent, root.findViewById(R.id.guard_star_settling_and_settled), R.layout.guard_star_settling_and_settled);
        // Registering the child links it to this binding, so the child's rebinds are coordinated
        // through this parent.
        setContainedBinding(this.guardStarSettlingAndSettled);
        this.guardStarHasNotSettled = (GuardStarHasNotSettledBinding) bind(bindingComponent, root.findViewById(R.id.guard_star_has_not_settled), R.layout.guard_star_has_not_settled);
        setContainedBinding(this.guardStarHasNotSettled);
        this.clSvgaOpenContinue = root.findViewById(R.id.cl_svga_open_continue);
        this.svgaGuardStar = root.findViewById(R.id.svga_guard_star);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The children receive the same owner as this binding, so both included layouts follow one
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        guardStarSettlingAndSettled.setLifecycleOwner(lifecycleOwner);
        guardStarHasNotSettled.setLifecycleOwner(lifecycleOwner);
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
        // Example: with this binding clean but the first child dirty, the result is true, so
        // executePendingBindings still has work to do.
        return mDirty || guardStarSettlingAndSettled.hasPendingBindings() || guardStarHasNotSettled.hasPendingBindings();
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        // Runs each child's pending bindings inside this pass, first the settling-and-settled one,
        // then the not-settled one.
        executeBindingsOn(guardStarSettlingAndSettled);
        executeBindingsOn(guardStarHasNotSettled);
    }

    public static DialogGuardStarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_guard_star, root, attachToRoot);
    }

    public static DialogGuardStarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogGuardStarBinding bind(View view) {
        return (DialogGuardStarBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_guard_star);
    }

}
