package com.quavovo.hsing.views.popwindow;

import JNI.pack.KRoomJNI;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.SelectItem;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.HSingTextXView;

import java.util.ArrayList;

/**
 * Picker for the mic limit: ten cells from 1 to 10 in rows of five; confirm sends the chosen
 * value.
 */
public class MicLimitPopup extends BasePopupWindow implements View.OnClickListener {
    private static final int ITEM_WIDTH = DensityUtils.dp2px(53.33F);
    private static final int ITEM_HEIGHT =DensityUtils.dp2px(26.67F);
    private RelativeLayout rootView;
    private GridLayout gridLayout;
    private TextView confirmView;
    /**
     * Default limit of 5, which preselects the fifth cell.
     */
    int micLimit = 5;
    ArrayList<SelectItem> items;

    public MicLimitPopup(Activity activity) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = (RelativeLayout) inflater.inflate(R.layout.kroom_mic_limit_popup, null);
        setContentView(rootView);
        // initViews must come first, because refreshItemViews adds the cells into gridLayout.
        initViews();
        initItems();
        refreshItemViews();
    }

    private void initItems() {
        items = new ArrayList<SelectItem>();
        for (int i = 0; i < 10; i++) {
            SelectItem item = new SelectItem(i + 1, false);
            // A limit outside 1 to 10 leaves no cell selected.
            if (i == micLimit - 1) {
                item.setSelected(true);
            }
            items.add(item);
        }
    }

    void refreshItemViews() {
        // All cells are rebuilt from items on every call.
        gridLayout.removeAllViews();
        // Free row width left after five cells and two 15.33dp side paddings. For example, at
        // density 3 on a 1080px screen it is about 1080 − 800 − 92 = 188px, so each of the four
        // gaps is about 47px.
        int remainWidth = DensityUtils.getScreenWidth() - ITEM_WIDTH * 5 - DensityUtils.dp2px(15.33F) * 2;
        int verticalMargin = DensityUtils.dp2px(22.67F);
        for (int i = 0, size = items.size(); i < size; i++) {
            SelectItem item = items.get(i);
            TextView itemView = createItemView(item);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.height = ITEM_HEIGHT;
            layoutParams.width = ITEM_WIDTH;
            int top, right;
            if (i < 5) {
                top = 0;
            } else {
                top = verticalMargin;

            }
            if (i % 5 == 4) {
                right = 0;
            } else {
                right = remainWidth / 4;
            }
            // In RTL layouts the gap goes on the left margin instead of the right.
            if (AppUrls.isRtlLayout()) {
                layoutParams.setMargins(right, top, 0, 0);
            }else {
                layoutParams.setMargins(0, top, right, 0);
            }
            gridLayout.addView(itemView, layoutParams);
        }
    }

    public void setMicLimit(int limit) {
        micLimit = limit;
        initItems();
        refreshItemViews();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.confirm_tv) {
            // The limit is sent as text only when the network is available. The popup closes
            // either way.
            if (NetworkUtils.isNetworkAvailable()) {
                KRoomJNI.changeMicLimit(String.valueOf(micLimit));
            } else {
                AppToast.showTextRes(HSingApplication.getInstance(), R.string.net_is_invalid_tip);
            }
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(0.6f);
    }

    private void initViews() {
        ((TextView) rootView.findViewById(R.id.mic_toplimit_tv)).setText(ResourceHelper.getInstance().getString(R.string.kroom_mic_toplimit));
        gridLayout = (GridLayout) rootView.findViewById(R.id.mic_toplimit_grid);
        confirmView = (TextView) rootView.findViewById(R.id.confirm_tv);
        confirmView.setText(ResourceHelper.getInstance().getString(R.string.confirm));
        confirmView.setOnClickListener(this);
    }

    private TextView createItemView(SelectItem item) {
        HSingTextXView textView = new HSingTextXView(activity);
        // The tag carries the SelectItem that MicLimitItemClickListener reads back.
        textView.setTag(item);
        textView.setTextSize(15.33f);
        textView.setText(String.valueOf(item.getValue()));
        textView.setGravity(Gravity.CENTER);
        if (item.isSelected()) {
            textView.setTextColor(HSingApplication.getResColor(R.color.orange));
            textView.setBackgroundResource(R.drawable.shape_oval_btn_pressed_stroke);
        } else {
            textView.setTextColor(HSingApplication.getResColor(R.color.black));
            textView.setBackgroundResource(R.drawable.shape_oval_btn_normal_stroke);
        }
        textView.setOnClickListener(new MicLimitItemClickListener(this));
        return textView;
    }
}
