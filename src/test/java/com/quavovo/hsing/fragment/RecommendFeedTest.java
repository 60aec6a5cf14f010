package com.quavovo.hsing.fragment;

import com.quavovo.hsing.host.Host;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;
import com.valtemex.hsing.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home › Recommend shows the banner carousel and one page per recommended module. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFeedTest {
    @Test
    public void feedShowsBannersAndModules() throws Exception {
        NewRecomFragment feed = FriendsSongFeedTest.homeSegment(NewRecomFragment.class, "home_recom");
        ViewPager modules = feed.getView().findViewById(R.id.recycler_view_layout);
        ViewPager banners = feed.getView().findViewById(R.id.banner_layout).findViewById(R.id.ads_viewpager);
        Host.waitFor(() -> modules.getAdapter() != null && banners.getAdapter() != null);
        assertTrue(modules.getAdapter().getCount() >= 2);
        assertTrue(banners.getAdapter().getCount() >= 1);
    }
}
