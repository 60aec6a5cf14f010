/*
 * Shows a narrow popup with no dimmed background that holds one tappable row for each entry of
 * ConfigCache.batchQuantities. The rows are built once in the constructor and stacked in an
 * inflated container. Callers then label them with setCounts, which shows plain numbers, or with
 * setCustomCount, which prefixes numbers with X and turns the last row into a self-defined entry.
 * Either method can be called again to relabel the same rows. Every row shares the click listener
 * given at construction, and each row's id and tag tell that listener which slot was tapped and of
 * what kind.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

public class GiftCountPopWindow extends BasePopupWindow {
    private Context context;
    private LinearLayout container;
    private int count;
    private TextView[] countViews;
    private View.OnClickListener clickListener;

    public GiftCountPopWindow(Context context, View.OnClickListener clickListener) {
        super(context);
        setDimBackground(false);
        this.context = context;
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.friends_song_gift_count_pop, null);;
        setContentView(container);
        setWidth(DensityUtils.dpToPx(73.92f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimationPopFromBottom);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.clickListener = clickListener;

        // The row count is fixed here from the config length, and it must be set before
        // buildCountViews sizes its loop; later changes to that array add or remove no rows.
        count = ConfigCache.batchQuantities.length;
        countViews = new TextView[count];

        buildCountViews();

    }

    /**
     * counts needs at least count entries; each row shows its number and gets tag 0, marking a
     * fixed quantity.
     */
    public void setCounts(int[] counts) {
        for (int i = 0; i < count; i++) {
            TextView view = countViews[i];
            view.setText(String.valueOf(counts[i]));
            view.setTag(0);
        }
    }

    /**
     * With 4 slots, rows 0 to 2 show X plus counts[0..2] with tag 0, and row 3 shows the
     * self-defined label with tag 1, so counts needs only count-1 entries.
     */
    public void setCustomCount(int[] counts) {
        for (int i = 0; i < count; i++) {
            TextView view = countViews[i];
            if (i == count - 1) {
                view.setText(ResourceHelper.getInstance().getString(R.string.define_by_self));
                view.setTag(1);
                continue;
            }

            view.setText("X"+counts[i]);
            view.setTag(0);
        }
    }

    private void buildCountViews() {
        // A single LayoutParams instance, full width and 21.12dp tall, is shared by every row;
        // each row's id equals its slot index, starting at 0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(21.12f));
        for (int i = 0; i < count; i++) {
            HSingTextXView view = new HSingTextXView(context);
            view.setLayoutParams(params);
            view.setGravity(Gravity.CENTER);
            view.setId(i);

            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            view.setTextColor(Color.parseColor("#4A4A4A"));

            view.setBackgroundResource(R.drawable.selector_gift_count_bg);

            view.setOnClickListener(clickListener);

            container.addView(view);

            countViews[i] = view;
        }
    }
}
