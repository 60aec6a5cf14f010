/*
 * Shows a 4-column grid of ten sound effects and reports the chosen one to a listener. The caller
 * sets the listener, VIP flag and current selection through setup. Each bind writes a position and
 * unlocked flag into the icon's tags, and the click handler reads them back to call the listener.
 * The selection only changes when setSelectedIndex is called, which rebinds every item to move the
 * check mark.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ResourceHelper;

public class MVEditSoundEffectView extends RecyclerView {

    /**
     * Matches effectIcons by position, so both arrays need ten entries in the same order to fill
     * the ten items getItemCount reports.
     */
    public static int[] soundEffectNames = {
            R.string.record_room,
            R.string.ktv,
            R.string.concert,
            R.string.hall,
            R.string.noraml_effect,
            R.string.psychedelic,
            R.string.vast,
            R.string.intangible,
            R.string.distant,
            R.string.pleasant_hearded,
    };

    /**
     * -1 means no effect is selected, so no item shows the check mark.
     */
    private int selectedIndex = -1;
    private SoundEffectAdapter adapter;


    private int[] effectIcons = {
            R.drawable.ic_effect_recordstudio,
            R.drawable.ic_effect_ktv,
            R.drawable.ic_effect_concert,
            R.drawable.ic_effect_hall,
            R.drawable.ic_effect_normal,
            R.drawable.ic_effect_vip1,
            R.drawable.ic_effect_vip2,
            R.drawable.ic_effect_vip3,
            R.drawable.ic_effect_vip4,
            R.drawable.ic_effect_vip5
    };

    /**
     * Positions 0 to 4 are always unlocked and have no VIP badge, and positions 5 to 9 follow
     * vipUnlocked.
     */
    private final int freeEffectCount = 5;

    private boolean vipUnlocked;

    /**
     * Must be set through setup before any item is clicked, because the click handler calls it
     * without a null check.
     */
    SoundEffectSelectListener selectListener;


    public interface SoundEffectSelectListener {
        void onEffectSelected(int index, boolean unlocked);
    }

    public MVEditSoundEffectView(@NonNull Context context) {
        super(context);
        initAdapter();
    }

    public MVEditSoundEffectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new SoundEffectAdapter();
        // Four columns lay the ten items out in rows of 4, 4 and 2.
        setLayoutManager(new GridLayoutManager(getContext(), 4));
        setAdapter(adapter);
    }


    /**
     * Stores the flag without rebinding, so items already bound keep their old flag until they are
     * bound again.
     */
    public void setVipUnlocked(boolean vipUnlocked) {
        this.vipUnlocked = vipUnlocked;
    }


    /**
     * Ignores an unchanged index; otherwise rebinds all items so the old selection loses its check
     * and the new one gains it.
     */
    public void setSelectedIndex(int selectedIndex) {
        if (this.selectedIndex == selectedIndex) {
            return;
        }
        this.selectedIndex = selectedIndex;
        adapter.notifyDataSetChanged();
    }

    /**
     * The flag and listener are stored first so the rebind started by setSelectedIndex uses them.
     */
    public void setup(boolean vipUnlocked, int index, SoundEffectSelectListener selectListener) {
        this.vipUnlocked = vipUnlocked;
        this.selectListener = selectListener;
        setSelectedIndex(index);
    }



    class SoundEffectAdapter extends Adapter<SoundEffectViewHolder> {

        @NonNull
        @Override
        public SoundEffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_sound_effect_mvedit, parent, false);
            SoundEffectViewHolder holder = new SoundEffectViewHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull SoundEffectViewHolder holder, int position) {
            // The icon carries its position under its own id and its unlocked flag under tag_id_position
            holder.iconView.setTag(holder.iconView.getId(), position);
            holder.iconView.setBackgroundResource(effectIcons[position]);

            // Free positions are always tagged as unlocked, whatever vipUnlocked holds.
            if (position < freeEffectCount) {
                holder.iconView.setTag(R.id.tag_id_position, true);
            } else {
                holder.iconView.setTag(R.id.tag_id_position, vipUnlocked);
            }

            // A click on the already selected item fires no callback; the listener receives the
            // tagged flag and chooses what to do with a locked effect.
            holder.iconView.setOnClickListener(v-> {
                int clickPos = (int) v.getTag(v.getId());
                boolean vipUnlocked = (boolean) v.getTag(R.id.tag_id_position);
                if (clickPos != selectedIndex) {
                    selectListener.onEffectSelected(clickPos, vipUnlocked);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            holder.nameText.setText(ResourceHelper.getInstance().getString(soundEffectNames[position]));


            // The selected item gets orange text and the check image, and all others get 60% white
            // text and no image.
            if (position == selectedIndex) {
                holder.nameText.setTextColor(HSingApplication.getResColor(R.color.orange));
                holder.iconView.setImageResource(R.drawable.ic_effect_check);
            } else {
                holder.nameText.setTextColor(getResources().getColor(R.color.pure_white_60));
                holder.iconView.setImageBitmap(null);
            }

            if (position >= freeEffectCount) {
                holder.vipIconView.setVisibility(VISIBLE);
            } else {
                holder.vipIconView.setVisibility(GONE);
            }
        }

        @Override
        public int getItemCount() {
            // Fixed count matching the lengths of soundEffectNames and effectIcons.
            return 10;
        }

    }


    class SoundEffectViewHolder extends ViewHolder {
        TextView nameText;
        ImageView iconView;
        ImageView vipIconView;
        public SoundEffectViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.sound_effect_tv);
            iconView = (ImageView) itemView.findViewById(R.id.sound_effect_iv);
            vipIconView = (ImageView) itemView.findViewById(R.id.sound_effect_vip);
        }
    }


}
