/*
 * Callback for a clicked clan billboard entry, passing its position and item.
 */
package com.quavovo.hsing.callback;

import com.quavovo.hsing.model.ClanBillboardItem;

public interface OnClanItemListener {

    void onClanItemClicked(int position, ClanBillboardItem clanBillboardItem);
}
