/*
 * Keeps references to the avatar, nickname, live title and on/off switch of one start-reminder
 * row, found once by id when the binding is built. It binds no data: setVariable accepts no id and
 * executeBindings only resets the dirty flag. The holder of this binding fills the texts and reads
 * or sets the SwitchButton itself. Use inflate for a new row, or bind to wrap a view already
 * inflated from item_started_remind.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.kyleduo.switchbutton.SwitchButton;
import com.quavovo.hsing.views.HeadPortraitView;
import com.valtemex.hsing.R;

/** Binding for layout/item_started_remind.xml, written as the data-binding compiler would have generated it. */
public class ItemStartedRemindBinding extends ViewDataBinding {
    public final HeadPortraitView headPortrait;
    public final TextView tvNick;
    public final TextView tvLiveTitle;
    public final SwitchButton switchTips;
    /**
     * Tracks whether a rebind was requested since the last executeBindings. The constructor's
     * invalidateAll call sets it.
     */
    private boolean mDirty = true;

    public ItemStartedRemindBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.headPortrait = root.findViewById(R.id.head_portrait);
        this.tvNick = root.findViewById(R.id.tv_nick);
        this.tvLiveTitle = root.findViewById(R.id.tv_live_title);
        this.switchTips = root.findViewById(R.id.switch_tips);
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
        // Reports no change for any field. With no observable fields registered, there is nothing
        // to react to.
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

    public static ItemStartedRemindBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_started_remind, root, attachToRoot);
    }

    public static ItemStartedRemindBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemStartedRemindBinding bind(View view) {
        return (ItemStartedRemindBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_started_remind);
    }

}
