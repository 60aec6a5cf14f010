/*
 * Reacts to each new list of zones delivered to SwitchZoneActivity. The loading view is hidden
 * first. A non-empty list is appended to the activity's zones, the no-data view is hidden, the
 * zones layout is shown and the whole accumulated list goes to the adapter. A null or empty list
 * hides the layout and shows the empty view.
 */
package com.quavovo.hsing.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.binding.SwitchZoneViews;
import com.quavovo.hsing.adapter.SwitchZoneAdapter;
import com.quavovo.hsing.model.SwitchZone;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;

import java.util.List;

final class SwitchZoneObserver<T> implements Observer<List<SwitchZone>> {
    final SwitchZoneActivity activity;

    SwitchZoneObserver(SwitchZoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(List<SwitchZone> it) {
        // The binding is fetched again before each step and every view is null-checked, so a
        // missing binding or view only skips that step.
        SwitchZoneViews sp = SwitchZoneActivity.getBinding(this.activity);
        if (sp != null) {
            LoadingDialogView loadingView = sp.loadingView;
            if (loadingView != null) {
                loadingView.hideLoading();
            }
        }

        if (it != null && it.size() != 0) {
            List zones = SwitchZoneActivity.getZones(this.activity);
            if (zones != null) {
                // Zones are appended, not replaced, so deliveries of 2 and then 3 zones give the
                // adapter all 5.
                zones.addAll(it);
            }

            sp = SwitchZoneActivity.getBinding(this.activity);
            if (sp != null) {
                NoDataView2 noDataView = sp.noDataView;
                if (noDataView != null) {
                    noDataView.hide();
                }
            }

            sp = SwitchZoneActivity.getBinding(this.activity);
            if (sp != null) {
                ViewGroup zonesLayout = sp.zonesLayout;
                if (zonesLayout != null) {
                    zonesLayout.setVisibility(View.VISIBLE);
                }
            }

            SwitchZoneAdapter adapter = SwitchZoneActivity.getAdapter(this.activity);
            if (adapter != null) {
                List zoneList = SwitchZoneActivity.getZones(this.activity);
                adapter.setSwitchZones(zoneList);
            }

        } else {
            sp = SwitchZoneActivity.getBinding(this.activity);
            if (sp != null) {
                ViewGroup zonesLayout = sp.zonesLayout;
                if (zonesLayout != null) {
                    zonesLayout.setVisibility(View.GONE);
                }
            }

            sp = SwitchZoneActivity.getBinding(this.activity);
            if (sp != null) {
                NoDataView2 noDataView = sp.noDataView;
                if (noDataView != null) {
                    noDataView.showEmpty();
                }
            }

        }
    }
}
