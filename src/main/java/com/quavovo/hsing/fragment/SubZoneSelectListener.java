/*
 * Stores the chosen sub zone's name as the fragment's areaName, or null when the selection is
 * null, then asks the fragment to refresh its rank area.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.SwitchZoneController;
import com.quavovo.hsing.model.SubZone;

class SubZoneSelectListener implements SwitchZoneController.OnSubZoneSelectListener {
    final HSingFragment fragment;

    SubZoneSelectListener(HSingFragment hSingFragment) {
        this.fragment = hSingFragment;
    }

    @Override
    public void onSubZoneSelected(SubZone subZone) {
        if (subZone != null) {
            this.fragment.areaName = subZone.getName();
        } else {
            this.fragment.areaName = null;
        }
        this.fragment.refreshRankArea();
    }
}
