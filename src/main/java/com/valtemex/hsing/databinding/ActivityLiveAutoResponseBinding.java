/*
 * Wraps the input field and two text views of activity_live_auto_response, found by id when the
 * binding is constructed. Nothing is bound from data, so text and counts are left entirely to
 * callers through the public fields. invalidateAll marks the binding dirty and schedules a rebind,
 * and executeBindings only clears that mark.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.valtemex.hsing.R;

/** Binding for layout/activity_live_auto_response.xml, written as the data-binding compiler would have generated it. */
public class ActivityLiveAutoResponseBinding extends ViewDataBinding {
    public final EditText etInput;
    public final TextView tvWordCount;
    public final TextView countText;
    /**
     * hasPendingBindings reports this flag, which is true until the first executeBindings.
     */
    private boolean mDirty = true;

    public ActivityLiveAutoResponseBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.etInput = root.findViewById(R.id.etInput);
        this.tvWordCount = root.findViewById(R.id.tv_word_count);
        this.countText = root.findViewById(R.id.count_text);
        root.setTag(null);
        setRootTag(root);
        // Calling invalidateAll here schedules a first rebind right after construction, and mDirty
        // is already true because field initializers run before this line.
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
        // Clearing the flag is the whole rebind, since no view here takes a bound value.
        mDirty = false;
    }

    public static ActivityLiveAutoResponseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_live_auto_response, root, attachToRoot);
    }

    public static ActivityLiveAutoResponseBinding inflate(LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attachment.
        return inflate(inflater, null, false);
    }

    public static ActivityLiveAutoResponseBinding bind(View view) {
        return (ActivityLiveAutoResponseBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_live_auto_response);
    }

}
