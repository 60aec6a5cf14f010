/*
 * Shows the user's props in five PropFragment pages inside a view pager, with a tab strip that
 * follows the pager in both directions. onCreate binds views, subscribes to bus event 8003, then
 * builds the tabs and the pager. The pager opens on the page mapped from the prop_type intent
 * extra. Event 8003 carries a new-item flag for each type, and these flags drive the dots on the
 * tabs. Event 8015 is posted when a flagged type loses its flag, or when the user leaves a flagged
 * tab. currentIndex is shared by the tab-click, page-change and back handlers.
 */
package com.quavovo.hsing.activity.mall;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.adapter.TabTitleAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.mall.PropFragment;
import com.quavovo.hsing.model.MallPersonalityProps;
import com.quavovo.hsing.model.MallPropType;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description: 个性道具
 */
public class PersonalityPropActivity extends BasicActivity implements SpaceTabLayout2.OnTabClickListener2, ViewPager.OnPageChangeListener,
        EventBus.Subscriber {

    SpaceTabLayout2 mTabLayout;
    RTLSupportViewPager mVpProp;

    private PropFragment carFragment;
    private PropFragment expressionFragment;
    private PropFragment tireFragment;
    private PropFragment themeFragment;
    private PropFragment cardFragment;

    private Unbinder unbinder;
    /**
     * Index of the visible page, 0 to 4. It is set from the intent, tab clicks and swipes, and
     * read in onBackPressed.
     */
    private int currentIndex = 0;

    private TabTitleAdapter tabAdapter;
    /**
     * Null until the first successful 8003 reply. Afterwards it holds one flag per page, in pager
     * order.
     */
    private Boolean[] hasNewFlags;

    private ArrayList<Fragment> mFragments;
    private TabPagerAdapter pagerAdapter;

    private void addCarFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("prop_type", 1);
        bundle.putInt("prop_whose", 1001);
        carFragment = new PropFragment();
        carFragment.setArguments(bundle);
        mFragments.add(carFragment);
    }

    private void addTireFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("prop_type", 4);
        bundle.putInt("prop_whose", 1001);
        tireFragment = new PropFragment();
        tireFragment.setArguments(bundle);
        mFragments.add(tireFragment);
    }

    private void addCardFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("prop_type", 2);
        bundle.putInt("prop_whose", 1001);
        cardFragment = new PropFragment();
        cardFragment.setArguments(bundle);
        mFragments.add(cardFragment);
    }

    /**
     * The page index is the order in which fragments are added: car type 1, expression 3, tire 4,
     * theme 5, card 2. For example, prop_type 4 opens index 2. A missing intent or unknown type
     * opens index 0.
     */
    private void initPager() {
        Intent intent = getIntent();
        if (intent != null) {
            int propType = intent.getIntExtra("prop_type",0);
            // Maps the requested prop type to its tab index
            switch (propType) {
                case 1: {
                    currentIndex = 0;
                    break;
                }
                case 2: {
                    currentIndex = 4;
                    break;
                }
                case 3: {
                    currentIndex = 1;
                    break;
                }
                case 4: {
                    currentIndex = 2;
                    break;
                }
                case 5: {
                    currentIndex = 3;
                    break;
                }
                default: {
                    currentIndex = 0;
                    break;
                }
            }
        }
        // This add order fixes each page's index, and both the switch above and the flag mapping
        // in bindFooter depend on it.
        mFragments = new ArrayList<>();
        addCarFragment();
        addExpressionFragment();
        addTireFragment();
        addThemeFragment();
        addCardFragment();
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragments);
        // A limit equal to the page count keeps every fragment alive while the user swipes between
        // pages.
        mVpProp.setOffscreenPageLimit(mFragments.size());
        mVpProp.addOnPageChangeListener(this);
        mVpProp.setAdapter(pagerAdapter);
        // The tab strip is set directly as well as the pager, because the pager may report no page
        // change for its starting page.
        mTabLayout.setCurrentItem(currentIndex);
        mVpProp.setCurrentItem(currentIndex);
    }

    /**
     * description: 初始化私人道具标签页
     */
    private void initTabs() {
        // All five dots start off; real flags arrive later through tabAdapter.setFlags in
        // bindFooter.
        String[] mNames = new String[5];
        Boolean[] hasNewFlags = new Boolean[5];
        mNames[0] = ResourceHelper.getInstance().getString(R.string.prop_car);
        mNames[1] = ResourceHelper.getInstance().getString(R.string.prop_tire);
        mNames[2] = ResourceHelper.getInstance().getString(R.string.prop_card);
        mNames[3] = ResourceHelper.getInstance().getString(R.string.prop_theme);
        mNames[4] = ResourceHelper.getInstance().getString(R.string.prop_expression);
        hasNewFlags[0] = false;
        hasNewFlags[1] = false;
        hasNewFlags[2] = false;
        hasNewFlags[3] = false;
        hasNewFlags[4] = false;
        tabAdapter = new TabTitleAdapter(mNames, hasNewFlags, R.dimen.line_15dp);
        mTabLayout.setStyle(5);
        mTabLayout.setTabTextStyle(R.style.TabTextStyle7);
        mTabLayout.setTabTextSize(13);
        mTabLayout.setSelectedBold(true);
        mTabLayout.setAdapter(tabAdapter);
        mTabLayout.setTabLayoutBackgroundColor(HSingApplication.getResColor(R.color.color_fafafa));
        mTabLayout.setOnTabClickListener(this);
    }

    private void addThemeFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("prop_type", 5);
        bundle.putInt("prop_whose", 1001);
        themeFragment = new PropFragment();
        themeFragment.setArguments(bundle);
        mFragments.add(themeFragment);
    }

    private void addExpressionFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("prop_type", 3);
        bundle.putInt("prop_whose", 1001);
        expressionFragment = new PropFragment();
        expressionFragment.setArguments(bundle);
        mFragments.add(expressionFragment);
    }

    private void setupToolbar() {
        ToolbarHelper.showBackTitleWithStyle(getToolbar(), this, ResourceHelper.getInstance().getString(R.string.my_prop),
                super.retryListener, R.style.BlackTitleStyle4);
        hideToolbarLine();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first. Then 8015 is posted if the tab being left is
        // flagged. Nothing is posted before the first 8003 reply, because the flags are still
        // null.
        if (hasNewFlags != null && hasNewFlags[currentIndex]) {
            EventBus.BusEvent busEvent = new EventBus.BusEvent(8015);
            EventBus.getDefault().post(busEvent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personality_prop);
        unbinder = ButterKnife.bind(this);
        // The subscription comes before the tabs are built, so a later 8003 reply can update their
        // dots.
        EventBus.getDefault().subscribe(this, new int[]{8003});
        setupToolbar();
        initTabs();
        initPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unsubscribe(this);
        unbinder = null;
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        // Builds a new five-slot flag array from the reply, false by default, and compares it with
        // the previous array.
        if (event.code == 8003) {
            if (event.showToast) {
                MallPersonalityProps props = (MallPersonalityProps) event.extraB;
                List<MallPropType> itemArray = props.getItem_type_list();
                int size = itemArray.size();
                Boolean[] hasNewFlags = new Boolean[5];
                Arrays.fill(hasNewFlags, false);
                // Maps each item type to its tab index
                for (MallPropType mallPropType : itemArray) {
                    // For example, item type 3 with has_new 1 sets slot 1, and any type outside 2
                    // to 5 lands in slot 0. If a type is listed twice, the last entry wins.
                    switch (mallPropType.getItem_type()) {
                        case 2: {
                            hasNewFlags[4] = mallPropType.getHas_new() == 1;
                            break;
                        }
                        case 3: {
                            hasNewFlags[1] = mallPropType.getHas_new() == 1;
                            break;
                        }
                        case 4: {
                            hasNewFlags[2] = mallPropType.getHas_new() == 1;
                            break;
                        }
                        case 5: {
                            hasNewFlags[3] = mallPropType.getHas_new() == 1;
                            break;
                        }
                        default: {
                            hasNewFlags[0] = mallPropType.getHas_new() == 1;
                            break;
                        }
                    }
                }

                // One 8015 event is posted for each slot that went from true to false, so two
                // cleared types post twice. The first reply posts nothing, because there is no
                // earlier array.
                if (this.hasNewFlags != null) {
                    for (int i = 0; i < hasNewFlags.length; i++) {
                        if (this.hasNewFlags[i] && !hasNewFlags[i]) {
                            EventBus.BusEvent busEvent = new EventBus.BusEvent(8015);
                            EventBus.getDefault().post(busEvent);
                        }
                    }
                }


                // Kept for the next comparison and for onBackPressed, then passed to the tab
                // adapter; the dots are redrawn after that.
                this.hasNewFlags = hasNewFlags;
                tabAdapter.setFlags(hasNewFlags);
                mTabLayout.updateDots();
            } else {
                // A failed reply leaves the stored flags and the dots unchanged.
                LogUtil.error(PersonalityPropActivity.class.getSimpleName(),"获取数据失败，不对个性道具tab进行刷新");
            }
        }
    }

    @Override
    public void onTabClick(int position) {
        // Moving the pager may call onPageSelected, which sets the same index again.
        currentIndex = position;
        mVpProp.setCurrentItem(position);
        mTabLayout.setCurrentItem(position);
    }

    /**
     * Only page selection matters here; scroll progress is ignored.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    // Keeps the tab strip in step with the pager
    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        mTabLayout.setCurrentItem(position);
    }

}
