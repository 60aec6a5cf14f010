/*
 * A full-width popup of a given height that lists zones and their sub-zones in a RecyclerView
 * added into the inflated layout. Loading starts in the constructor: a loading view is shown and
 * the view model is asked for zones, with an observer registered on its live data. The static
 * getters give classes in this package the views, the zone list and the adapter. Picking a
 * sub-zone in the adapter reaches onSelected, which tells the listener and dismisses the popup.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.databinding.SwitchZoneViews2;
import com.quavovo.hsing.adapter.SwitchZoneAdapter;
import com.quavovo.hsing.common.remote.SwitchZoneViewModel;
import com.quavovo.hsing.model.SubZone;
import com.quavovo.hsing.model.SwitchZone;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the zones and their sub-zones. The zones are loaded when the popup is made;
 * picking a sub-zone tells the listener and closes the popup.
 */
public class SwitchZoneController extends android.widget.PopupWindow implements SwitchZoneAdapter.Callback<SwitchZone> {

    /**
     * Told about the sub-zone the user picked.
     */
    public interface OnSubZoneSelectListener {
        void onSubZoneSelected(SubZone subZone);
    }

    private final SwitchZoneViews2 views;
    private final List<SwitchZone> zones = new ArrayList<>();
    private final SwitchZoneAdapter adapter;
    private final SwitchZoneViewModel viewModel;
    private final SwitchZoneObserver<List<SwitchZone>> observer;
    private OnSubZoneSelectListener listener;

    public SwitchZoneController(Context context, int height) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, height);
        views = SwitchZoneViews2.inflate(LayoutInflater.from(context));
        setContentView(views.getRoot());
        adapter = new SwitchZoneAdapter(this);
        // An empty name means no sub-zone is highlighted, and setSelectedArea maps null to the
        // same empty name.
        adapter.setSelectedSubZone("");
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        views.listContainer.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewModel = new SwitchZoneViewModel();
        observer = new SwitchZoneObserver<>(this);
        // observeForever takes no lifecycle owner, so updates reach the observer even while the
        // popup is not showing.
        viewModel.getZoneLiveData().observeForever(observer);
        views.loadingView.show();
        viewModel.loadZones();
    }

    static SwitchZoneViews2 getViews(SwitchZoneController controller) {
        return controller.views;
    }

    /**
     * Returns a raw List that is the same instance, not a copy; it starts empty.
     */
    static List getZones(SwitchZoneController controller) {
        return controller.zones;
    }

    static SwitchZoneAdapter getAdapter(SwitchZoneController controller) {
        return controller.adapter;
    }

    public void setOnAreaSelectedListener(OnSubZoneSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Highlights the sub-zone with this name; null for none.
     */
    public void setSelectedArea(String name) {
        adapter.setSelectedSubZone(name == null ? "" : name);
    }

    @Override
    public void onSelected(SubZone subZone) {
        // With no listener set, the pick is simply dropped, but the popup still closes.
        if (listener != null) {
            listener.onSubZoneSelected(subZone);
        }
        dismiss();
    }
}
