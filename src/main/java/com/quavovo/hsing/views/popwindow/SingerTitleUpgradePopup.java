/*
 * Shows a full-screen, undimmed popup announcing a singer rank upgrade. It shows the old rank icon
 * faded, the new rank icon and a reward count. The constructor inflates the layout and binds the
 * views, so setLevels can be called at any point after construction to fill them. Only the close
 * button dismisses the popup.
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

public class SingerTitleUpgradePopup extends BasePopupWindow implements View.OnClickListener {

    /**
     * Root of the inflated layout. Every lookup in initViews goes through it, so it is assigned
     * before initViews is called.
     */
    private final View      contentView;
    private TextView        rewardCountText;
    protected ImageView     originalRankIcon;
    protected ImageView     nowRankIcon;
    private ImageView       closeButton;


    public SingerTitleUpgradePopup(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (RelativeLayout) inflater.inflate(R.layout.pop_singer_title_upgrade, null);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setDimBackground(false);
        initViews();
    }

    private void initViews() {
        originalRankIcon = (ImageView) contentView.findViewById(R.id.iv_singer_title_upgrade_original);
        // At 0.4 alpha the previous rank reads as faded next to the new one.
        originalRankIcon.setAlpha(0.4f);
        nowRankIcon = (ImageView) contentView.findViewById(R.id.iv_singer_title_upgrade_now);
        rewardCountText = (TextView) contentView.findViewById(R.id.tv_reward_count);
        TextView textView = (TextView) contentView.findViewById(R.id.upgrade_reward_tv);
        textView.setText(HSingApplication.getResString(R.string.upgrade_reward));
        closeButton = (ImageView) contentView.findViewById(R.id.iv_singer_title_upgrade_close);
        closeButton.setOnClickListener(this);
    }

    /**
     * 设置奖励数量与升级前后的称号
     * 
     * @param count 奖励数量
     * @param rankBefore 升级前称号
     * @param rankNow  升级后称号
     **/
    public void setLevels(int count, int rankBefore, int rankNow) {
        // A count of 5 shows as "x5". No bounds are applied, so 0 or a negative count shows as
        // given.
        rewardCountText.setText("x" + count);

        // Icons are found by name: rankBefore 3 gives "singer_rank_03" and 12 gives
        // "singer_rank_012". getIdentifier returns 0 when no drawable has that name.
        String beforeId = "singer_rank_0" + rankBefore;
        int beforeIconId = HSingApplication.getInstance().getResources().getIdentifier(beforeId, "drawable", HSingApplication.getInstance().getPackageName());
        originalRankIcon.setImageResource(beforeIconId);

        String nowId = "singer_rank_0" + rankNow;
        int nowIconId = HSingApplication.getInstance().getResources().getIdentifier(nowId, "drawable", HSingApplication.getInstance().getPackageName());
        nowRankIcon.setImageResource(nowIconId);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close button is given this listener here. The tracking call below runs for
        // whichever view was clicked, after any dismiss.
        if (v.getId() == R.id.iv_singer_title_upgrade_close) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
