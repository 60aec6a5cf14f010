/*
 * Holds its own copy of one page's gifts, the selected position and at most one running breath
 * animator. Because the grid recycles cells, getView rewrites every part of a cell on each bind:
 * picture, name, price label, frame and animation state. Selection changes go through
 * setSelectedPosition, which redraws all visible cells through notifyDataSetChanged. The breath
 * animator is tied to a single ImageView, so getView stops it when that view is rebound to a cell
 * that is not selected.
 */
package com.quavovo.hsing.ui.gift;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.PackGiftItem;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.valtemex.hsing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the gift panel (eight gifts, in GiftInputGridView): each cell the gift's picture,
 * name and price (the discounted one when there is one; "x n" for gifts owned, a bag gift's count). The selected cell
 * gets a frame and its picture breathes while selected. Cells are built in code.
 */
public class GiftGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<FriendsSongMenuGiftItem> items = new ArrayList<>();
    /**
     * Indexes into items; -1 means none. setItems does not reset it.
     */
    private int selectedPosition = -1;
    private ObjectAnimator breath;
    /**
     * Remembered so that getView can start the breath when the selected cell is bound, which
     * happens after notifyDataSetChanged.
     */
    private boolean breathSelected;

    public GiftGridAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<FriendsSongMenuGiftItem> list) {
        // Copies the entries into the adapter's own list, so later changes to the caller's list do
        // not reach the grid; null gives an empty page.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The gifts' counts or prices changed. */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    /** Nothing selected any more. */
    public void resetItems() {
        // Passing false also stops any breath and puts the picture back to normal scale.
        setSelectedPosition(-1, false);
    }

    public void reset() {
        resetItems();
    }

    /**
     * Selects a cell (-1: none). animate makes the selected picture breathe.
     */
    public void setSelectedPosition(int position, boolean animate) {
        selectedPosition = position;
        breathSelected = animate;
        // With animate true nothing starts here; the redraw below reaches getView, which starts
        // the breath on the selected cell.
        if (!animate) {
            stopBreath();
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FriendsSongMenuGiftItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The gift's mId; the red envelope entry has -1.
        return items.get(position).mId;
    }

    private static final class CellHolder {
        ImageView image;
        TextView name;
        TextView price;
        GradientDrawable frame;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        // A recycled view without a CellHolder tag is not reused, so the cast below always finds a
        // holder.
        if (cell == null || !(cell.getTag() instanceof CellHolder)) {
            cell = newCell();
        }
        CellHolder holder = (CellHolder) cell.getTag();
        FriendsSongMenuGiftItem item = items.get(position);
        // Clears the recycled cell's old picture, so it does not show while the new one loads or
        // when neither branch below sets one.
        holder.image.setImageDrawable(null);
        if (!TextUtils.isEmpty(item.mImage)) {
            ImageLoader.getInstance().displayUrl(holder.image, item.mImage);
        } else if (item.mId == -1) {
            // the red envelope entry ConfigCache puts first carries no picture of its own
            holder.image.setImageResource(R.drawable.hongbao_icon);
        }
        holder.name.setText(item.mName);
        // Checked in order: bag count, then amount owned, then price. mAmount 3 shows "x3"; with
        // no amount, mDiscountPrice 80 and mPrice 100 show "80", and a discount of 0 shows "100".
        if (item instanceof PackGiftItem) {
            holder.price.setText("x" + ((PackGiftItem) item).mNum);
        } else if (item.mAmount > 0) {
            holder.price.setText("x" + item.mAmount);
        } else {
            int price = item.mDiscountPrice > 0 ? item.mDiscountPrice : item.mPrice;
            holder.price.setText(String.valueOf(price));
        }
        boolean selected = position == selectedPosition;
        // Unselected cells get a zero-width transparent stroke, which removes a frame the recycled
        // cell may still carry.
        holder.frame.setStroke(selected ? DensityUtils.dip2px(1.5f) : 0, selected ? Color.parseColor("#FF693E") : Color.TRANSPARENT);
        if (selected && breathSelected) {
            startBreath(holder.image);
        } else if (breath != null && breath.getTarget() == holder.image) {
            stopBreath();
        }
        return cell;
    }

    private View newCell() {
        CellHolder holder = new CellHolder();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtils.dip2px(4f);
        cell.setPadding(padding, padding, padding, padding);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(96f)));
        // Kept in the holder so getView can change the stroke without building a new background.
        holder.frame = new GradientDrawable();
        holder.frame.setCornerRadius(DensityUtils.dip2px(6f));
        holder.frame.setColor(Color.TRANSPARENT);
        cell.setBackground(holder.frame);
        holder.image = new ImageView(context);
        holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = DensityUtils.dip2px(48f);
        cell.addView(holder.image, new LinearLayout.LayoutParams(size, size));
        holder.name = new TextView(context);
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        holder.name.setTextColor(Color.WHITE);
        holder.name.setSingleLine(true);
        holder.name.setEllipsize(TextUtils.TruncateAt.END);
        holder.name.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.addView(holder.name);
        holder.price = new TextView(context);
        holder.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        holder.price.setTextColor(Color.parseColor("#99FFFFFF"));
        holder.price.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.addView(holder.price);
        cell.setTag(holder);
        return cell;
    }

    private void startBreath(View view) {
        // Rebinding the cell that is already breathing leaves the animation running instead of
        // restarting it on every notifyDataSetChanged.
        if (breath != null && breath.getTarget() == view && breath.isRunning()) {
            return;
        }
        stopBreath();
        breath = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.12f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.12f));
        // With reverse mode and endless repeats, one cycle from 1 to 1.12 and back takes 1000 ms.
        breath.setDuration(500);
        breath.setRepeatCount(ValueAnimator.INFINITE);
        breath.setRepeatMode(ValueAnimator.REVERSE);
        breath.addListener(new GiftGridAlphaListener(this, view));
        breath.start();
    }

    private void stopBreath() {
        if (breath != null) {
            Object target = breath.getTarget();
            // Cancelling leaves the view at whatever scale it had reached, so the scale is set
            // back to 1 before the animator is dropped.
            breath.cancel();
            if (target instanceof View) {
                ((View) target).setScaleX(1f);
                ((View) target).setScaleY(1f);
            }
            breath = null;
        }
    }
}
