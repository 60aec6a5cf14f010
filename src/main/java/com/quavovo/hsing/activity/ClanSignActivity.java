/*
 * Shows the clan sign-in screen: a two-digit count of sign days, the viewer's rank, a sign button
 * and a ranking list loaded twenty entries at a time. loadSignRank asks ClanManager for a page at
 * offset pageIndex*20, and bindFooter receives it as event 6815 together with the viewer's own
 * days, rank and signed state. The sign button calls ClanManager.signIn, whose result comes back
 * as event 6814; on success bindFooter disables the button and reloads the ranking from the first
 * page. Both requests share progressDialog, which is dismissed when a 6815 page or a failed 6814
 * arrives.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.ClanBillboardLoadMoreAdapter;
import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.ClanBillboardItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.ClanManager;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StatusBarUtils;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.SignDayView;

import java.util.ArrayList;

public class ClanSignActivity extends BasicActivity implements View.OnClickListener, EventBus.Subscriber,LoadMoreListener {
    private int clanId;
    private ArrayList<ClanBillboardItem> signList;
    private ClanBillboardLoadMoreAdapter signAdapter;
    private RecyclerView recyclerView;
    private TextView signButton;
    private RelativeLayout signInfoLayout;
    private TextView rankTv;

    private Toolbar toolbar2;
    private SignDayView signDayUnits;
    private SignDayView signDayTens;

    private LoadingDialog progressDialog;
    /**
     * Count of pages requested; a refresh resets it to 0, and each request increments it after its
     * offset has been computed.
     */
    private int pageIndex;
    /**
     * One span instance, reused by every setRankText call.
     */
    private RelativeSizeSpan rankSpan = new RelativeSizeSpan(1.5f);
    /**
     * Enlarges the first occurrence of the rank's digits in the formatted text by 1.5 times; rank
     * 12, for example, enlarges the two characters of the first "12".
     */
    private void setRankText(int rank) {
        SpannableStringBuilder sb = new SpannableStringBuilder(StringUtils.format2(ResourceHelper.getInstance().getString(R.string.iron_rank_1), rank));
        String rankText = String.valueOf(rank);
        int start = sb.toString().indexOf(rankText);
        sb.setSpan(rankSpan, start, start + rankText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rankTv.setText(sb);
    }
    private void initToolbarViews() {
        toolbar2 = findViewById(R.id.real_tool_bar);
        toolbar2.setBackgroundColor(Color.WHITE);
        signInfoLayout = (RelativeLayout) findViewById(R.id.rl_sign_info);
        rankTv = (TextView) findViewById(R.id.iron_rank);
        signButton = (TextView) findViewById(R.id.sign_tv);
        signDayUnits = findViewById(R.id.sdv_day);
        signDayTens = findViewById(R.id.sdv_day_ten);
        // Needs signInfoLayout and signButton, which are found just above.
        setupBackgrounds();
        signButton.setOnClickListener(this);
        signButton.setText(ResourceHelper.getInstance().getString(R.string.clan_sign));
    }

    private NoDataView2 noDataView;
    private void initNoDataView() {
        noDataView = (NoDataView2) findViewById(R.id.no_data_view);
        noDataView.setNoDataText(ResourceHelper.getInstance().getString(R.string.iron_rank_no_people));
        noDataView.setOnClickListener(this);
        // The empty view fills the screen height minus the status bar and another 184 dp.
        int mDataViewHeight = DensityUtils.getScreenHeight()
                - DensityUtils.getStatusBarHeight(this)
                - DensityUtils.dpToPx(184);

        // The cast needs the view's parent to be a CoordinatorLayout; the height is changed in
        // place during onCreate, before the first layout pass.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) noDataView.getLayoutParams();
        lp.height = mDataViewHeight;
    }
    /**
     * 初始化 签到排行列表
     */
    private void initSignList() {
        UserInfo userInfo = UserInfoManager.getInstance().getCurrentUser();
        // The role is 2 when the current user's fid equals this clan's id and -1 otherwise; either
        // value is passed to the adapter.
        int role = -1;
        if (userInfo != null && userInfo.fid == clanId) {
            role = 2;
        }
        signList = new ArrayList<ClanBillboardItem>();
        signAdapter = new ClanBillboardLoadMoreAdapter(4, role, signList);
        signAdapter.setFamilyMode(true);
        signAdapter.setLoadMoreListener(this);
        recyclerView = findViewById(R.id.sign_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(signAdapter);
    }
    /**
     * 初始化布局
     */
    private void initViews() {
        // Toolbar views come first because setupBackgrounds styles them, and noDataView must exist
        // before onCreate calls loadSignRank.
        initToolbarViews();
        initSignList();
        initNoDataView();
        TextView sign_monthly_tv = findViewById(R.id.tip);
        sign_monthly_tv.setText(ResourceHelper.getInstance().getString(R.string.sign_monthly));
        TextView day = findViewById(R.id.day);
        day.setText(ResourceHelper.getInstance().getString(R.string.day));
    }

    /**
     * Splits the count across two digit views, so 27 shows 2 and 7; showAnim is true only after a
     * fresh sign-in.
     */
    private void showSignDays(int signDays, boolean showAnim) {
        signDayUnits.setDay(signDays % 10, showAnim);
        signDayTens.setDay(signDays / 10, showAnim);
    }

    private void loadSignRank(boolean refresh) {
        // When offline it shows the error state and returns before pageIndex changes, so a retry
        // asks for the same page.
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getInstance(),
                    ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
            noDataView.showNetError();
            return;
        } else {
            if (noDataView != null) {
                noDataView.hide();
            }
        }
        if (refresh) {
            pageIndex = 0;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        // Not shown once the activity is finishing, and never shown twice.
        if (!isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Offsets step by twenty: a refresh asks for 0 and sets pageIndex to 1, then the next
        // load-more asks for 20 and sets it to 2.
        ClanManager.getInstance().loadSignList(clanId, refresh? 0 : pageIndex*20, 20);
        pageIndex++;
    }

    /**
     * The info panel gets a red gradient from top-left to bottom-right; the button is white while
     * enabled and pure_white_30 while disabled, with the negated state_enabled attribute selecting
     * the disabled state.
     */
    public void setupBackgrounds() {
        int[] colors = new int[]{
                0xFFFF7D7F,
                0xFFFF5052};
        BackgroundBuilder.Companion.bindView(signInfoLayout)
                .setGradientBackground(colors, GradientDrawable.Orientation.TL_BR,
                        0, DensityUtils.dpToPx(13.33f),
                        0, 0);
        BackgroundBuilder buttonBackground = BackgroundBuilder.Companion.bindView(signButton);
        buttonBackground.initStateBackground();
        buttonBackground.addStateBackground(null, null, Color.WHITE,
                        DensityUtils.dpToPx(20),
                        0, 0, android.R.attr.state_enabled);
        buttonBackground.addStateBackground(null, null,
                        getResources().getColor(R.color.pure_white_30),
                        DensityUtils.dpToPx(20),
                        0, 0, -android.R.attr.state_enabled);
        buttonBackground.applyStateBackground();
    }
    @Override
    public void bindFooter(EventBus.BusEvent busEvent) {
        // Events that arrive after the activity starts finishing are ignored.
        if (isFinishing()) {
            return;
        }
        // Any error message is shown before the handling for each code runs.
        busEvent.showErrorIfAny();
        switch (busEvent.code) {
            case 6814: {
                if (busEvent.success) {
                    int score = (Integer) busEvent.extraB;//返回结果
                    // Animated because the count has just changed through a sign-in.
                    showSignDays(score, true);
                    int rank = (Integer) busEvent.extraC;//返回结果
                    // A negative rank means the viewer is unranked, so the no-people text is shown
                    // instead.
                    if (rank < 0) {
                        rankTv.setText(ResourceHelper.getInstance().getString(R.string.iron_rank_no_people));
                    } else {
                        setRankText(rank);
                    }
                    signButton.setEnabled(false);
                    signButton.setText(ResourceHelper.getInstance().getString(R.string.clan_signed));
                    // This refresh keeps the progress dialog up until its 6815 page arrives.
                    loadSignRank(true);
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    signButton.setEnabled(true);
                }
                break;
            }
            case 6815: {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (busEvent.success) {
                    // extraB holds the viewer's own entry: sign days in mValue, the rank, and
                    // isSigned, where 1 leaves the button disabled and showing the signed text.
                    ClanBillboardItem res = (ClanBillboardItem) busEvent.extraB;
                    if (res != null) {
                        showSignDays(res.mValue, false);
                        if (res.rank < 0) {
                            rankTv.setText(ResourceHelper.getInstance().getString(R.string.iron_rank_no_people));
                        } else {
                            setRankText(res.rank);
                        }

                        if (res.isSigned == 1) {
                            signButton.setText(ResourceHelper.getInstance().getString(R.string.clan_signed));
                            signButton.setEnabled(false);
                        } else {
                            signButton.setText(ResourceHelper.getInstance().getString(R.string.clan_sign));
                            signButton.setEnabled(true);
                        }

                    }
                    ArrayList<ClanBillboardItem> result = (ArrayList<ClanBillboardItem>) busEvent.extraC;
                    // payload is the request step; step 0 marks a first page, which clears the
                    // list before adding. An empty first page shows the empty view and returns
                    // with the list unchanged.
                    int step = (int) busEvent.payload;
                    int size = result.size();
                    if (size == 0 && step == 0) {
                        noDataView.showEmpty();
                        return;
                    }
                    if (step == 0) {
                        signList.clear();
                    }
                    signList.addAll(result);
                    // A full page means more may follow: 20 entries enable load-more, while 13 or
                    // 0 disable it.
                    if (size % 20 == 0 && size != 0) {
                        signAdapter.setHasMore(true);
                    } else {
                        signAdapter.setHasMore(false);
                    }
                    signAdapter.refresh();
                }
            }
            break;
        }
    }

    @Override
    public void onLoadMore() {
        loadSignRank(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_tv: {//点击签到
                // Flipping the enabled state disables the button while the request runs and blocks
                // repeated taps; when offline it is enabled again.
                signButton.setEnabled(!signButton.isEnabled());
                if (!NetworkUtils.isNetworkAvailable()) {
                    AppToast.showText(HSingApplication.getInstance(),
                            ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
                    signButton.setEnabled(true);
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new LoadingDialog(this);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                ClanManager.getInstance().signIn(clanId);
                break;
            }
            // A click whose view id is no_data_root_layout retries the load from the first page.
            case R.id.no_data_root_layout: {
                loadSignRank(true);
            }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarStyle(getWindow(), true, Color.WHITE);
        setContentView(R.layout.activity_clan_sign);
        ToolbarHelper.showBackTitle(getToolbar(), this, ResourceHelper.getInstance().getString(R.string.clan_sign), retryListener);
        // Subscribed before the first load so that both results reach bindFooter.
        EventBus.getDefault().subscribe(this, new int[]{6814, 6815});
        // A missing extra gives clan id 0.
        clanId = getIntent().getIntExtra("extra_clan_id",0);
        initViews();
        loadSignRank(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_question, menu);
        menu.findItem(R.id.menu_question).setIcon(R.drawable.ic_clan_sign_help);
        menu.findItem(R.id.menu_question).setTitle(ResourceHelper.getInstance().getString(R.string.question));
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item opens the clan sign rules page in BaseWebViewActivity, and the default
        // handling still runs afterwards.
        if (item.getItemId() == R.id.menu_question) {
            Intent intent = new Intent(this, BaseWebViewActivity.class);
            intent.putExtra("base_webview_url", AppUrls.familySignRuleUrl);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
