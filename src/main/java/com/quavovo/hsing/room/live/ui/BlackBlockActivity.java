/*
 * Activity that shows two BlackBlockFragment pages in a view pager, with a two-tab layout placed
 * in the toolbar. Tab clicks move the pager and page selections move the tab, which keeps the two
 * in step. Both fragments receive the room id from the "rid" intent extra, defaulting to 0, along
 * with a "type" argument: 1 for the first page and 0 for the second.
 */
package com.quavovo.hsing.room.live.ui;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.ActivityLiveBlackBlockBinding;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.utils.RTLSupportViewPager;
import com.quavovo.hsing.utils.TabPagerAdapter;
import com.quavovo.hsing.utils.ToolbarHelper;
import com.quavovo.hsing.views.SpaceTabLayout2;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BlackBlockActivity extends BasicActivity implements SpaceTabLayout2.OnTabClickListener,
        ViewPager.OnPageChangeListener {

    private SpaceTabLayout2 tabLayout;
    public ActivityLiveBlackBlockBinding binding;

    /**
     * Companion exposes the "rid" key to fragments, which read their room id argument through
     * getRid.
     */
    public static final BlackBlockActivity.Companion Companion = new BlackBlockActivity.Companion((DefaultConstructorMarker) null);
    static final String RID_KEY = "rid";

    public static final String getRidKey() {
        return RID_KEY;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * This uses tabLayout without a null check, so initTabLayout must run before the pager can
     * report a selection.
     */
    @Override
    public void onPageSelected(int position) {
        SpaceTabLayout2 tabLayout = this.tabLayout;
        tabLayout.setCurrentItem(position);
    }

    private final void initTabLayout() {
        // The first tab is labelled with the black string and the second with the block string.
        // This order must match the order of the fragments added in onCreate.
        this.tabLayout = ToolbarHelper.showTabLayout(this.getToolbar(), this, this.retryListener, this, new String[]{HSingApplication.getResString(R.string.black), HSingApplication.getResString(R.string.block)});
    }

    @Override
    public void onTabClick(int position) {
        this.binding.viewPager.setCurrentItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be assigned before anything below touches binding.viewPager.
        ViewDataBinding contentBinding = DataBindingUtil.setContentView(this, R.layout.activity_live_black_block);
        this.binding = (ActivityLiveBlackBlockBinding) contentBinding;
        this.initTabLayout();

        RTLSupportViewPager viewPager = this.binding.viewPager;
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        ArrayList<Fragment> fragments = new ArrayList<>();
        BlackBlockFragment blackFragment = new BlackBlockFragment();
        // A freshly built fragment normally has no arguments, so a new Bundle is attached before
        // values are put into it.
        Bundle blackArguments = blackFragment.getArguments();
        if (blackArguments == null) {
            blackArguments = new Bundle();
        }
        blackFragment.setArguments(blackArguments);
        // The room id is stored as a boxed Integer through putSerializable. The fragment reads it
        // back with Bundle.getInt, which returns 0 when it is absent.
        blackFragment.requireArguments().putSerializable(RID_KEY, this.getIntent().getIntExtra(RID_KEY, 0));
        blackFragment.requireArguments().putSerializable("type", 1);
        fragments.add(blackFragment);
        BlackBlockFragment blockFragment = new BlackBlockFragment();
        Bundle blockArguments = blockFragment.getArguments();
        if (blockArguments == null) {
            blockArguments = new Bundle();
        }
        blockFragment.setArguments(blockArguments);
        blockFragment.requireArguments().putSerializable(RID_KEY, this.getIntent().getIntExtra(RID_KEY, 0));
        blockFragment.requireArguments().putSerializable("type", 0);
        fragments.add(blockFragment);

        viewPager.setAdapter(new TabPagerAdapter(fragmentManager, fragments));

        // The activity registers itself here so that onPageSelected keeps the tab highlight in
        // step with swipes.
        this.binding.viewPager.addOnPageChangeListener(this);

        // Both the pager and the tab are set to page 0 explicitly, so that they start out
        // agreeing.
        this.binding.viewPager.setCurrentItem(0);
        SpaceTabLayout2 tabLayout = this.tabLayout;
        tabLayout.setCurrentItem(0);
    }

    public static final class Companion {


        private Companion() {
        }

        // Fragment 参数中房间 id 的键
        public final String getRid() {
            return BlackBlockActivity.getRidKey();
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
