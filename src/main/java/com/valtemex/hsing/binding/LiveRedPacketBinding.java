/*
 * Gives typed access to an animation view, an icon and a count text from one inflated layout, and
 * tracks a pending rebind with a boolean flag. There are no variables or observed fields. The
 * constructor's first scheduled pass, like any later one from invalidateAll, only resets the flag,
 * and callers update the three views directly.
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
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_live_red_packet.xml, written as the data-binding compiler would have generated it. */
public class LiveRedPacketBinding extends ViewDataBinding {
    public final WrapSVGAImageView redPacketIv;
    public final ImageView redPacketIcon;
    public final TextView redPacketNum;
    private boolean mDirty = true;

    public LiveRedPacketBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument to the superclass is the number of observable local fields; zero
        // matches onFieldChange always returning false.
        super(bindingComponent, root, 0);
        this.redPacketIv = root.findViewById(R.id.red_packet_iv);
        this.redPacketIcon = root.findViewById(R.id.red_packet_icon);
        this.redPacketNum = root.findViewById(R.id.red_packet_num);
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
        mDirty = false;
    }

    public static LiveRedPacketBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_live_red_packet, root, attachToRoot);
    }

    public static LiveRedPacketBinding inflate(LayoutInflater inflater) {
        // Shorthand that inflates with no parent and leaves attaching the root view to the caller.
        return inflate(inflater, null, false);
    }

    public static LiveRedPacketBinding bind(View view) {
        return (LiveRedPacketBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_live_red_packet);
    }

}
