/*
 * Turns a loaded list of guard types into the horizontal picker of the guard star dialog. A null,
 * failed or empty result shows the no-data state and stops. Otherwise the list is stored and
 * sorted on the dialog, a fresh type adapter is attached to the recycler, and the first type
 * becomes the selection. Its price is then requested from the setting view model, whose reply is
 * handled elsewhere.
 */
package com.quavovo.hsing.room.live.dialog;

import JNI.pack.LiveRoomJNI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.kroom.GridSpacingItemDecoration;
import com.quavovo.hsing.room.live.adapter.GuardStarTypeAdapter;
import com.quavovo.hsing.room.live.bean.GuardStarType;
import com.quavovo.hsing.room.live.viewmodel.GuardViewModel;
import com.quavovo.hsing.utils.DimenUtil;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Builds the horizontal guard-type picker from the type list, selects the first type and
 * immediately asks its price.
 */
final class GuardTypeListObserver implements Observer<Resource<List<GuardStarType>>> {
    final GuardStarDialog dialog;

    @Override
    public final void onChanged(Resource<List<GuardStarType>> resource) {
        // Null, failed and empty results all end in the same no-data state, and nothing below
        // runs.
        if (resource == null) {
            this.dialog.showNoData();
        } else if (resource.getFailed()) {
            this.dialog.showNoData();
        } else {
            List types = resource.data;
            if (types == null || types.size() <= 0) {
                this.dialog.showNoData();
                return;
            }

            GuardStarDialog target = this.dialog;
            target.setGuardTypeList(resource.data);
            List typeList = this.dialog.getGuardTypeList();
            // A single-item list is already in order, so the sort is skipped.
            if (typeList.size() > 1) {
                CollectionsKt.sortWith(typeList, new GuardStarTypeComparator());
            }

            ViewGroup itemsGroup = this.dialog.getBinding().guardStarSettlingAndSettled.rvGuardItems;
            itemsGroup.setVisibility(View.VISIBLE);
            android.view.View noDataLayout = this.dialog.getBinding().guardStarSettlingAndSettled.noDataGuardTypes;
            noDataLayout.setVisibility(View.GONE);
            target = this.dialog;
            // A new adapter is created on every successful emission, replacing the earlier one.
            target.setTypeAdapter(new GuardStarTypeAdapter(target));
            this.dialog.getBinding().guardStarSettlingAndSettled.rvGuardItems.setHasFixedSize(true);
            // Without this check each emission would add another decoration and stack the spacing.
            if (this.dialog.getBinding().guardStarSettlingAndSettled.rvGuardItems.getItemDecorationCount() == 0) {
                this.dialog.getBinding().guardStarSettlingAndSettled.rvGuardItems.addItemDecoration(new GridSpacingItemDecoration(0, 0, DimenUtil.dp2px(9.0F), 0, 2));
            }
            // A new horizontal layout manager is also created each time, so the picker is rebuilt
            // from scratch.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.dialog.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            RecyclerView itemsView = this.dialog.getBinding().guardStarSettlingAndSettled.rvGuardItems;
            itemsView.setLayoutManager(layoutManager);
            itemsView = this.dialog.getBinding().guardStarSettlingAndSettled.rvGuardItems;
            itemsView.setAdapter(this.dialog.getTypeAdapter());
            GuardStarTypeAdapter typeAdapter = this.dialog.getTypeAdapter();
            if (typeAdapter != null) {
                // The adapter gets resource.data, not getGuardTypeList(); the sort above affects
                // it only if both refer to the same list.
                typeAdapter.setData(resource.data);
            }

            target = this.dialog;
            // The first entry of resource.data becomes the selection; a null entry leaves the
            // selection null.
            GuardStarType firstType = resource.data.get(0);
            target.setSelectedGuardType(firstType != null ? Integer.valueOf(firstType.getGuard_type()) : null);
            GuardViewModel viewModel = this.dialog.getSettingViewModel();
            LRoomInfo roomInfo = LiveRoomJNI.getLRoomInfo();
            int roomId = roomInfo.getRoomId();
            Integer selectedType = this.dialog.getSelectedGuardType();
            // Asks the price of the selected type for the dialog's current pay months. The
            // selection must be non-null here.
            viewModel.openGuard(roomId, selectedType.intValue(), this.dialog.getPayMonths());
        }
    }

    GuardTypeListObserver(GuardStarDialog dialog) {
        this.dialog = dialog;
    }
}
