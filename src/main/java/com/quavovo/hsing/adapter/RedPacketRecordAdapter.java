package com.quavovo.hsing.adapter;

import android.content.Context;

import com.quavovo.hsing.model.GiftRedEnvelopeInfoModel;

import java.util.List;

/**
 * The live room's red packet records: the room list's rows (sender, time, "look"/"receive" or the
 * countdown), for the audience or, with anchorType, for the anchor's own packets.
 */
public class RedPacketRecordAdapter extends GiftRedEnvelopeRecordAdapter {
    private final boolean anchorType;

    public RedPacketRecordAdapter(Context context, List<GiftRedEnvelopeInfoModel> list, boolean anchorType) {
        super(context, list);
        this.anchorType = anchorType;
    }

    public boolean isAnchorType() {
        return anchorType;
    }
}
