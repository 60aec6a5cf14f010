package com.quavovo.hsing.fragment;

import com.quavovo.hsing.host.Host;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.valtemex.hsing.R;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: Home › Rank fills its song ranking, and the MV ranking when swiped to, from the server. */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest {
    @Test
    public void rankTabsListWorks() throws Exception {
        RankFragment rank = FriendsSongFeedTest.homeSegment(RankFragment.class, "home_list");
        BaseSongFragment songs = child(rank, HSingFragment.class);
        BaseSongFragment mvs = child(rank, MVRankFragment.class);
        Host.waitFor(() -> !songs.items.isEmpty());
        assertFalse(songs.items.isEmpty());
        ((ViewPager) rank.getView().findViewById(R.id.view_pager)).setCurrentItem(1); // swipe to the MV ranking
        Host.waitFor(() -> !mvs.items.isEmpty());
        assertFalse(mvs.items.isEmpty());
        for (Object item : mvs.items) {
            if (item instanceof SongFriendsCircleItem) assertTrue(((SongFriendsCircleItem) item).mSong.type == 1);
        }
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
