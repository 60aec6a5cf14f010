/*
 * Binds the live-applicant row, exposing an index text view, a HeadPortraitView and a NickLayout
 * found by id. Unlike a binding with no variables, setVariable accepts id 7 and installs the
 * passed value as the click listener of the btn_confirm view, which is looked up under the root on
 * each call. The usual dirty flag is set on creation and cleared by a pass that writes nothing.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.NickLayout;
import com.valtemex.hsing.R;

/** Binding for layout/item_live_applicant.xml, written as the data-binding compiler would have generated it. */
public class ItemLiveApplicantBinding extends ViewDataBinding {
    public final TextView tvIndex;
    public final HeadPortraitView avatarView;
    public final NickLayout nick;
    private boolean mDirty = true;

    public ItemLiveApplicantBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.tvIndex = root.findViewById(R.id.tv_index);
        this.avatarView = root.findViewById(R.id.avatar_view);
        this.nick = root.findViewById(R.id.nick);
        root.setTag(null);
        setRootTag(root);
        // Queues the first pass; a listener given through setVariable does not depend on it.
        invalidateAll();
    }

    /**
     * Example: setVariable(7, listener) finds btn_confirm, sets the listener on it and returns
     * true; setVariable(3, x) does nothing and returns false. The value must be a
     * View.OnClickListener or null, since the cast rejects other types. The listener goes straight
     * onto the view, so no rebind is requested and the dirty flag is unchanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 7: BindingRecyclerAdapter's item-view click, the row's accept button
        if (variableId == 7) {
            getRoot().findViewById(R.id.btn_confirm).setOnClickListener((View.OnClickListener) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked, so changes never trigger a rebind.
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
        // Clears the flag only; the three fields are filled by callers.
        mDirty = false;
    }

    public static ItemLiveApplicantBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_live_applicant, root, attachToRoot);
    }

    public static ItemLiveApplicantBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemLiveApplicantBinding bind(View view) {
        return (ItemLiveApplicantBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_live_applicant);
    }

}
