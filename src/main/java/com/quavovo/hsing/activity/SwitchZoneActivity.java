/*
 * Lists zones and returns the sub-zone the user picks to the caller. onCreate binds the layout,
 * sets up the list with an adapter that calls back into this activity, and shows the loading view.
 * It then asks SwitchZoneViewModel to load zones and observes its live data through
 * SwitchZoneObserver. The incoming extra_name marks the current sub-zone in the adapter. Picking a
 * sub-zone finishes the activity with RESULT_OK, carrying extra_id and extra_name. The static
 * getters expose the binding, adapter and zone list to code that holds an instance.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.SwitchZoneViews;
import com.quavovo.hsing.adapter.SwitchZoneAdapter;
import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.common.remote.SwitchZoneViewModel;
import com.quavovo.hsing.model.SubZone;
import com.quavovo.hsing.model.SwitchZone;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.GridSpacingDecoration;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.LoadingDialogView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SwitchZoneActivity extends BasicActivity implements SwitchZoneAdapter.Callback<SwitchZone> {

    public static final Companion Companion = new Companion(null);

    private SwitchZoneViews binding;
    private SwitchZoneViewModel viewModel;
    private SwitchZoneAdapter adapter;
    /**
     * The list starts empty and is never reassigned in this class, so getZones does not return
     * null.
     */
    private List<SwitchZone> zones = new ArrayList<>();
    /**
     * This is taken from the extra_name extra and can be null if the caller did not supply it.
     */
    private String zoneName;

    /**
     * Passes zoneName to the adapter as the selected sub-zone. onCreate calls this
     * unconditionally, and checkNotNull throws when extra_name was missing, so callers must always
     * supply it.
     */
    private final void applyFilter() {
        SwitchZoneAdapter switchZoneAdapter = adapter;
        if (switchZoneAdapter != null) {
            String name = zoneName;
            Intrinsics.checkNotNull(name);
            switchZoneAdapter.setSelectedSubZone(name);
        }
    }

    public static final SwitchZoneViews getBinding(SwitchZoneActivity activity) {
        return activity.binding;
    }

    public static final SwitchZoneAdapter getAdapter(SwitchZoneActivity activity) {
        return activity.adapter;
    }

    public static final List getZones(SwitchZoneActivity activity) {
        return activity.zones;
    }

    /**
     * setResult(-1) is Activity.RESULT_OK. The caller reads extra_id and extra_name from the
     * returned intent.
     */
    private final void finishWithResult(int id, String name) {
        Intent intent = new Intent();
        intent.putExtra("extra_id", id);
        intent.putExtra("extra_name", name);
        setResult(-1, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = (SwitchZoneViews) DataBindingUtil.setContentView(this, R.layout.activity_switch_zone);
        ToolbarHelper.showBackTitle(getToolbar(), this, StringResolver.getInstance().getString(R.string.zone), retryListener);
        zoneName = getIntent().getStringExtra("extra_name");
        adapter = new SwitchZoneAdapter(this);
        // Each setup step reads the binding again and null-checks both it and rvZones, so a
        // missing view skips only that step.
        SwitchZoneViews switchZoneViews = this.binding;
        if (switchZoneViews != null) {
            RecyclerView recyclerView = switchZoneViews.rvZones;
            if (recyclerView != null) {
                recyclerView.setHasFixedSize(true);
            }
        }
        SwitchZoneViews switchZoneViews2 = this.binding;
        if (switchZoneViews2 != null) {
            RecyclerView recyclerView2 = switchZoneViews2.rvZones;
            if (recyclerView2 != null) {
                recyclerView2.setLayoutManager(new LinearLayoutManager(this));
            }
        }
        SwitchZoneViews switchZoneViews3 = this.binding;
        if (switchZoneViews3 != null) {
            RecyclerView recyclerView3 = switchZoneViews3.rvZones;
            if (recyclerView3 != null) {
                recyclerView3.addItemDecoration(new GridSpacingDecoration(DimenUtil.dp(7.0F), DimenUtil.dp(7.0F), DimenUtil.dp(6.0F), DimenUtil.dp(6.0F), 3));
            }
        }
        SwitchZoneViews switchZoneViews4 = this.binding;
        if (switchZoneViews4 != null) {
            RecyclerView recyclerView4 = switchZoneViews4.rvZones;
            if (recyclerView4 != null) {
                recyclerView4.setAdapter(adapter);
            }
        }
        viewModel = new ViewModelProvider(this).get(SwitchZoneViewModel.class);
        SwitchZoneViews switchZoneViews5 = this.binding;
        if (switchZoneViews5 != null) {
            LoadingDialogView loadingDialogView = switchZoneViews5.loadingView;
            if (loadingDialogView != null) {
                // The loading view is shown before loadZones is called, so it is visible while the
                // request runs.
                loadingDialogView.show();
            }
        }
        SwitchZoneViewModel switchZoneViewModel = viewModel;
        if (switchZoneViewModel != null) {
            switchZoneViewModel.loadZones();
        }
        SwitchZoneViewModel switchZoneViewModel2 = viewModel;
        if (switchZoneViewModel2 != null) {
            SingleLiveEvent zoneLiveData = switchZoneViewModel2.getZoneLiveData();
            if (zoneLiveData != null) {
                // Results reach SwitchZoneObserver through the view model's live data, observed
                // with this activity as the lifecycle owner.
                zoneLiveData.observe(this, new SwitchZoneObserver(this));
            }
        }
        // This runs right after the load is requested and before any data can arrive. It only sets
        // the adapter's selected name, which the adapter holds until the list is filled.
        applyFilter();
    }

    /**
     * Both the id and the name are required. A null subZone, or one with a null id or name, makes
     * the checks throw before any result is set. For example, a sub-zone with id 12 finishes the
     * activity with extra_id 12 and that sub-zone's name.
     */
    @Override // com.quavovo.hsing.adapter.SwitchZoneAdapter.Callback
    public void onSelected(SubZone subZone) {
        String message;
        Integer id;
        String name;
        if (subZone != null) {
            id = subZone.getId();
        } else {
            id = null;
        }
        Intrinsics.checkNotNull(id);
        int intValue = id.intValue();
        if (subZone != null) {
            name = subZone.getName();
            message = "bean?.name";
        } else {
            name = null;
            message = "bean?.name";
        }
        Intrinsics.checkNotNullExpressionValue(name, message);
        finishWithResult(intValue, name);
    }

    /**
     * Has no members of its own, and the constructor that takes a marker just delegates to the
     * private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
