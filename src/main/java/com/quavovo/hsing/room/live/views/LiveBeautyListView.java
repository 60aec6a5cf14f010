/*
 * A horizontal strip of selectable live-room items, built either as beauty effects or as filters
 * depending on the listType given to the constructor. The constructor picks an item layout,
 * creates an ItemAdapter for it, and fills the adapter with ItemData rows: beauty rows come from
 * the effect enum and parallel resource arrays, and filter rows come from a fixed list with the
 * stored filter preselected. ItemAdapter keeps a single selectedType string shared by all rows,
 * and each bind compares a row's type with it to choose the icon, text color and background. The
 * beauty binder also shows a dot when the stored strength for that effect is nonzero. Item clicks
 * go to a BeautyItemClickAction, which can reach the adapter and the (Integer, String) callback
 * through the static accessors.
 */
package com.quavovo.hsing.room.live.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.BeautyItemBinding;
import com.valtemex.hsing.binding.FilterItemBinding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.common.BindingRecyclerAdapter;
import com.quavovo.hsing.common.BindingViewHolder;
import com.quavovo.hsing.model.BeautyEffectItem;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@SuppressLint("ViewConstructor")
public final class LiveBeautyListView extends RecyclerView {
    /**
     * Companion declares no members; its single instance is made through the marker constructor
     * with a null argument.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Assigned once in the constructor and never replaced, so adapterOf always returns the adapter
     * that is actually attached to this view.
     */
    final ItemAdapter adapter;
    /**
     * Stays null until setCallback is called; readers must therefore handle null.
     */
    Function2<? super Integer, ? super String, Unit> callback;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * One adapter class serves both lists; the layout id passed at construction decides which
     * binder runs for every row.
     */
    public static final class ItemAdapter extends BindingRecyclerAdapter<ItemData> {
        private final int itemLayoutId;
        /**
         * Starts empty, so nothing is highlighted until setSelectedType runs; beauty types are
         * ordinal strings such as "0", which never equal "".
         */
        private String selectedType = "";

        public ItemAdapter(int layoutId) {
            super(layoutId);
            this.itemLayoutId = layoutId;
        }

        /**
         * Looks up the float stored under the prefix plus the effect number (effect 3 reads
         * "key_beauty_new_live3"), falling back to that effect's default; any value other than
         * exactly 0.0f, negatives included, counts as enabled.
         */
        private final boolean isBeautyEnabled(int effect) {
            return SettingsStore.getInstance().getFloat("key_beauty_new_live" + effect, BeautyEffectItem.getBeautyDefaultValue(effect)) != 0.0f;
        }

        /**
         * Rebinds every row rather than just two, because the adapter does not track which row was
         * highlighted before.
         */
        public final void setSelectedType(String type) {
            this.selectedType = type;
            notifyDataSetChanged();
        }

        @Override
        protected void onBindItem(ItemData itemData, BindingViewHolder bindingViewHolder) {
            // Only the beauty layout goes to the beauty binder; any other id takes the filter
            // path, and the binding cast throws ClassCastException if the layout's binding class
            // does not match.
            if (this.itemLayoutId == R.layout.item_live_beauty) {
                bindBeautyItem(itemData, (BeautyItemBinding) bindingViewHolder.getBinding());
            } else {
                bindFilterItem(itemData, (FilterItemBinding) bindingViewHolder.getBinding());
            }
            // Applies the binding changes immediately instead of on the next frame, so a recycled
            // row does not briefly show the previous item's state.
            bindingViewHolder.getBinding().executePendingBindings();
        }

