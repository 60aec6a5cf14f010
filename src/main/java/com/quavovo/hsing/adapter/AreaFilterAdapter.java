/*
 * Extends RecommendAdapter with one extra row at adapter position 0. That row is a header showing
 * the chosen area name and a button that opens the area popup. Every later position is shifted
 * down by one before it reaches the base class's type lookup and bind methods, so base data index
 * 0 sits at adapter position 1. setAreaName changes the header text and the base showZone flag,
 * then rebinds all rows. Clicks on the header's color_tv go to itemClickListener2, and all other
 * clicks fall back to the base onClick.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.dialog.ChartsDialog;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.AppFlavor;
import com.quavovo.hsing.utils.ResourceHelper;

import java.util.ArrayList;

public class AreaFilterAdapter extends RecommendAdapter {

    private String areaName;
    /**
     * One popup is created per adapter, and AreaDropdownListener shows it anchored to the header's
     * icon.
     */
    ChartsDialog areaPopup;

    public AreaFilterAdapter(Context context, ArrayList<Object> items, ArrayList<Banner> banners) {
        super(context, items, banners);
        areaPopup = new ChartsDialog(context);
    }

    /**
     * The area title header is the one fixed row before the data, so the footer and item counts
     * of the base adapter include it.
     */
    @Override
    protected int getFixedItemCount() {
        return 1;
    }

    @Override
    protected int getItemType(int position) {
        // 101 is the view type of the area title header at the top
        if (position == 0) {
            return 101;
        }
        // Position 3 maps to base index 2, so the base adapter's own type rules never see the
        // header.
        return super.getItemType(position - 1);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 101:
                View itemView = inflater.inflate(R.layout.include_title_left_color_with_btn, parent, false);
                return new AreaHeaderViewHolder(itemView);
            default:
                return super.onCreateItemViewHolder(parent, viewType);
        }
    }

    @Override
    public int getHeaderCount() {
        return 1;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // Only color_tv is handled here, and only when itemClickListener2 is set. The analytics
        // call runs for every click, including those forwarded to super.
        switch (view.getId()) {
            case R.id.color_tv:
                if (itemClickListener2 != null) {
                    itemClickListener2.onItemClick(view);
                }
                break;
            default:
                super.onClick(view);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemType(position);
        switch (type) {
            case 101:
                AreaHeaderViewHolder holderView = (AreaHeaderViewHolder) holder;
                ViewGroup.LayoutParams layoutParams = holderView.root.getLayoutParams();
                // When AppFlavor.isNotGosing() is false the header collapses to zero height, which
                // matches the GONE visibility set in the view holder.
                if (!AppFlavor.isNotGosing()){

                    layoutParams.height = 0;
                }
                // Full span makes the header stretch across every column of a staggered grid
                // instead of filling one cell.
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }

                // A null area name shows the all_area string instead.
                if (areaName != null) {
                    holderView.titleView.setText(areaName);
                } else {
                    holderView.titleView.setText(ResourceHelper.getInstance().getString(R.string.all_area));
                }
                holderView.colorView.setText(ResourceHelper.getInstance().getString(R.string.change_zone));
                holderView.colorView.setOnClickListener(this);
                // Each bind attaches a new listener, which holds this adapter so it can reach
                // areaPopup.
                holderView.toastIcon.setOnClickListener(new AreaDropdownListener(this));
                break;
            case 1:
                // The base binders receive the data index, not the adapter position.
                this.bindAds(holder, position - 1);
                break;
            case 3:
            case 4:
            case 5:
                this.bindRecommend(holder, position - 1);
                break;
        }
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
        // showZone is true only while no area is chosen.
        showZone = this.areaName == null;
        notifyDataSetChanged();

    }

    public static class AreaHeaderViewHolder extends RecyclerView.ViewHolder {

        View root;
        private TextView titleView, colorView;
        private ImageView toastIcon;

        public AreaHeaderViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            titleView = (TextView) itemView.findViewById(R.id.include_title_tv);

            colorView = (TextView) itemView.findViewById(R.id.color_tv);
            toastIcon = (ImageView) itemView.findViewById(R.id.include_title_toast);
            if (!AppFlavor.isNotGosing()) {
                root.setVisibility(View.GONE);
            }
        }
    }
}
