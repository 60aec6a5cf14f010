/*
 * Shows a five-column grid of beauty effects, one cell per EFFECT_TYPE value, in the effect_layout
 * RecyclerView created after inflation. The selected index picks each cell's second icon and red
 * name colour. A VIP tag shows on VIP effects unless vipLocked is set. A small dot marks effects
 * whose stored strength, read under smoothKey plus the index, is non-zero. Each bind attaches an
 * EffectItemClickListener, and setChoose, setVipLocked and refresh rebind every cell.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.TypedArray;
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
import com.quavovo.hsing.model.BeautyEffectItem;
import com.quavovo.hsing.model.BeautyEffectItem.EFFECT_TYPE;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.SettingsStore;

import java.util.ArrayList;

public class BeautyEffectLayout extends LinearLayout {
    private BeautyEffectLayout.EffectAdapter adapter;
    private RecyclerView recyclerView;
    BeautyEffectLayout.EffectChangeListener listener;
    /**
     * Prefix of the SettingsStore keys, followed by the effect index: prefix "beauty_" and index 2
     * give "beauty_2". While unset it is null, and string concatenation then yields keys starting
     * with "null".
     */
    private String smoothKey;
    /**
     * When true, VIP tags are hidden on every cell.
     */
    private boolean vipLocked = false;
    private int selectedIndex = 0;

    public BeautyEffectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautyEffectLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The RecyclerView is a child from XML, so it can only be found once inflation has
        // finished.
        this.initRecycler();
    }

    /**
     * Needs onFinishInflate to have run first, since the adapter is created there.
     */
    public void setChoose(int index) {
        this.selectedIndex = index;
        this.adapter.notifyDataSetChanged();
    }

    public void setOnBeautyEffectChangeListener(BeautyEffectLayout.EffectChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Unlike setChoose, this accepts a null adapter, so it can be called before inflation.
     */
    public void setVipLocked(boolean locked) {
        this.vipLocked = locked;
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * No rebind follows this call; call refresh afterwards for the dots to use the new prefix.
     */
    public void setSmoothKey(String key) {
        this.smoothKey = key;
    }

    public void initRecycler() {
        this.adapter = new BeautyEffectLayout.EffectAdapter();
        this.recyclerView = this.findViewById(R.id.effect_layout);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 5));
        this.recyclerView.setAdapter(this.adapter);
    }

    public void refresh() {
        this.adapter.notifyDataSetChanged();
    }

    public interface EffectChangeListener {
        void onEffectChanged(int index, boolean isVipEffect);
    }

    class EffectAdapter extends RecyclerView.Adapter<BeautyEffectLayout.EffectViewHolder> {
        private ArrayList<BeautyEffectItem> effects = new ArrayList<>();

        public EffectAdapter() {
            // Builds one item per EFFECT_TYPE value, so the name array and both drawable arrays
            // must hold at least that many entries, in enum order. getResourceId gives 0 for an
            // entry that is not a resource.
            int i = 0;
            TypedArray drawables1 = BeautyEffectLayout.this.getResources().obtainTypedArray(R.array.beauty_drawable1);
            TypedArray drawables2 = BeautyEffectLayout.this.getResources().obtainTypedArray(R.array.beauty_drawable2);

            for (int size = BeautyEffectItem.EFFECT_TYPE.values().length; i < size; ++i) {
                // Indices 8 and above are marked VIP, so the first eight effects are free.
                this.effects.add(new BeautyEffectItem(BeautyEffectItem.EFFECT_TYPE.values()[i].ordinal(), BeautyEffectLayout.this.getResources().getStringArray(R.array.beauty_name)[i], drawables1.getResourceId(i, 0), drawables2.getResourceId(i, 0), i >= 8));
            }
            // The TypedArrays are recycled once their ids are copied into the items.
            drawables1.recycle();
            drawables2.recycle();

        }

        @Override
        public void onBindViewHolder(BeautyEffectLayout.EffectViewHolder vh, int i) {
            BeautyEffectItem item = this.effects.get(i);
            vh.nameView.setText(item.name);
            // The selected cell uses the second icon and the red name colour; all other cells use
            // the first icon and the other colour.
            if (BeautyEffectLayout.this.selectedIndex == i) {
                vh.icon.setImageResource(item.iconId2);
                vh.nameView.setTextColor(HSingApplication.getResColor(R.color.color_fc3a3a));
            } else {
                vh.icon.setImageResource(item.iconId1);
                vh.nameView.setTextColor(HSingApplication.getResColor(R.color.pure_white_60));
            }

            if (item.isVip && !BeautyEffectLayout.this.vipLocked) {
                vh.vipTag.setVisibility(View.VISIBLE);
            } else {
                vh.vipTag.setVisibility(View.GONE);
            }

            boolean hasSettings = false;
            // Each listed effect type reads its stored strength with its own default, and the dot
            // shows when that value is not 0. An effect that was never adjusted therefore shows a
            // dot only if its default is non-zero: white and smooth 0.5, face1 0.45, big eye 0.3,
            // face3 0.1. An index that matches none of these types gets no dot.
            hasSettings = i == EFFECT_TYPE.TYPE_WHITE.ordinal() ? SettingsStore.getInstance().getFloat(BeautyEffectLayout.this.smoothKey + i, 0.5f) != 0.0F : (i == EFFECT_TYPE.TYPE_SMOOTH.ordinal() ? SettingsStore.getInstance().getFloat(BeautyEffectLayout.this.smoothKey + i, 0.5f) != 0.0F : (i == EFFECT_TYPE.TYPE_FACE1.ordinal() ? SettingsStore.getInstance().getFloat(BeautyEffectLayout.this.smoothKey + i, 0.45f) != 0.0F : (i == EFFECT_TYPE.TYPE_BIG_EYE.ordinal() ? SettingsStore.getInstance().getFloat(BeautyEffectLayout.this.smoothKey + i, 0.3f) != 0.0F : (i == EFFECT_TYPE.TYPE_FACE2.ordinal() ? SettingsStore.getInstance().getFloat(BeautyEffectLayout.this.smoothKey + i, 0.f) != 0.0F : (i == EFFECT_TYPE.TYPE_FACE3.ordinal() ? SettingsStore.getInstance().getFloat(BeautyEffectLayout.this.smoothKey + i, 0.1f) != 0.0F : (i == EFFECT_TYPE.TYPE_RED.ordinal() ? SettingsStore.getInstance().getFloat(BeautyEffectLayout.this.smoothKey + i, 0.f) != 0.0F : (i == EFFECT_TYPE.TYPE_TOOTH.ordinal() ? SettingsStore.getInstance().getFloat(BeautyEffectLayout.this.smoothKey + i, 0.f) != 0.0F : (i == EFFECT_TYPE.TYPE_LIGHT_EYE.ordinal() ? SettingsStore.getInstance().getFloat(BeautyEffectLayout.this.smoothKey + i, 0.0f) != 0.0F : (i == EFFECT_TYPE.TYPE_JAW.ordinal() ? SettingsStore.getInstance().getFloat(BeautyEffectLayout.this.smoothKey + i, 0.0f) != 0.0F : (i == EFFECT_TYPE.TYPE_NOSE.ordinal() ? SettingsStore.getInstance().getFloat(BeautyEffectLayout.this.smoothKey + i, 0.0f) != 0.0F : (i == EFFECT_TYPE.TYPE_MOUTH.ordinal() ? SettingsStore.getInstance().getFloat(BeautyEffectLayout.this.smoothKey + i, 0.0f) != 0.0F : false)))))))))));

            if (hasSettings) {
                vh.pointView.setVisibility(View.VISIBLE);
                if (BeautyEffectLayout.this.selectedIndex == i) {
                    // The dot colour follows the selection, matching the name colour.
                    BackgroundBuilder.Companion.bindView(vh.pointView).setSolidBackground(HSingApplication.getResColor(R.color.color_fc3a3a), DensityUtils.toPx(1.f));
                } else {
                    BackgroundBuilder.Companion.bindView(vh.pointView).setSolidBackground(HSingApplication.getResColor(R.color.pure_white_60), DensityUtils.toPx(1.f));
                }
            } else {
                vh.pointView.setVisibility(View.GONE);
            }

            // A new listener is created on every bind, carrying this adapter, the item and the
            // holder.
            vh.itemView.setOnClickListener(new EffectItemClickListener(this, item, vh));
        }

        @Override
        public int getItemCount() {
            return this.effects.size();
        }

        /**
         * Gives code outside this inner class a path to the outer layout.
         */
        BeautyEffectLayout getLayout() {
            return BeautyEffectLayout.this;
        }

        @Override
        public BeautyEffectLayout.EffectViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            return new BeautyEffectLayout.EffectViewHolder(LayoutInflater.from(BeautyEffectLayout.this.getContext()).inflate(R.layout.item_beauty_effect, parent, false));
        }
    }

    class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public HSingTextXView nameView;
        public ImageView pointView;
        public HSingTextXView vipTag;


        public EffectViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.nameView = itemView.findViewById(R.id.name);
            this.vipTag = itemView.findViewById(R.id.vip);
            this.pointView = itemView.findViewById(R.id.point);
            // The VIP tag's text, gradient and corners are set once when the holder is created,
            // not on every bind.
            this.vipTag.setText(HSingApplication.getResString(R.string.vip_tag));
            BackgroundBuilder builder = BackgroundBuilder.Companion.bindView(this.vipTag);
            builder.setGradientBackground(new int[]{HSingApplication.getResColor(R.color.zhuti_jianbian_start), HSingApplication.getResColor(R.color.zhuti_jianbian_end)}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0f, 0, 0);
            builder.setCornerRadii((float) DensityUtils.toPx(9f), (float) DensityUtils.toPx(9f), (float) DensityUtils.toPx(1f), (float) DensityUtils.toPx(9f));
        }
    }
}