        private final void bindBeautyItem(ItemData itemData, BeautyItemBinding beautyItemBinding) {
            boolean selected = Intrinsics.areEqual((Object) this.selectedType, (Object) itemData.getType());
            // The type must be a numeric string here; a filter key such as "origin" would throw
            // NumberFormatException, so this binder only suits rows built from the effect enum.
            boolean isBeautyEnabled = isBeautyEnabled(Integer.parseInt(itemData.getType()));
            TextView textView = beautyItemBinding.name;
            textView.setText(itemData.getName());
            beautyItemBinding.icon.setImageResource(selected ? itemData.getSelectedIcon() : itemData.getIcon());
            // Selected rows get accent-colored text, an accent dot and a background with a 1dp
            // accent border; unselected rows get translucent white text, a 60% white dot and a
            // plain background.
            if (selected) {
                beautyItemBinding.name.setTextColor(CommonExtKt.getAccentColor());
                BackgroundBuilder.Companion companion = BackgroundBuilder.Companion;
                ImageView pointView = beautyItemBinding.point;
                companion.create(pointView).setSolidBackground(CommonExtKt.getAccentColor(), DensityUtils.dpToPxFloat(1.0f));
                ImageLoader loader = ImageLoader.getInstance();
                ImageView bgView = beautyItemBinding.bg;
                ImageRequest.ImageRequestBuilder requestBuilder = new ImageRequest.ImageRequestBuilder();
                requestBuilder.setResId(R.drawable.color_black4d);
                requestBuilder.setBorder(DensityUtils.dpToPx(1.0f), CommonExtKt.getAccentColor());
                loader.load(bgView, requestBuilder.build());
            } else {
                // 0x66 alpha over white gives text at roughly 40% opacity.
                beautyItemBinding.name.setTextColor(Color.parseColor("#66FFFFFF"));
                BackgroundBuilder.Companion companion = BackgroundBuilder.Companion;
                ImageView pointView = beautyItemBinding.point;
                companion.create(pointView).setSolidBackground(HSingApplication.getAppColor(R.color.pure_white_60), DensityUtils.dpToPxFloat(1.0f));
                ImageLoader loader = ImageLoader.getInstance();
                ImageView bgView = beautyItemBinding.bg;
                ImageRequest.ImageRequestBuilder requestBuilder = new ImageRequest.ImageRequestBuilder();
                requestBuilder.setResId(R.drawable.shape_bg_black7);
                // The border width stays at 1dp, but color 0 is fully transparent, so the row
                // keeps its size without a visible outline.
                requestBuilder.setBorder(DensityUtils.dpToPx(1.0f), 0);
                loader.load(bgView, requestBuilder.build());
            }
            // Dot visibility depends only on the stored strength, not on selection; the early
            // return just skips hiding it.
            if (isBeautyEnabled) {
                ImageView pointView = beautyItemBinding.point;
                pointView.setVisibility(View.VISIBLE);
                return;
            }
            ImageView pointView = beautyItemBinding.point;
            pointView.setVisibility(View.GONE);
        }

        /**
         * Selection is shown by the check mark, the bordered background and accent text; both
         * branches load the icon with rounding.
         */
        private final void bindFilterItem(ItemData itemData, FilterItemBinding filterItemBinding) {
            boolean selected = Intrinsics.areEqual((Object) this.selectedType, (Object) itemData.getType());
            TextView textView = filterItemBinding.name;
            textView.setText(itemData.getName());
            if (selected) {
                ImageView selectedMark = filterItemBinding.filterSelected;
                CommonExtKt.setVisible(selectedMark);
                ImageView bgView = filterItemBinding.bg;
                CommonExtKt.setVisible(bgView);
                filterItemBinding.name.setTextColor(CommonExtKt.getAccentColor());
                ImageLoader iconLoader = ImageLoader.getInstance();
                ImageView iconView = filterItemBinding.icon;
                ImageRequest.ImageRequestBuilder iconRequestBuilder = new ImageRequest.ImageRequestBuilder();
                iconRequestBuilder.setResId(itemData.getSelectedIcon());
                iconRequestBuilder.setRounded();
                iconLoader.load(iconView, iconRequestBuilder.build());
                ImageLoader bgLoader = ImageLoader.getInstance();
                ImageView bgImageView = filterItemBinding.bg;
                ImageRequest.ImageRequestBuilder bgRequestBuilder = new ImageRequest.ImageRequestBuilder();
                bgRequestBuilder.setResId(R.drawable.color_black99);
                bgRequestBuilder.setBorder(DensityUtils.dpToPx(1.0f), CommonExtKt.getAccentColor());
                bgLoader.load(bgImageView, bgRequestBuilder.build());
                // Returning here keeps the unselected styling below from overwriting the selected
                // state.
                return;
            }
            filterItemBinding.name.setTextColor(Color.parseColor("#66FFFFFF"));
            ImageView selectedMark = filterItemBinding.filterSelected;
            CommonExtKt.setGone(selectedMark);
            ImageView bgView = filterItemBinding.bg;
            CommonExtKt.setGone(bgView);
            ImageLoader iconLoader = ImageLoader.getInstance();
            ImageView iconView = filterItemBinding.icon;
            ImageRequest.ImageRequestBuilder iconRequestBuilder = new ImageRequest.ImageRequestBuilder();
            iconRequestBuilder.setResId(itemData.getIcon());
            iconRequestBuilder.setRounded();
            iconLoader.load(iconView, iconRequestBuilder.build());
        }
    }

