/*
 * Horizontal row, in the default LinearLayout orientation, of a round avatar followed by a title
 * text, both built in code rather than inflated.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.utils.DensityUtils;

public class GiftAniTitle extends LinearLayout {
    private TextView titleView;
    private RoundImageView1 avatarView;
    private Context context;


    public GiftAniTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The avatar is a 23.3 dp square.
        LayoutParams param1 = new LayoutParams(DensityUtils.dpToPx(23.3f), DensityUtils.dpToPx(23.3f));
        avatarView = new RoundImageView1(context);
        avatarView.setLayoutParams(param1);

        LayoutParams param2 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param2.setMarginStart(DensityUtils.dpToPx(6));
        // The title sits 6 dp after the avatar and uses 13.3 sp text; the addView order puts the
        // avatar first.
        titleView = new HSingTextXView(context);
        titleView.setTextSize(13.3f);
        titleView.setLayoutParams(param2);

        addView(avatarView);
        addView(titleView);
    }
}
