/*
 * Exposes the six views of the cherish nameplate layout: background and level images, two plain
 * views, a gradient level text and a name text. No variables or observables are bound, so a rebind
 * only resets the dirty flag. Callers set every view's content through the public fields.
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
import com.quavovo.hsing.views.GradientTextView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_cherish_nameplate.xml, written as the data-binding compiler would have generated it. */
public class CherishNameplateBinding extends ViewDataBinding {
    public final ImageView ivCherishBg46;
    public final View viewStokeInner;
    public final View viewCherishName;
    public final ImageView ivCherishLevelStage;
    public final GradientTextView tvCherishLevel;
    public final TextView tvCherishName;
    private boolean mDirty = true;

    /**
     * Each findViewById runs once against the inflated root. An id absent from the layout leaves
     * its field null for the binding's whole life.
     */
    public CherishNameplateBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.ivCherishBg46 = root.findViewById(R.id.iv_cherish_bg46);
        this.viewStokeInner = root.findViewById(R.id.view_stoke_inner);
        this.viewCherishName = root.findViewById(R.id.view_cherish_name);
        this.ivCherishLevelStage = root.findViewById(R.id.iv_cherish_level_stage);
        this.tvCherishLevel = root.findViewById(R.id.tv_cherish_level);
        this.tvCherishName = root.findViewById(R.id.tv_cherish_name);
        root.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind so that executeBindings runs once after
        // construction.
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

    public static CherishNameplateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_cherish_nameplate, root, attachToRoot);
    }

    /**
     * Inflates with no parent, so the layout's root-level layout params are not applied until the
     * view is added somewhere.
     */
    public static CherishNameplateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CherishNameplateBinding bind(View view) {
        return (CherishNameplateBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_cherish_nameplate);
    }

}
