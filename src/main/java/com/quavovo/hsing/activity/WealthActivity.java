/*
 * Wealth level screen with three parts. A header holds the user's avatar and own rank on the rich
 * list. A card holds the wealth level, progress toward the next level and a link to the level
 * rules page. A RichFragment below holds the list itself. It listens to the RichRankManager
 * singleton for rank results, which fill the header by rank period, and for wealth info, which
 * fills the level card. Both listeners are added in onCreate around a refresh() call and removed
 * in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.fragment.RichFragment;
import com.quavovo.hsing.model.RichItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.WealthInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.RichRankManager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.CustomSeekBar;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.Locale;

public class WealthActivity extends BasicActivity implements RichRankManager.RankListener, View.OnClickListener, RichRankManager.WealthListener {
    private TextView rankNumberText;
    private TextView charmNameText;
    private TextView charmValueText;
    private RoundImageView1 avatarView;
    private TextView goalExpText;
    private TextView nowExpText;
    private ImageView goalIcon;
    private ImageView nowIcon;
    private TextView decText;
    private TextView contentText;
    private TextView levelText;
    private ImageView richIcon;
    private CustomSeekBar expSeekBar;
    private LinearLayout rootLayout;

    /**
     * Binds the views and adds the rich list fragment; the rules link uses this activity as its
     * click listener.
     */
    private void initViews() {
        initHeader();
        this.rootLayout = (LinearLayout) findViewById(R.id.wealth_ll);
        this.richIcon = (ImageView) findViewById(R.id.wealth_icon);
        this.levelText = (TextView) findViewById(R.id.wealth_level);
        this.contentText = (TextView) findViewById(R.id.wealth_content);
        this.decText = (TextView) findViewById(R.id.wealth_dec);
        this.decText.setText(ResourceHelper.getInstance().getString(R.string.wealth_level_ill));
        this.decText.setOnClickListener(WealthActivity.this);
        this.nowIcon = (ImageView) findViewById(R.id.wealth_now_icon);
        this.goalIcon = (ImageView) findViewById(R.id.wealth_goal_icon);
        this.nowExpText = (TextView) findViewById(R.id.wealth_now_exp);
        this.goalExpText = (TextView) findViewById(R.id.wealth_goal_exp);
        this.expSeekBar = (CustomSeekBar) findViewById(R.id.wealth_sb);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        Fragment fragment = new RichFragment();
        Bundle bd = new Bundle();
        bd.putBoolean("extra_show_my_data", true);
        bd.putBoolean("extra_load_cache", true);
        fragment.setArguments(bd);
        transaction.add(R.id.fragment_container, fragment, "richFragment");
        // commitAllowingStateLoss lets the add go through even after instance state was saved, at
        // the cost of losing it on restore.
        transaction.commitAllowingStateLoss();
    }

    private void initHeader() {
        this.avatarView = (RoundImageView1) this.findViewById(R.id.my_avatar_riv);
        this.charmValueText = (TextView) this.findViewById(R.id.charm_value_tv);
        this.charmNameText = (TextView) this.findViewById(R.id.charm_name_tv);
        this.rankNumberText = (TextView) this.findViewById(R.id.rank_number_tv);
        // Requires a current user, because getCurrentUser() is used without a null check.
        ImageLoader.getInstance().displayUrl(this.avatarView, UserInfoManager.getInstance().getCurrentUser().getSmallHeadImg(), ImageOptions.loginAvatarOptions);
    }

    /**
     * Fills the header for one rank period: type 0 is daily, 1 weekly, 2 monthly and 3 total, each
     * with its own label and a format string that takes rankNumber. Any other type updates only
     * the value text.
     */
    private void showRank(String totalCharm, String rankNumber, int type) {
        // Only charmValueText is null-checked; the switch assumes initHeader has already run.
        if (this.charmValueText != null) {
            this.charmValueText.setText(totalCharm);
        }
        switch (type) {
            case 0:
                this.charmNameText.setText(ResourceHelper.getInstance().getString(R.string.my_wealthy_daily));
                this.rankNumberText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.rank_daily_s), rankNumber));
                return;
            case 1:
                this.charmNameText.setText(ResourceHelper.getInstance().getString(R.string.my_wealthy_weekly));
                this.rankNumberText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.rank_weekly_s), rankNumber));
                return;
            case 2:
                this.charmNameText.setText(ResourceHelper.getInstance().getString(R.string.my_wealthy_monthly));
                this.rankNumberText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.rank_monthly_s), rankNumber));
                return;
            case 3:
                this.charmNameText.setText(ResourceHelper.getInstance().getString(R.string.my_wealthy_totally));
                this.rankNumberText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.rank_totally_s), rankNumber));
                return;
            default:
                return;
        }
    }

    @Override
    public void onRankLoaded(boolean all, ArrayList<RichItem> items, int type, String rankNumber, String totalCharm) {
        // Loaded ranks and changed ranks are rendered the same way through showRank.
        this.showRank(totalCharm, rankNumber, type);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only decText has this listener, so every click here opens the wealth rules page in a web
        // view.
        Intent intent = new Intent(this, BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.wealthClassUrl);
        this.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rank listener is registered before the layout is set, while the wealth listener is
        // added only after refresh(); both are removed in onDestroy.
        RichRankManager.getInstance().addListener((RichRankManager.RankListener) this);
        this.setContentView(R.layout.activity_wealth);
        ToolbarHelper.showBackTitle(this.getToolbar(), WealthActivity.this, ResourceHelper.getInstance().getString(R.string.rich_level), this.retryListener);
        this.initViews();
        // Called after initViews, so callbacks that touch views find them already bound.
        RichRankManager.getInstance().refresh();
        RichRankManager.getInstance().addListener((RichRankManager.WealthListener) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RichRankManager.getInstance().removeListener((RichRankManager.RankListener) this);
        RichRankManager.getInstance().removeListener((RichRankManager.WealthListener) this);
    }

    @Override
    public void showWealthInfo(WealthInfo bean) {
        // A null bean, or an update that arrives while the activity is finishing, is ignored.
        if (bean != null && !this.isFinishing()) {
            this.richIcon.setImageResource(UserInfo.getRichLvResIdXL(bean.richLv));
            // Level 0 shows a no-level label in place of the level name.
            if (bean.richLv == 0) {
                this.levelText.setText(ResourceHelper.getInstance().getString(R.string.no_wealth_level));
            } else {
                this.levelText.setText(bean.level_name);
            }

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Level 51 is treated as the top level: only the wealth value is shown, highlighted
            // from the wealth_iss_start1_top offset, and the progress row is hidden.
            if (bean.richLv == 51) {
                builder.append(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.wealth_content2), bean.wealthValue));
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of
                // the span is not colored.
                builder.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.orange)), ResourceHelper.getInstance().getInteger(R.integer.wealth_iss_start1_top), ResourceHelper.getInstance().getInteger(R.integer.wealth_iss_start1_top) + String.valueOf(bean.wealthValue).length(), 33);
                this.rootLayout.setVisibility(View.GONE);
            } else {
                builder.append(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.wealth_content), bean.wealthValue, bean.need_exp));
                // Span ends come from digit counts. With wealthValue 1234 and need_exp 566, the
                // first span is [start1, start1+4) and the second is [start2+4, start2+7), because
                // start2 is shifted by the four wealth digits that come before it.
                builder.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.orange)), ResourceHelper.getInstance().getInteger(R.integer.wealth_iss_start1), ResourceHelper.getInstance().getInteger(R.integer.wealth_iss_start1) + String.valueOf(bean.wealthValue).length(), 33);
                builder.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.orange)), ResourceHelper.getInstance().getInteger(R.integer.wealth_iss_start2) + String.valueOf(bean.wealthValue).length(), ResourceHelper.getInstance().getInteger(R.integer.wealth_iss_start2) + String.valueOf(bean.wealthValue).length() + String.valueOf(bean.need_exp).length(), 33);
                this.nowIcon.setImageResource(UserInfo.getRichLvResIdM(bean.richLv));
                // The goal icon shows the next level, richLv + 1.
                this.goalIcon.setImageResource(UserInfo.getRichLvResIdM(bean.richLv + 1));
                this.nowExpText.setText("(" + bean.low_exp + ")");
                this.goalExpText.setText("(" + bean.high_exp + ")");
                // Progress is measured within the current level: with low_exp 1000, high_exp 5000
                // and wealthValue 2200, max is 4000 and progress is 1200.
                this.expSeekBar.setMax(bean.high_exp - bean.low_exp);
                this.expSeekBar.setProgress(bean.wealthValue - bean.low_exp);
            }

            this.contentText.setText(builder);
        }
    }

    @Override
    public void onRankChanged(boolean all, ArrayList<RichItem> items, int type, String rankNumber, String totalCharm) {
        this.showRank(totalCharm, rankNumber, type);
    }
}
