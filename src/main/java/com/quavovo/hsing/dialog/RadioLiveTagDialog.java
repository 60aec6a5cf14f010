/*
 * Dialog listing radio-live tags in a three-column grid; tapping one records it as the selection,
 * marks only that view as activated and closes the dialog 300 ms later, after which getSelectedTag
 * returns it. onCreate builds the content and an empty tag list, and setTags replaces the list and
 * rebuilds the grid, so setTags needs the dialog to have been created first.
 */
package com.quavovo.hsing.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.RadioLiveTag;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.CountdownDialog;

import java.util.ArrayList;

/**
 * Dialog for choosing a tag for radio live
 */
public class RadioLiveTagDialog extends CountdownDialog implements View.OnClickListener {

    private static final int minTagWidth = DensityUtils.dpToPx(32.0f);
    private static final int minTagHeight = DensityUtils.dpToPx(80.0f);

    private GridLayout gridLayout;

    private ArrayList<RadioLiveTag> tags;
    private RadioLiveTag selectedTag;

    public RadioLiveTagDialog(Context context) {
        super(context);
    }

    /**
     * Creates the list that setTags fills, so both tags and gridLayout are null until onCreate
     * runs.
     */
    private void initData() {
        tags = new ArrayList<>();
        gridLayout.setColumnCount(3);
        layoutTags();
        TextView tvTopicTag = (TextView) findViewById(R.id.tv_please_select_topic_tag);
        tvTopicTag.setText(ResourceHelper.getInstance().getString(R.string.please_select_topic_tag));
    }

    private void setupListeners() {
    }

    /**
     * Rebuilds every tag view from scratch, so repeated calls never duplicate children.
     */
    private void layoutTags() {
        gridLayout.removeAllViews();
        int paddingH = DensityUtils.dpToPx(13.33f);
        int paddingV = DensityUtils.dpToPx(17.33f);
        int size = tags.size();
        for (int i = 0; i < size; ++i) {
            TextView view = createTagView(tags.get(i));
            GridLayout.LayoutParams params = (GridLayout.LayoutParams) view.getLayoutParams();
            // No horizontal gap after the last column and no top gap on the first row; e.g. index
            // 2 gets neither, while index 3 gets both a top gap and a horizontal gap.
            int right = (i + 1) % 3 == 0 ? 0 : paddingH;
            int top = i >= 3 ? paddingV : 0;
            // 水平间距放在起始一侧或结束一侧
            if (AppUrls.isGosingVariantChecked()) {
                params.setMargins(right, top, 0, 0);
            } else {
                params.setMargins(0,top,right,0);
            }
            gridLayout.addView(view, params);
        }
    }

    /**
     * Copies the given entries into the existing list rather than keeping the caller's list.
     */
    public void setTags(ArrayList<RadioLiveTag> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
        layoutTags();
    }


    public RadioLiveTag getSelectedTag() {
        return selectedTag;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        v.getId();
        // The RadioLiveTag was attached to each view in createTagView.
        selectedTag = (RadioLiveTag) v.getTag();
        for (int i = 0; i < gridLayout.getChildCount(); ++i) {
            View view = gridLayout.getChildAt(i);
            if (view == v) {
                v.setActivated(true);
            } else {
                view.setActivated(false);
            }
        }

        // The delay lets the activated highlight show before DismissRunnable closes the dialog.
        v.postDelayed(new DismissRunnable(this), 300);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_radio_live_tag, null);
        contentView.setMinimumWidth(DensityUtils.dpToPx(308.0f));
        setContentView(contentView);

        gridLayout = (GridLayout) contentView.findViewById(R.id.gridlayout);

        initData();
        setupListeners();
    }


    private TextView createTagView(RadioLiveTag tag) {
        // Inflating against gridLayout without attaching gives the view GridLayout.LayoutParams,
        // which layoutTags casts and adjusts before adding it.
        TextView textView = (TextView) LayoutInflater.from(HSingApplication.getAppContext())
                .inflate(R.layout.grid_item_radio_live_tag, gridLayout, false);
        textView.setText(tag.mName);
        textView.setTag(tag);
        textView.setOnClickListener(this);
        return textView;
    }

}
