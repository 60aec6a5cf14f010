/*
 * Tests the home recommend segment and its HomeRecomAdapter. One test waits for the module and
 * banner pagers to get adapters, then checks their page counts. The other tests drive the adapter
 * directly. In one, a live-row holder is rebound with different anchor data. In another, a follow
 * must notify the adapter position of a work that inserted live rows have shifted. The two live
 * helpers build LiveRoomAnchorInfo from JSON through the companion parser, and the one-argument
 * helper sets is_live to 1.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.host.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.HomeRecomAdapter;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;
import com.valtemex.hsing.R;
import com.valtemex.hsing.databinding.ItemRecommendLiveBinding;
import java.util.ArrayList;
import org.json.JSONObject;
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
        // The wait's result is not asserted; if an adapter never arrives, the count checks below
        // throw instead.
        Host.waitFor(() -> modules.getAdapter() != null && banners.getAdapter() != null);
        assertTrue(modules.getAdapter().getCount() >= 2);
        assertTrue(banners.getAdapter().getCount() >= 1);
    }

    /** A live row reused for a live room without a tag hides the tag the room before showed, and for a room not live, the live badge. */
    @Test
    public void liveRowWithoutTagHidesTheTag() throws Exception {
        Host.start();
        Host.signIn("+886-912345678", "123456");
        ItemRecommendLiveBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(HSingApplication.getContext()), R.layout.item_recommend_live, null, false);
        // RecommendLiveHolder is an inner class, so it needs an adapter instance to be created. It
        // is bound directly, with no RecyclerView involved.
        HomeRecomAdapter.RecommendLiveHolder holder = new HomeRecomAdapter(new ArrayList<>(), 8).new RecommendLiveHolder(binding);
        holder.bind(live("Music"));
        assertEquals(View.VISIBLE, binding.clTag.getVisibility());
        // Rebinding the same holder mimics a recycled row, so a tag left visible by the previous
        // bind fails here.
        holder.bind(live(""));
        assertEquals(View.GONE, binding.clTag.getVisibility());
        // The badge must disappear for is_live 0 and come back on the next bind, so bind has to
        // set it both ways.
        holder.bind(live("Music", 0));
        assertEquals(View.GONE, binding.lyLiveAnim.getVisibility());
        holder.bind(live("Music"));
        assertEquals(View.VISIBLE, binding.lyLiveAnim.getVisibility());
    }

    /** A follow on a work redraws that work's row when recommendation rows come before it. */
    @Test
    public void followRedrawsTheWorkAfterTwoLiveRows() throws Exception {
        Host.start();
        ArrayList<SongFriendsCircleItem> works = new ArrayList<>();
        HomeRecomAdapter adapter = new HomeRecomAdapter(works, 8);
        adapter.addRecomLive(live("Music"), 1);             // the first page: a live row at 1
        works.add(new SongFriendsCircleItem());
        works.add(new SongFriendsCircleItem());
        adapter.addRecomLive(live("Music"), 0);             // the next page: a live row at 3
        works.add(new SongFriendsCircleItem());             // rows: work 0, live, work 1, live, work 2
        // Holds the last changed position for the anonymous observer; it stays -1 if no change is
        // notified.
        int[] changed = {-1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // RecyclerView routes change notices with or without a payload through this
            // three-argument variant, so both kinds are caught.
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                changed[0] = positionStart;
            }
        });
        adapter.getItemCount();
        adapter.scrollToItem(2);                            // work 2 was followed
        // Work index 2, shifted by the two live rows before it, gives adapter position 4; a notice
        // for position 2 would fail.
        assertEquals(4, changed[0]);
    }

    private static LiveRoomAnchorInfo live(String tag) throws Exception {
        return live(tag, 1);
    }

    /**
     * An empty tag stands for a room without a tag. The anchor's uid and nick are the same for
     * every row built here.
     */
    private static LiveRoomAnchorInfo live(String tag, int isLive) throws Exception {
        return LiveRoomAnchorInfo.Companion.parseLiveRoomAnchorJson(new JSONObject()
                .put("uinfo", new JSONObject().put("uid", 10004).put("nick", "Kai"))
                .put("anchor_info", new JSONObject().put("is_live", isLive).put("live_title", "Evening songs").put("tag_title", tag)));
    }
}
