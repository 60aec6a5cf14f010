/*
 * Tab strip for MV editing with three clickable rows, each a RelativeLayout holding a label and an
 * indicator icon. Child views are looked up once the layout is inflated, and from then on each row
 * sends its clicks to onClick. A click first goes to the listener set through setOnClick. It then
 * highlights the matching row by dimming every label and hiding every icon before coloring the
 * chosen one. Fields stay null until onFinishInflate runs, so selectTab must not be called
 * earlier.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ResourceHelper;

public class MvSwitchLayout extends LinearLayout implements View.OnClickListener {

    private RelativeLayout filterLayout;
    private RelativeLayout volumnLayout;
    private RelativeLayout soundLayout;

    private TextView soundText;
    private TextView filterText;
    private TextView volumnText;

    private ImageView soundIcon;
    private ImageView filterIcon;
    private ImageView volumnIcon;

    /**
     * Optional outer listener set by setOnClick; while it is null, clicks only change the
     * highlight.
     */
    private OnClickListener clickListener;

    public void reset() {

    }

    public MvSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs all nine child ids in the inflated layout; a missing one leaves a null field, and the
     * first use of that field throws.
     */
    private void initViews() {

        filterLayout = (RelativeLayout) findViewById(R.id.edit_mv_filter_rl);
        soundLayout = (RelativeLayout) findViewById(R.id.edit_mv_sound_rl);
        volumnLayout = (RelativeLayout) findViewById(R.id.edit_mv_volumn_rl);

        filterText = (TextView) findViewById(R.id.edit_mv_filter_tv);
        filterText.setText(ResourceHelper.getInstance().getString(R.string.filter));
        
        soundText = (TextView) findViewById(R.id.edit_mv_sound_tv);
        soundText.setText(ResourceHelper.getInstance().getString(R.string.sound));
        
        volumnText = (TextView) findViewById(R.id.edit_mv_volumn_tv);
        volumnText.setText(ResourceHelper.getInstance().getString(R.string.volume));
        
        filterIcon = (ImageView) findViewById(R.id.edit_mv_filter_iv);
        soundIcon = (ImageView) findViewById(R.id.edit_mv_sound_iv);
        volumnIcon = (ImageView) findViewById(R.id.edit_mv_volumn_iv);

        filterLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        volumnLayout.setOnClickListener(this);
    }

    /**
     * Puts every tab in the unselected state, with a 40 percent white label and an invisible icon,
     * so only one tab shows as selected after selectTab.
     */
    private void resetTabs() {
        filterText.setTextColor(HSingApplication.getColorById(R.color.pure_white_40));
        soundText.setTextColor(HSingApplication.getColorById(R.color.pure_white_40));
        volumnText.setTextColor(HSingApplication.getColorById(R.color.pure_white_40));

        filterIcon.setVisibility(View.INVISIBLE);
        soundIcon.setVisibility(View.INVISIBLE);
        volumnIcon.setVisibility(View.INVISIBLE);
    }

    public void selectTab(TextView textView, ImageView iconView) {
        resetTabs();
        textView.setTextColor(HSingApplication.getColorById(R.color.color_ff6a3e));
        iconView.setVisibility(View.VISIBLE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The outer listener runs before the highlight changes, so at that moment the views still
        // show the previous tab state.
        if (null != clickListener) {
            clickListener.onClick(v);
        }
        // Clicks from a view with any other id leave the highlight unchanged.
        switch (v.getId()) {
            case R.id.edit_mv_filter_rl:
                selectTab(filterText, filterIcon);
                break;
            case R.id.edit_mv_sound_rl:
                selectTab(soundText, soundIcon);
                break;
            case R.id.edit_mv_volumn_rl:
                selectTab(volumnText, volumnIcon);
                break;
        }
        // The click is reported to the analytics SDK after both the listener and the highlight
        // have run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnClick(OnClickListener listener) {
        this.clickListener = listener;
    }

}
