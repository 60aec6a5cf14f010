/*
 * Observes the zone list and updates the switch-zone screen held by a SwitchZoneController through
 * its static accessors. Each emission first hides the loading view. A non-empty list is appended
 * to the controller's zone list, and the whole collected list goes to the adapter. A null or empty
 * list hides the list container and shows the empty state. Each view and list is fetched again and
 * null-checked at every step.
 */
package com.quavovo.hsing.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.databinding.SwitchZoneViews2;
import com.quavovo.hsing.adapter.SwitchZoneAdapter;
import com.quavovo.hsing.model.SwitchZone;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.List;

final class SwitchZoneObserver<T> implements Observer<List<SwitchZone>> {
    final SwitchZoneController controller;

    SwitchZoneObserver(SwitchZoneController controller) {
        this.controller = controller;
    }

    @Override
    public final void onChanged(List<SwitchZone> it) {
        SwitchZoneViews2 views = SwitchZoneController.getViews(controller);
        if (views != null) {
            LoadingDialogView loadingDialogView = views.loadingView;
            if (loadingDialogView != null) {
                loadingDialogView.hide();
            }
        }
        // Appending means emissions add up: earlier zones are kept and the adapter always gets the
        // full list, so 3 items followed by 2 leave 5.
        if (it != null && it.size() != 0) {
            List zones = SwitchZoneController.getZones(controller);
            if (zones != null) {
                zones.addAll(it);
            }
            SwitchZoneViews2 views2 = SwitchZoneController.getViews(controller);
            if (views2 != null) {
                NoDataView2 noDataView2 = views2.noDataView;
                if (noDataView2 != null) {
                    noDataView2.hide();
                }
            }
            SwitchZoneViews2 views3 = SwitchZoneController.getViews(controller);
            if (views3 != null) {
                ViewGroup listContainer = views3.listContainer;
                if (listContainer != null) {
                    listContainer.setVisibility(View.VISIBLE);
                }
            }
            SwitchZoneAdapter adapter2 = SwitchZoneController.getAdapter(controller);
            if (adapter2 != null) {
                List zones2 = SwitchZoneController.getZones(controller);
                adapter2.setSwitchZones(zones2);
            }
        } else {
            // Zones collected by earlier emissions are not cleared here, only hidden along with
            // the container.
            SwitchZoneViews2 views4 = SwitchZoneController.getViews(controller);
            if (views4 != null) {
                ViewGroup listContainer = views4.listContainer;
                if (listContainer != null) {
                    listContainer.setVisibility(View.GONE);
                }
            }
            SwitchZoneViews2 views5 = SwitchZoneController.getViews(controller);
            if (views5 != null) {
                NoDataView2 noDataView2 = views5.noDataView;
                if (noDataView2 != null) {
                    noDataView2.showEmpty();
                }
            }
        }
    }
}
