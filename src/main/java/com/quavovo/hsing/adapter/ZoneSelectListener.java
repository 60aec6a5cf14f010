/*
 * Relays a sub-zone selection from a SubZoneAdapter to the owning SwitchZoneAdapter's callback
 * unchanged.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.model.SubZone;

public final class ZoneSelectListener implements SubZoneAdapter.Callback<SubZone> {
	final SwitchZoneAdapter owner;

	ZoneSelectListener(SwitchZoneAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onSelected(SubZone data) {
		owner.getCallback().onSelected(data);
	}
}
