/*
 * Shows a red-packet entry as an icon and a name taken from a LiveAnchorRedPacket. setBean stores
 * the bean and schedules a rebind, and executeBindings then copies the bean's resId into the icon
 * and its title into the text. The values are read only at bind time. Changing fields on the same
 * bean has no effect until setBean or invalidateAll is called again.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.room.live.bean.LiveAnchorRedPacket;
import com.valtemex.hsing.R;

/** Binding for layout/layout_item_live_anchor_red_packet.xml, written as the data-binding compiler would have generated it. */
public class LayoutItemLiveAnchorRedPacketBinding extends ViewDataBinding {
    public final ImageView icon;
    public final TextView tvName;
    /**
     * Source for the icon and name. When it is null, the views are not touched at the next bind.
     */
    protected LiveAnchorRedPacket mBean;
    private boolean mDirty = true;

    public LayoutItemLiveAnchorRedPacketBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.icon = root.findViewById(R.id.icon);
        this.tvName = root.findViewById(R.id.tv_name);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setBean(LiveAnchorRedPacket bean) {
        this.mBean = bean;
        invalidateAll();
    }

    public LiveAnchorRedPacket getBean() {
        return mBean;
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
        // With a null bean neither view is written, so both keep what they showed before.
        if (mBean != null) {
            // Both fields are read on each pass, so the icon and name reflect the bean's values at
            // bind time, not at the moment setBean was called.
            icon.setImageResource(mBean.resId);
            tvName.setText(mBean.title);
        }
    }

    public static LayoutItemLiveAnchorRedPacketBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_item_live_anchor_red_packet, root, attachToRoot);
    }

    public static LayoutItemLiveAnchorRedPacketBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutItemLiveAnchorRedPacketBinding bind(View view) {
        return (LayoutItemLiveAnchorRedPacketBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_item_live_anchor_red_packet);
    }

}
