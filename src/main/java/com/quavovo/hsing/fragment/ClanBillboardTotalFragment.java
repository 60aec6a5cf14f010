package com.quavovo.hsing.fragment;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.ClanBillboardItem;

import java.util.ArrayList;

/**
 * The total billboards of ClanBillboardActivity: tab 2 the members' contribution, tab 3 their
 * popularity.
 */
public class ClanBillboardTotalFragment extends ClanBillboardFragment {

    @Override
    protected int getRankType() {
        return tabType == 2 ? 2 : 3;
    }

    @Override
    protected ArrayList<ClanBillboardItem> pickList(EventBus.BusEvent event) {
        return (ArrayList<ClanBillboardItem>) (tabType == 2 ? event.extraC : event.payload);
    }
}
