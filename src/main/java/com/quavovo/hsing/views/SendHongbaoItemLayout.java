/*
 * Builds a vertical column from one SendHongbao each time setData is called: a bold name, a cost
 * line, a horizontal row of equal-width gift cells and then one text line per effect. setData
 * clears the old children first, so it can be called again on the same view, and a null packet
 * leaves the view empty. Every label comes from the text helper, which makes a centred label with
 * its size in sp.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.model.SendHongbao;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;

/**
 * One page of the red-packet picker (the root of send_hongbao_layout): the packet's name and
 * price, its four gifts (picture and count; empty slots stay blank) and the lines of effects it
 * brings. setData builds the content in code.
 */
public class SendHongbaoItemLayout extends LinearLayout {
    /**
     * Holds whatever was last passed to setData, null included, so getData returns exactly that.
     */
    private SendHongbao data;

    public SendHongbaoItemLayout(Context context) {
        this(context, null);
    }

    public SendHongbaoItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public SendHongbao getData() {
        return data;
    }

    public void setData(SendHongbao hongbao) {
        data = hongbao;
        // Clearing before the rebuild makes a repeated setData replace the content instead of
        // stacking a second copy under the first.
        removeAllViews();
        if (hongbao == null) {
            return;
        }
        Context context = getContext();
        TextView name = text(context, 17, "#FFE7B0");
        name.setText(hongbao.getName());
        name.getPaint().setFakeBoldText(true);
        addView(name);
        TextView cost = text(context, 13, "#FFFFFF");
        cost.setText(String.valueOf(hongbao.getCost()));
        LayoutParams costParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        costParams.topMargin = DensityUtils.dip2px(4f);
        addView(cost, costParams);

        LinearLayout gifts = new LinearLayout(context);
        gifts.setOrientation(HORIZONTAL);
        LayoutParams giftsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        giftsParams.topMargin = DensityUtils.dip2px(12f);
        addView(gifts, giftsParams);
        // Each entry gets one cell of width 0 and weight 1 (see the addView below), so the cells
        // split the row evenly; with four entries each cell takes a quarter of the width.
        for (SendHongbao.SendHongbaoGift gift : hongbao.getGiftItems()) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView image = new ImageView(context);
            int size = DensityUtils.dip2px(44f);
            cell.addView(image, new LayoutParams(size, size));
            TextView count = text(context, 11, "#FFFFFF");
            cell.addView(count);
            // A null gift, or a gift with no item, still gets its cell with a blank image and no
            // count, so the cells after it keep their places in the row.
            if (gift != null && gift.getGiftItem() != null) {
                // An empty image URL skips the load and leaves the 44dp picture blank, while the
                // count text is still set.
                if (!TextUtils.isEmpty(gift.getGiftItem().mImage)) {
                    ImageLoader.getInstance().displayUrl(image, gift.getGiftItem().mImage);
                }
                count.setText("x" + gift.getNum());
            }
            gifts.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        // Each effect string becomes its own line with 6dp above it, in the same pale colour as
        // the name.
        for (String effect : hongbao.getEffects()) {
            TextView line = text(context, 12, "#FFE7B0");
            line.setText(effect);
            LayoutParams lineParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lineParams.topMargin = DensityUtils.dip2px(6f);
            addView(line, lineParams);
        }
    }

    /**
     * The size uses the sp unit, so it follows the user's font scale; the color must be a string
     * that Color.parseColor accepts, such as the #RRGGBB literals passed here.
     */
    private static TextView text(Context context, int sp, String color) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
