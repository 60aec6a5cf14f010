/*
 * Connects ClanTradingRecordActivity's view fields to views in its layout and clears them again.
 * The constructor finds each id under the source view and writes it into the matching field of the
 * activity. It fails at once if a required view is missing or has the wrong type. unbind sets the
 * same six fields to null and may run only once.
 */
package com.quavovo.hsing.activity.mall;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.NoDataView2;

import butterknife.internal.Utils;

public class ClanTradingRecordActivity_ViewBinding implements Unbinder {
    private ClanTradingRecordActivity target;

    public ClanTradingRecordActivity_ViewBinding(ClanTradingRecordActivity target, View source) {
        this.target = target;

        // Each lookup names its field in the message, so a missing or mistyped view says which
        // field could not be bound.
        target.realToolBar = Utils.findRequiredViewAsType(source, R.id.real_tool_bar, "field 'realToolBar'", Toolbar.class);
        target.toolBarLine = Utils.findRequiredView(source, R.id.tool_bar_line, "field 'toolBarLine'");
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", LinearLayout.class);
        target.rvClanRecord = Utils.findRequiredViewAsType(source, R.id.rv_clan_record, "field 'rvClanRecord'", RecyclerView.class);
        target.noDataClanRecord = Utils.findRequiredViewAsType(source, R.id.no_data_clan_record, "field 'noDataClanRecord'", NoDataView2.class);
        target.srlClanRecord = Utils.findRequiredViewAsType(source, R.id.srl_clan_record, "field 'srlClanRecord'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ClanTradingRecordActivity target = this.target;
        // target is set to null on the first unbind, so a second call throws instead of clearing
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.realToolBar = null;
        target.toolBarLine = null;
        target.toolBar = null;
        target.rvClanRecord = null;
        target.noDataClanRecord = null;
        target.srlClanRecord = null;
    }
}
