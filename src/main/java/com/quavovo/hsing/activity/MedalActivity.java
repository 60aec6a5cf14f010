/*
 * Shows a user's medal wall. It has a two-page pager of owned and not-owned medal grids, a row of
 * up to three worn-medal icons, and a button that opens a chooser given the timed and worn medals.
 * onCreate reads the user id and finishes at 0. Otherwise it takes both lists from the intent or
 * fetches them through MedalUtils. onMedalList then fills the pager's lists, derives the worn and
 * timed lists, and refreshes all views. The title bar and the pager keep each other in step
 * through onCheckedChanged and onPageSelected. Bus event 10006 carries a comma-separated id list
 * that redraws the worn icons.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.MedalAdapter;
import com.quavovo.hsing.dialog.MedalChooseDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Medal;
import com.quavovo.hsing.model.TitleLayoutModel;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.MedalUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.utils.ViewListPagerAdapter;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.SegmentedTitleLayout;
import com.quavovo.hsing.views.TipDialog;
import com.quavovo.hsing.views.ViewPagerFixed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class MedalActivity extends BasicActivity implements MedalUtils.MedalListListener, ViewPager.OnPageChangeListener, SegmentedTitleLayout.CheckedChangedCallback, View.OnClickListener, EventBus.Subscriber {
    /**
     * Builds both pages up front. Page 0 shows ownedMedals and page 1 notOwnedMedals, and each
     * page's grid, tip layout, tip text, title and MedalAdapter sit at the same index in parallel
     * arrays of length 2.
     */
    class MedalPagerAdapter extends ViewListPagerAdapter {
        private GridView[] gridViews = new GridView[2];
        /**
         * Both lists are handed to the MedalAdapters at construction, and onMedalList only clears
         * and refills them, never replaces them.
         */
        ArrayList<Medal> notOwnedMedals = new ArrayList<>();
        ArrayList<Medal> ownedMedals = new ArrayList<>();
        private LinearLayout[] tipLayouts = new LinearLayout[2];
        private TextView[] tipTexts = new TextView[2];
        private TextView[] titleViews = new TextView[2];
        private MedalAdapter[] adapters = new MedalAdapter[2];

        public MedalPagerAdapter(ArrayList<View> views) {
            super(views);
            for (int i = 0; i < 2; i++) {
                // MedalActivity.this.userId is read here, so this constructor must run after
                // onCreate has set userId.
                this.adapters[i] = new MedalAdapter(MedalActivity.this, MedalActivity.this.userId, i == 0 ? this.ownedMedals : this.notOwnedMedals, new MedalItemClickListener(this, MedalActivity.this, i));
                View view = View.inflate(MedalActivity.this, R.layout.item_activity_medal, null);
                this.gridViews[i] = (GridView) view.findViewById(R.id.item_gv);
                this.gridViews[i].setAdapter(this.adapters[i]);
                this.tipLayouts[i] = (LinearLayout) view.findViewById(R.id.item_tip_layout);
                this.tipTexts[i] = (TextView) view.findViewById(R.id.activity_medal_tip_layout_tv);
                this.tipTexts[i].setText(ResourceHelper.getInstance().getString(R.string.medal_hint));
                this.titleViews[i] = (TextView) view.findViewById(R.id.item_title);
                ((TextView) view.findViewById(R.id.no_medal)).setText(ResourceHelper.getInstance().getString(R.string.still_none_medal));
                // Pages are appended in loop order, so pager position 0 is the owned page and
                // position 1 the not-owned page.
                views.add(view);
            }
        }

        public void release() {
            this.adapters[0].release();
            this.adapters[1].release();
        }

        public void refresh() {
            for (int i = 0; i < 2; i++) {
                this.adapters[i].notifyDataSetChanged();
                // 0 and 8 are View.VISIBLE and View.GONE. A page shows its grid when its list has
                // items and its tip otherwise, so the two are always opposite; for example, an
                // empty owned list hides grid 0 and shows tip 0.
                int gridVisibility = (i == 0 && !this.ownedMedals.isEmpty()) || (i == 1 && !this.notOwnedMedals.isEmpty()) ? 0 : 8;
                this.gridViews[i].setVisibility(gridVisibility);
                this.tipLayouts[i].setVisibility((i == 0 && !this.ownedMedals.isEmpty()) || (i == 1 && !this.notOwnedMedals.isEmpty()) ? 8 : 0);
                // The title is the label, a colon and the list size. For example, five owned
                // medals give the medals_have2 text followed by ": 5".
                if (i == 0) {
                    TextView titleView = this.titleViews[i];
                    StringBuilder builder = new StringBuilder();
                    builder.append(ResourceHelper.getInstance().getString(R.string.medals_have2));
                    builder.append(": ");
                    int count = this.ownedMedals.size();
                    builder.append(count);
                    String title = builder.toString();
                    titleView.setText(title);
                } else {
                    TextView titleView = this.titleViews[i];
                    StringBuilder builder = new StringBuilder();
                    builder.append(ResourceHelper.getInstance().getString(R.string.medals_not_have2));
                    builder.append(": ");
                    int count = this.notOwnedMedals.size();
                    builder.append(count);
                    String title = builder.toString();
                    titleView.setText(title);
                }
            }
        }
    }

    /**
     * This file never creates it; onDestroy only dismisses it if something else set it.
     */
    TipDialog progressDialog;
    private LoadingDialog loadingDialog;
    private MedalChooseDialog medalDialog;
    private MedalPagerAdapter pagerAdapter;
    private SegmentedTitleLayout titleLayout;
    private ArrayList<TitleLayoutModel> titleModels;
    private int userId;
    private ViewPagerFixed viewPager;
    /**
     * One slot for each of the at most three worn medals drawn in the header.
     */
    private ImageView[] medalIcons = new ImageView[3];
    /**
     * Filled in owned-list order and capped at 3 by onMedalList.
     */
    private ArrayList<Medal> wornMedals = new ArrayList<>();
    /**
     * Owned medals whose mRemainTime is non-empty, whether or not they are worn.
     */
    private ArrayList<Medal> timedMedals = new ArrayList<>();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The help menu appears only on the signed-in user's own wall; the method returns true
        // either way.
        if (this.userId == HSingApplication.getInstance().getUid()) {
            this.getMenuInflater().inflate(R.menu.menu_question3, menu);
        }

        return true;
    }

    private void initViews() {
        // The three rl panels get the same stroked white style as the sub background, differing
        // only in the float argument of 8dp instead of 10dp.
        BackgroundBuilder.Companion.from(this.findViewById(R.id.activity_medal_subbg))
                .setStrokeBackground(HSingApplication.getAppColor(R.color.pure_white), DensityUtils.dp2pxFloat(10f), DensityUtils.dp2px(0.33f), HSingApplication.getAppColor(R.color.bg_color));
        BackgroundBuilder.Companion.from(this.findViewById(R.id.rl1))
                .setStrokeBackground(HSingApplication.getAppColor(R.color.pure_white), DensityUtils.dp2pxFloat(8f), DensityUtils.dp2px(0.33f), HSingApplication.getAppColor(R.color.bg_color));
        BackgroundBuilder.Companion.from(this.findViewById(R.id.rl2))
                        .setStrokeBackground(HSingApplication.getAppColor(R.color.pure_white), DensityUtils.dp2pxFloat(8f), DensityUtils.dp2px(0.33f), HSingApplication.getAppColor(R.color.bg_color));
        BackgroundBuilder.Companion.from(this.findViewById(R.id.rl3))
                .setStrokeBackground(HSingApplication.getAppColor(R.color.pure_white), DensityUtils.dp2pxFloat(8f), DensityUtils.dp2px(0.33f), HSingApplication.getAppColor(R.color.bg_color));
        this.titleModels = new ArrayList<>();
        this.titleModels.add(new TitleLayoutModel(ResourceHelper.getInstance().getString(R.string.medals_have), 0));
        this.titleModels.add(new TitleLayoutModel(ResourceHelper.getInstance().getString(R.string.medals_not_have), 1));
        this.titleLayout = (SegmentedTitleLayout) this.findViewById(R.id.activity_medal_title);
        this.titleLayout.setCheckedChangedCallback(this);
        // The tab ids 0 and 1 line up with the pager positions, so onPageSelected can look up
        // titleModels by position.
        this.titleLayout.setTitles(this.titleModels, 0, this.titleModels.get(0).mTitleTabId);
        this.pagerAdapter = new MedalPagerAdapter(new ArrayList<>());
        this.viewPager = (ViewPagerFixed) this.findViewById(R.id.activity_medal_vp);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this);
        // Both of the two pages stay alive, so switching tabs never rebuilds a grid.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setCurrentItem(0);
        ((TextView) this.findViewById(R.id.activity_medal_save)).setText(HSingApplication.getAppString(R.string.used_medals));
        this.findViewById(R.id.activity_medal_save).setOnClickListener(this);
        int[] gradientColors = new int[] {HSingApplication.getAppColor(R.color.zhuti_jianbian_start), HSingApplication.getAppColor(R.color.zhuti_jianbian_end)};
        BackgroundBuilder.Companion.from(this.findViewById(R.id.activity_medal_save))
                .setGradientBackground(gradientColors, GradientDrawable.Orientation.LEFT_RIGHT, 0, DensityUtils.dp2px(13.5f), 0, 0);
        this.medalIcons[0] = (ImageView) this.findViewById(R.id.activity_medal_ic1);
        this.medalIcons[1] = (ImageView) this.findViewById(R.id.activity_medal_ic2);
        this.medalIcons[2] = (ImageView) this.findViewById(R.id.activity_medal_ic3);
        // Another user's wall hides the group view.
        if (this.userId != HSingApplication.getInstance().getUid()) {
            this.findViewById(R.id.group).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(int index) {
        this.viewPager.setCurrentItem(index);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The chooser dialog is created on the first click and reused, each time showing the
        // current timed and worn lists.
        if (MedalActivity.this.medalDialog == null) {
            MedalActivity.this.medalDialog = new MedalChooseDialog(this);
        }
        MedalActivity.this.medalDialog.showMedals(MedalActivity.this.timedMedals, MedalActivity.this.wornMedals);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal);
        ToolbarHelper.showBackTitle(getToolbar(), this, ResourceHelper.getInstance().getString(R.string.madals_wall), retryListener);
        EventBus.getDefault().subscribe(this, new int[]{10006});
        this.loadingDialog = new LoadingDialog(this);
        // A missing extra_uid yields 0, and the activity finishes without building views.
        // onDestroy's null check on pagerAdapter covers this path.
        userId = getIntent().getIntExtra("extra_uid", 0);
        if (userId == 0) {
            finish();
        } else {
            initViews();
            ArrayList<Medal> medals = (ArrayList<Medal>) getIntent().getSerializableExtra("extra_medal_own");
            ArrayList<Medal> medals1 = (ArrayList<Medal>) getIntent().getSerializableExtra("extra_medal_not_own");
            // The intent lists are used only when both are present. If only one is supplied, the
            // lists are fetched again, and onMedalList runs when they arrive.
            if (medals != null && medals1 != null) {
                this.onMedalList(medals, medals1);
            } else {
                this.requestMedals();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }

        if (this.medalDialog != null) {
            this.medalDialog.dismiss();
            this.medalDialog = null;
        }

        if (this.pagerAdapter != null) {
            this.pagerAdapter.release();
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item opens the badge web page, since the only menu inflated here is
        // menu_question3.
        Intent intent = new Intent(this, BaseWebViewActivity.class);
        intent.putExtra("base_webview_url", AppUrls.badgeUrl);
        this.startActivity(intent);
        boolean b = super.onOptionsItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return b;
    }

    @Override
    public void onPageSelected(int position) {
        // Opening the not-owned page reports a fixed click_content label before the title tab is
        // synced.
        if (position == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "我的徽章-点击未获得的徽章");
            ReportUtil.trackAppClick(map);
        }
        this.titleLayout.setTab(this.titleModels.get(position).mTitleTabId);
    }

    @Override
    public void onMedalList(ArrayList<Medal> list, ArrayList<Medal> list2) {
        // A list that arrives after the screen started finishing is dropped.
        if (!isFinishing()) {
            this.loadingDialog.dismiss();
            if (this.pagerAdapter.ownedMedals != null) {
                this.pagerAdapter.ownedMedals.clear();
                this.pagerAdapter.ownedMedals.addAll(list);
                // Only the owned list is sorted by MedalComparator; the not-owned list keeps the
                // order it was given in.
                Collections.sort(this.pagerAdapter.ownedMedals, new MedalComparator(this));
            }
            if (this.pagerAdapter.notOwnedMedals != null) {
                this.pagerAdapter.notOwnedMedals.clear();
                this.pagerAdapter.notOwnedMedals.addAll(list2);
            }
            this.wornMedals.clear();
            this.timedMedals.clear();
            int size = this.pagerAdapter.ownedMedals.size();
            for (int i = 0; i < size; i++) {
                Medal medal = this.pagerAdapter.ownedMedals.get(i);
                // The first three worn medals in sorted order are kept. For example, if four owned
                // medals have mAdorn set, the fourth is skipped.
                if (medal.mAdorn && this.wornMedals.size() < 3) {
                    this.wornMedals.add(medal);
                }
                if (!TextUtils.isEmpty(medal.mRemainTime)) {
                    this.timedMedals.add(medal);
                }
            }
            // Slots with a worn medal load its image, and the rest show ic_medal_none. For
            // example, two worn medals fill slots 0 and 1 and leave slot 2 as the placeholder.
            for (int i = 0; i < 3; i++) {
                if (i < this.wornMedals.size()) {
                    ImageLoader.getInstance().displayUrl(this.medalIcons[i], this.wornMedals.get(i).mUrl);
                } else {
                    this.medalIcons[i].setImageResource(R.drawable.ic_medal_none);
                }
            }
            this.pagerAdapter.refresh();
        }
    }

    private void requestMedals() {
        MedalUtils.fetchMedalList(this.userId, this);
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // The payload is a comma-separated list of medal ids. For "12,7", the owned medal with id
        // 12 and then the one with id 7 become the worn list, in payload order.
        String[] split = ((String) event.payload).split(",");
        wornMedals.clear();
        for (Medal medal : this.pagerAdapter.ownedMedals) {
            medal.mAdorn = false;
        }
        for (String str : split) {
            Iterator<Medal> it = this.pagerAdapter.ownedMedals.iterator();
            while (true) {
                if (it.hasNext()) {
                    Medal next = it.next();
                    // Ids are compared as exact text, so "12" matches mId 12 and a token with a
                    // space or leading zero matches nothing. The loop stops at the first match or
                    // at the end of the owned list.
                    if (str.equals("" + next.mId)) {
                        this.wornMedals.add(next);
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        // Only the first three entries are drawn, even if the payload names more ids.
        for (int i = 0; i < 3; i++) {
            if (i < this.wornMedals.size()) {
                ImageLoader.getInstance().displayUrl(this.medalIcons[i], this.wornMedals.get(i).mUrl);
            } else {
                this.medalIcons[i].setImageResource(R.drawable.ic_medal_none);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }
}