    /**
     * Immutable row model; type is the key compared with the adapter's selectedType and is the
     * only field used for matching.
     */
    public static final class ItemData {
        private final int iconRes;
        private final String name;
        private final int selectedIconRes;
        private final String type;

        /**
         * The parameter order is type, selected icon, plain icon, name, which differs from the
         * field order, so callers must pass the selected icon before the plain one.
         */
        public ItemData(String type, int selectedIconRes, int iconRes, String name) {
            this.type = type;
            this.selectedIconRes = selectedIconRes;
            this.iconRes = iconRes;
            this.name = name;
        }

        public final String getName() {
            return this.name;
        }

        public final int getSelectedIcon() {
            return this.selectedIconRes;
        }

        public final int getIcon() {
            return this.iconRes;
        }

        public final String getType() {
            return this.type;
        }
    }

    // Accessors used by the item click action
    public static final ItemAdapter adapterOf(LiveBeautyListView view) {
        return view.adapter;
    }

    public static final Function2<? super Integer, ? super String, Unit> callbackOf(LiveBeautyListView view) {
        return view.callback;
    }

    /**
     * Replaces any earlier callback; passing null clears it.
     */
    public final void setCallback(Function2<? super Integer, ? super String, Unit> callback) {
        this.callback = callback;
    }

