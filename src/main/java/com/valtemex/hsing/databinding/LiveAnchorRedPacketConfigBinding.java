/*
 * Exposes the views of the anchor's red-packet configuration dialog: the record text, the
 * packet-type picker, the condition list, the command text input and the send-cost label. It binds
 * no variables, so filling these views and reading the typed command are left to the caller
 * through the public fields. The constructor finds the views and marks the binding dirty, and the
 * scheduled rebind only clears that flag.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_dialog_live_anchor_red_packet_config.xml, written as the data-binding compiler would have generated it. */
public class LiveAnchorRedPacketConfigBinding extends ViewDataBinding {
    public final TextView record;
    public final LinearLayout typeRedPacketContainer;
    public final TextView typeRedPacketSelect;
    public final RecyclerView rvCondition;
    public final LinearLayout commandTextContainer;
    public final EditText inputCommandEt;
    public final TextView sendCost;
    private boolean mDirty = true;

    /**
     * The 0 given to super is the count of observed fields, so no observable values are ever
     * watched and onFieldChange never has anything to rebind.
     */
    public LiveAnchorRedPacketConfigBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.record = root.findViewById(R.id.record);
        this.typeRedPacketContainer = root.findViewById(R.id.type_red_packet_container);
        this.typeRedPacketSelect = root.findViewById(R.id.type_red_packet_select);
        this.rvCondition = root.findViewById(R.id.rv_condition);
        this.commandTextContainer = root.findViewById(R.id.command_text_container);
        this.inputCommandEt = root.findViewById(R.id.input_command_et);
        this.sendCost = root.findViewById(R.id.send_cost);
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

    /**
     * DataBindingUtil inflates the layout by resource id and returns the binding made for that
     * layout, and the generic result is inferred as this type.
     */
    public static LiveAnchorRedPacketConfigBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_dialog_live_anchor_red_packet_config, root, attachToRoot);
    }

    public static LiveAnchorRedPacketConfigBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveAnchorRedPacketConfigBinding bind(View view) {
        return (LiveAnchorRedPacketConfigBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_dialog_live_anchor_red_packet_config);
    }

}
