/*
 * Inflates or binds the activity_cherish_setting_host layout and holds eight of its views,
 * including the custom CherishNameplateView, as final fields resolved by id in the constructor. No
 * variables or observables are bound. invalidateAll, executeBindings and hasPendingBindings just
 * set, clear and report the mDirty flag.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.CherishNameplateView;
import com.valtemex.hsing.R;

/** Binding for layout/activity_cherish_setting_host.xml, written as the data-binding compiler would have generated it. */
public class ActivityCherishSettingHostBinding extends ViewDataBinding {
    public final CherishNameplateView cherishNameplateView;
    public final ConstraintLayout clCherishName;
    public final EditText edtCherishName;
    public final TextView tvCherishNameNumber;
    public final ConstraintLayout clCherishEntry;
    public final EditText edtCherishEntry;
    public final TextView tvCherishEntryNumber;
    public final TextView tvCherishSettingConfirm;
    private boolean mDirty = true;

    public ActivityCherishSettingHostBinding(DataBindingComponent bindingComponent, View root) {
        // A local field count of 0 means the binding watches no observable data.
        super(bindingComponent, root, 0);
        // Each lookup runs once. A missing id leaves its field null for the life of the binding.
        this.cherishNameplateView = root.findViewById(R.id.cherish_nameplate_view);
        this.clCherishName = root.findViewById(R.id.cl_cherish_name);
        this.edtCherishName = root.findViewById(R.id.edt_cherish_name);
        this.tvCherishNameNumber = root.findViewById(R.id.tv_cherish_name_number);
        this.clCherishEntry = root.findViewById(R.id.cl_cherish_entry);
        this.edtCherishEntry = root.findViewById(R.id.edt_cherish_entry);
        this.tvCherishEntryNumber = root.findViewById(R.id.tv_cherish_entry_number);
        this.tvCherishSettingConfirm = root.findViewById(R.id.tv_cherish_setting_confirm);
        // The root's own tag is cleared before setRootTag stores this binding on the root, where
        // data-binding lookups for that view look for it.
        root.setTag(null);
        setRootTag(root);
        // The constructor starts in the dirty state, so a rebind is already pending after
        // construction.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables this class handles, so false is returned for any id.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never called with anything to handle, because no local fields were registered.
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        // requestRebind schedules executeBindings, which is what later clears the flag set here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        // Only resets the pending flag, because there are no expressions to apply to the views.
        mDirty = false;
    }

    public static ActivityCherishSettingHostBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_cherish_setting_host, root, attachToRoot);
    }

    public static ActivityCherishSettingHostBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and false, so the view is created detached.
        return inflate(inflater, null, false);
    }

    public static ActivityCherishSettingHostBinding bind(View view) {
        // Relies on the view having been inflated from activity_cherish_setting_host, otherwise
        // the cast fails.
        return (ActivityCherishSettingHostBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_cherish_setting_host);
    }

}