    // listType 0 shows beauty effects, 1 shows filters
    public LiveBeautyListView(int listType, Context context) {
        super(context);
        // Any listType other than 0 gets the filter layout, but only 1 fills filter rows, so a
        // value such as 2 produces an empty filter list.
        int layoutId = listType == 0 ? R.layout.item_live_beauty : R.layout.item_live_filter;
        ItemAdapter itemAdapter = new ItemAdapter(layoutId);
        this.adapter = itemAdapter;
        // The click action receives this view and the listType, so it can tell which list was
        // tapped and reach the adapter and callback.
        itemAdapter.setOnItemViewClick(new BeautyItemClickAction(this, listType));
        setAdapter(itemAdapter);
        // Orientation 0 is horizontal and false means items are not reversed, so the first item
        // sits at the start edge.
        setLayoutManager(new LinearLayoutManager(context, 0, false));
        addItemDecoration(new ItemSpacingDecoration());
        ArrayList<ItemData> items = new ArrayList<>();
        if (listType == 0) {
            BeautyEffectItem.EFFECT_TYPE[] types = BeautyEffectItem.EFFECT_TYPE.values();
            // Index i in both drawable arrays and in the name array must line up with enum
            // position i; an index without a resource yields 0, and a name array shorter than the
            // enum throws ArrayIndexOutOfBoundsException.
            TypedArray selectedIcons = getResources().obtainTypedArray(R.array.beauty_drawable2);
            TypedArray icons = getResources().obtainTypedArray(R.array.beauty_drawable1);
            int length = types.length;
            int i = 0;
            while (i < length) {
                String[] names = StringResolver.getInstance().getStringArray(R.array.beauty_name);
                // The type is the enum ordinal as text, so the third constant becomes "2";
                // bindBeautyItem parses it back into the settings key.
                String type = String.valueOf(types[i].ordinal());
                int selectedIconRes = selectedIcons.getResourceId(i, 0);
                int iconRes = icons.getResourceId(i, 0);
                String name = names[i];
                items.add(new ItemData(type, selectedIconRes, iconRes, name));
                i++;
            }
            // Both typed arrays are released once all rows are read and must not be touched
            // afterwards.
            selectedIcons.recycle();
            icons.recycle();
        } else if (listType == 1) {
            String originName = CommonExtKt.getStringById(R.string.orig_video);
            // Every filter row passes the same drawable for both icon slots, so selection is shown
            // only through the mark, background and text color.
            items.add(new ItemData("origin", R.drawable.filter_none, R.drawable.filter_none, originName));
            // The numeric suffix is the entry's position within its group, not taken from the key;
            // for example "xiaoqingxin3" is shown with suffix 2.
            items.add(new ItemData("ziran1", R.drawable.demo_icon_natural_1, R.drawable.demo_icon_natural_1, CommonExtKt.getStringById(R.string.filter_name1) + "1"));
            items.add(new ItemData("ziran2", R.drawable.demo_icon_natural_2, R.drawable.demo_icon_natural_2, CommonExtKt.getStringById(R.string.filter_name1) + "2"));
            items.add(new ItemData("ziran3", R.drawable.demo_icon_natural_3, R.drawable.demo_icon_natural_3, CommonExtKt.getStringById(R.string.filter_name1) + "3"));
            items.add(new ItemData("xiaoqingxin1", R.drawable.demo_icon_xiaoqingxin1, R.drawable.demo_icon_xiaoqingxin1, CommonExtKt.getStringById(R.string.filter_name2) + "1"));
            items.add(new ItemData("xiaoqingxin3", R.drawable.demo_icon_xiaoqingxin3, R.drawable.demo_icon_xiaoqingxin3, CommonExtKt.getStringById(R.string.filter_name2) + "2"));
            items.add(new ItemData("bailiang1", R.drawable.demo_icon_bailiang1, R.drawable.demo_icon_bailiang1, CommonExtKt.getStringById(R.string.filter_name3) + "1"));
            items.add(new ItemData("bailiang2", R.drawable.demo_icon_bailiang2, R.drawable.demo_icon_bailiang2, CommonExtKt.getStringById(R.string.filter_name3) + "2"));
            items.add(new ItemData("lengsediao1", R.drawable.demo_icon_fennen1, R.drawable.demo_icon_fennen1, CommonExtKt.getStringById(R.string.filter_name4) + "1"));
            items.add(new ItemData("lengsediao2", R.drawable.demo_icon_fennen2, R.drawable.demo_icon_fennen2, CommonExtKt.getStringById(R.string.filter_name4) + "2"));
            items.add(new ItemData("zhiganhui1", R.drawable.demo_icon_texture_gray1, R.drawable.demo_icon_texture_gray1, CommonExtKt.getStringById(R.string.filter_name5) + "1"));
            items.add(new ItemData("zhiganhui2", R.drawable.demo_icon_texture_gray2, R.drawable.demo_icon_texture_gray2, CommonExtKt.getStringById(R.string.filter_name5) + "2"));
            items.add(new ItemData("zhiganhui3", R.drawable.demo_icon_texture_gray3, R.drawable.demo_icon_texture_gray3, CommonExtKt.getStringById(R.string.filter_name5) + "3"));
            items.add(new ItemData("nuansediao1", R.drawable.demo_icon_nuansediao1, R.drawable.demo_icon_nuansediao1, CommonExtKt.getStringById(R.string.filter_name6) + "1"));
            items.add(new ItemData("nuansediao2", R.drawable.demo_icon_nuansediao2, R.drawable.demo_icon_nuansediao2, CommonExtKt.getStringById(R.string.filter_name6) + "2"));
            // Defaults to "origin", so on first use the original-video row is highlighted; a
            // stored key absent from this list leaves no row highlighted.
            String savedFilter = SettingsStore.getInstance().getString("key_filtre_new_live2", "origin");
            // Only the filter list gets a selection here; the beauty list keeps the empty
            // selectedType.
            itemAdapter.setSelectedType(savedFilter);
        }
        // The rows are handed over last, after the selection is set, so the first bind already
        // shows the highlight.
        itemAdapter.setItems(items);
    }
}
