/*
 * Holds references to the nine views of the include_layout_cherish_basic_info layout, found once
 * by id: an avatar, a nickname text, a nameplate, help and group icons and four value texts. No
 * variables or observables are bound, so each rebind only clears the dirty flag. The views keep
 * whatever the layout or the users of these fields put in them.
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
import com.quavovo.hsing.views.CherishNameplateView;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.valtemex.hsing.R;

/** Binding for layout/include_layout_cherish_basic_info.xml, written as the data-binding compiler would have generated it. */
public class IncludeLayoutCherishBasicInfoBinding extends ViewDataBinding {
    public final HeadPortraitView headCherish;
    public final TextView nickLayoutCherish;
    public final CherishNameplateView cherishNameplate;
    public final ImageView ivCherishHostHelp;
    public final TextView tvCherishScoreValue;
    public final TextView tvCherishListValue;
    public final TextView tvCherishFansValue;
    public final ImageView ivCherishSuperGroup;
    public final HSingTextXView tvCherishSuperGroupList;
    private boolean mDirty = true;

    public IncludeLayoutCherishBasicInfoBinding(DataBindingComponent bindingComponent, View root) {
        // No observed local fields are declared, so onFieldChange has nothing to react to.
        super(bindingComponent, root, 0);
        this.headCherish = root.findViewById(R.id.head_cherish);
        this.nickLayoutCherish = root.findViewById(R.id.nick_layout_cherish);
        this.cherishNameplate = root.findViewById(R.id.cherish_nameplate);
        this.ivCherishHostHelp = root.findViewById(R.id.iv_cherish_host_help);
        this.tvCherishScoreValue = root.findViewById(R.id.tv_cherish_score_value);
        this.tvCherishListValue = root.findViewById(R.id.tv_cherish_list_value);
        this.tvCherishFansValue = root.findViewById(R.id.tv_cherish_fans_value);
        this.ivCherishSuperGroup = root.findViewById(R.id.iv_cherish_super_group);
        this.tvCherishSuperGroupList = root.findViewById(R.id.tv_cherish_super_group_list);
        // Clearing the root's plain tag and storing this binding with setRootTag lets a later
        // lookup from the root view return this instance.
        root.setTag(null);
        setRootTag(root);
        // Starts dirty and asks for a rebind; because executeBindings sets nothing, that rebind
        // only resets the flag.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is rejected; this binding stores no variables.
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
        // True from construction or invalidateAll until the scheduled executeBindings has run.
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
    }

    public static IncludeLayoutCherishBasicInfoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.include_layout_cherish_basic_info, root, attachToRoot);
    }

    public static IncludeLayoutCherishBasicInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IncludeLayoutCherishBasicInfoBinding bind(View view) {
        // Resolved through the default component and this layout id; the cast relies on the mapper
        // returning this class for that id.
        return (IncludeLayoutCherishBasicInfoBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.include_layout_cherish_basic_info);
    }

}
