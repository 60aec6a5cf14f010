/*
 * Shows a five-column grid of fifteen filter tiles and tracks the selected filter key and a locked
 * flag. The adapter reads selectedKey and locked from the enclosing view on each bind, so
 * setSelectedFilter and setLocked only change those fields and redraw all tiles. setFilterState
 * installs the FilterListener and may report a switch to the first tile at once. initViews, run
 * from onFinishInflate, must have built the adapter before setSelectedFilter or setFilterState is
 * called.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceEffectView extends LinearLayout {
    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    /**
     * Starts as an empty string and must stay non-null, because binding and setSelectedFilter call
     * equals on it.
     */
    private String selectedKey = "";
    private boolean locked;
    FilterListener listener;

    public FaceEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void initViews() {
        // Needs a RecyclerView with id ll_free_filter among the inflated children, so it only
        // works after inflation; the single-argument constructor does not run it.
        recyclerView = ((RecyclerView) findViewById(R.id.ll_free_filter));
        if (adapter == null) {
            adapter = new FilterAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));

        }

    }


    public FaceEffectView(Context context) {
        super(context);
    }




    public void setSelectedFilter(String filterKey) {
        // Returns early when the key is unchanged, sparing a rebind of all fifteen tiles.
        if (selectedKey.equals(filterKey)) return;
        selectedKey = filterKey;
        adapter.notifyDataSetChanged();

    }

    public void setFilterState(boolean locked, String selectedKey, FilterListener listener) {
        this.selectedKey = selectedKey;
        this.listener = listener;
        this.locked = locked;

        // These five keys are exactly the ones populateItems marks as VIP. When unlocked, the
        // listener gets item 0's key, "origin", with true; e.g. setFilterState(false,
        // "nuansediao2", l) calls l.onFilterSelected("origin", true), so the listener must be
        // non-null here.
        if (!this.locked &&
                (this.selectedKey.equals("zhiganhui1")
                        || this.selectedKey.equals("zhiganhui2")
                        || this.selectedKey.equals("zhiganhui3")
                        || this.selectedKey.equals("nuansediao1")
                        || this.selectedKey.equals("nuansediao2")))
            this.listener.onFilterSelected(adapter.items.get(0).key, true);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        // Unlike setSelectedFilter, tolerates a missing adapter, so it may be called before
        // initViews.
        if(adapter != null) adapter.notifyDataSetChanged();
    }




        public interface FilterListener {
        void onFilterSelected(String filterKey, boolean locked);
    }

    /**
     * Binds FilterItem entries to FilterViewHolder tiles, taking selection and lock state from the
     * enclosing view at bind time.
     */
    class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
        /** The view this adapter fills. */
        final FaceEffectView faceEffectView = FaceEffectView.this;

        /**
         * Filled once by populateItems; index 0 must stay the "origin" entry because
         * setFilterState reads items.get(0).
         */
        public List<FilterItem> items;

        public FilterAdapter() {
            populateItems();
        }



        @Override
        public FilterViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_beauty_effect, parent, false);
            FilterViewHolder holder = new FilterViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(final FilterViewHolder holder, int position) {
            FilterItem item = items.get(position);
            holder.nameText.setText(item.label);
            holder.iconBg.setImageResource(item.iconRes);
            // The selected tile gets the filter_choose overlay and the color_fc3a3a text color.
            // Other tiles clear the overlay with a null bitmap, because recycled holders may still
            // show an earlier selection.
            if (selectedKey.equals(item.key)) {
                holder.icon.setImageResource(R.drawable.filter_choose);
                holder.nameText.setTextColor(HSingApplication.getResColor(R.color.color_fc3a3a));
            } else {
                holder.icon.setImageBitmap(null);
                holder.nameText.setTextColor(HSingApplication.getResColor(R.color.pure_white_60));

            }

            // The VIP badge shows only for VIP items while locked is false; e.g. "zhiganhui1"
            // shows it on an unlocked view and hides it on a locked one.
            if (item.vip && !locked) {
                holder.vipTag.setVisibility(VISIBLE);
            } else {
                holder.vipTag.setVisibility(GONE);
            }

            // A new listener is attached on every bind, carrying this adapter, the bound item and
            // its holder, so a recycled holder acts on its current item.
            holder.itemView.setOnClickListener(new FaceEffectClickListener(this,item,holder));
        }

        /**
         * Appends fifteen entries in display order, each labelled by a string resource plus a
         * numeric suffix. The list is created only when null, so a second call would append the
         * same fifteen again.
         */
        public void populateItems() {
            if (items == null) items = new ArrayList<>();
            items.add(new FilterItem("origin", R.drawable.filter_none, HSingApplication.getResString(R.string.orig_video), false));
            items.add(new FilterItem("ziran1", R.drawable.demo_icon_natural_1, HSingApplication.getResString(R.string.filter_name1) + "1", false));
            items.add(new FilterItem("ziran2", R.drawable.demo_icon_natural_2, HSingApplication.getResString(R.string.filter_name1) + "2", false));
            items.add(new FilterItem("ziran3", R.drawable.demo_icon_natural_3, HSingApplication.getResString(R.string.filter_name1) + "3", false));
            items.add(new FilterItem("xiaoqingxin1", R.drawable.demo_icon_xiaoqingxin1, HSingApplication.getResString(R.string.filter_name2) + "1", false));
            items.add(new FilterItem("xiaoqingxin3", R.drawable.demo_icon_xiaoqingxin3, HSingApplication.getResString(R.string.filter_name2) + "2", false));
            items.add(new FilterItem("bailiang1", R.drawable.demo_icon_bailiang1, HSingApplication.getResString(R.string.filter_name3) + "1", false));
            items.add(new FilterItem("bailiang2", R.drawable.demo_icon_bailiang2, HSingApplication.getResString(R.string.filter_name3) + "2", false));
            items.add(new FilterItem("lengsediao1", R.drawable.demo_icon_fennen1, HSingApplication.getResString(R.string.filter_name4) + "1", false));
            items.add(new FilterItem("lengsediao2", R.drawable.demo_icon_fennen2, HSingApplication.getResString(R.string.filter_name4) + "2", false));
            items.add(new FilterItem("zhiganhui1", R.drawable.demo_icon_texture_gray1, HSingApplication.getResString(R.string.filter_name5) + "1", true));
            items.add(new FilterItem("zhiganhui2", R.drawable.demo_icon_texture_gray2, HSingApplication.getResString(R.string.filter_name5) + "2", true));
            items.add(new FilterItem("zhiganhui3", R.drawable.demo_icon_texture_gray3, HSingApplication.getResString(R.string.filter_name5) + "3", true));
            items.add(new FilterItem("nuansediao1", R.drawable.demo_icon_nuansediao1, HSingApplication.getResString(R.string.filter_name6) + "1", true));
            items.add(new FilterItem("nuansediao2", R.drawable.demo_icon_nuansediao2, HSingApplication.getResString(R.string.filter_name6) + "2", true));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
    /**
     * Plain data for one tile: the key reported and compared with selectedKey, the background
     * icon, the caption and the VIP flag.
     */
    public static class FilterItem {
        public String key;
        public int iconRes;
        public String label;
        public boolean vip;

        public FilterItem(String key, int iconRes, String label, boolean isVip) {
            this.key = key;
            this.iconRes = iconRes;
            this.label = label;
            this.vip = isVip;
        }
    }
    /**
     * Looks up a tile's views once per holder and styles the VIP badge here, so binding only
     * toggles the badge's visibility.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView1 iconBg;
        public ImageView icon;
        public HSingTextXView nameText;
        public HSingTextXView vipTag;

        public FilterViewHolder(View itemView) {
            super(itemView);
            this.iconBg = (RoundImageView1) itemView.findViewById(R.id.icon_bg);
            iconBg.setType(1);
            iconBg.setBorderRadius(6.0F);
            this.icon = (ImageView) itemView.findViewById(com.valtemex.hsing.R.id.icon);
            this.nameText = (HSingTextXView) itemView.findViewById(R.id.name);
            this.vipTag = (HSingTextXView) itemView.findViewById(R.id.vip);
            vipTag.setText(HSingApplication.getResString(R.string.vip_tag));
            BackgroundBuilder vipViewBind = BackgroundBuilder.Companion.bindView(vipTag);
            vipViewBind.setGradientBackground(new int[]{HSingApplication.getResColor(R.color.zhuti_jianbian_start), HSingApplication.getResColor(R.color.zhuti_jianbian_end)}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0.0F, 0, 0);
            // Three corners get a 9dp radius and one gets 1dp, each converted to pixels for the
            // current density.
            vipViewBind.setCornerRadii2(DensityUtils.dp2px(9.0F), DensityUtils.dp2px(9.0F), DensityUtils.dp2px(1.0F), DensityUtils.dp2px(9.0F));

        }
    }

}
