/*
 * A message entry with an icon, a title and a count badge. The badge is styled once at creation,
 * and setTips then changes only its number and visibility. In the layout editor nothing is
 * inflated and the view fields stay null.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;

public class FrameLayoutMsgView extends FrameLayout {
    private View rootView;
    private ImageView picView;
    private HSingTextXView tipsView;
    private HSingTextXView titleView;

    private String titleText;
    private String tipsText;
    private int picId;

    public FrameLayoutMsgView(Context context) {
        this(context, null);
    }

    public FrameLayoutMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Returning early in edit mode leaves picView, tipsView and titleView null, so the setters
        // must not run there.
        if (isInEditMode()) return;
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_msg_top_item_view, this);
        picView = rootView.findViewById(R.id.iv_pic);
        tipsView = rootView.findViewById(R.id.tv_tips);
        titleView = rootView.findViewById(R.id.tv_title);
        // The badge stays hidden until setTips gets a nonzero count.
        tipsView.setVisibility(GONE);
        BackgroundBuilder tipsBackgroundBuilder = BackgroundBuilder.Companion.bindView(tipsView);
        tipsBackgroundBuilder.setSolidBackgroundWithStroke(HSingApplication.getResColor(R.color.color_ff3838), DensityUtils.dp2px(100.0F), 2, Color.WHITE);
    }

    public void setPicId(int picId) {
        this.picId = picId;
        picView.setBackgroundResource(picId);
    }

    public void setTips(int tips) {
        // Zero hides the badge and any other value, negatives included, shows it. The text is set
        // either way: setTips(5) shows "5", and setTips(0) hides a badge holding "0".
        if (tips == 0) {
            tipsView.setVisibility(GONE);
        } else {
            tipsView.setVisibility(VISIBLE);
        }
        this.tipsText = String.valueOf(tips);
        tipsView.setText(tipsText);
    }

    public void setTitle(String titleText) {
        this.titleText = titleText;
        titleView.setText(this.titleText);
    }
}
