/*
 * Shows a full-screen, undimmed popup announcing a singer level upgrade. It shows the old level
 * faded, the new level and a reward count as text. The constructor inflates and binds the views,
 * setLevels fills them, and the close button dismisses the popup.
 */
package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;

import java.util.Locale;

public class SingerUpgradePopup extends BasePopupWindow implements View.OnClickListener {

    /**
     * Root of the inflated layout; initViews finds every child through it.
     */
    private final View      contentView;
    private TextView        rewardCountText;
    protected TextView      originalLevelText;
    protected TextView      nowLevelText;
    private ImageView       closeButton;


    public SingerUpgradePopup(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (RelativeLayout) inflater.inflate(R.layout.pop_singer_upgrade, null);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setDimBackground(false);
        initViews();
    }

    private void initViews() {
        originalLevelText = (TextView) contentView.findViewById(R.id.tv_singer_title_upgrade_original);
        // The previous level is drawn at 0.4 alpha so that it reads as faded beside the new one.
        originalLevelText.setAlpha(0.4f);
        nowLevelText = (TextView) contentView.findViewById(R.id.tv_singer_title_upgrade_now);
        rewardCountText = (TextView) contentView.findViewById(R.id.tv_reward_count);
        TextView textView = (TextView) contentView.findViewById(R.id.upgrade_reward_tv);
        textView.setText(HSingApplication.getResString(R.string.upgrade_reward));
        closeButton = (ImageView) contentView.findViewById(R.id.iv_singer_title_upgrade_close);
        closeButton.setOnClickListener(this);
    }

    /**
     * 设置奖励数量与升级前后的等级
     * 
     * @param count 奖励数量
     * @param levelBefore 升级前等级
     * @param levelNow  升级后等级
     **/
    public void setLevels(int count, int levelBefore, int levelNow) {

        // A count of 3 shows as "x3".
        rewardCountText.setText("x" + count);

        // Both levels go through the same level_d format string. Locale.US fixes how the integer
        // is written whatever the device locale is, so a level such as 7 is always rendered with
        // ASCII digits.
        originalLevelText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.level_d), levelBefore));
        nowLevelText.setText(String.format(Locale.US, HSingApplication.getResString(R.string.level_d), levelNow));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close button gets this listener here. The click is reported to Sensors Data
        // after any dismiss.
        if (v.getId() == R.id.iv_singer_title_upgrade_close) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
