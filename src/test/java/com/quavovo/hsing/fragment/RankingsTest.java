/*
 * Drives the home ranking segment: finds the song and MV ranking child fragments inside
 * RankFragment, waits for each to fill its items, and checks that the MV list holds only works of
 * type 1. A second test feeds zones to SubZoneSelectListener as the zone popup would, then checks
 * the song list after each reload through the uid set that singers builds from its items. child
 * searches the parent's child fragment manager and fails the test when no fragment of the
 * requested type is there.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.host.Host;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.valtemex.hsing.R;
import com.google.gson.Gson;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.SubZone;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home › Rank fills its song ranking, and the MV ranking when swiped to, from the server. */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest {
    @Test
    public void rankTabsListWorks() throws Exception {
        RankFragment rank = FriendsSongFeedTest.homeSegment(RankFragment.class, "home_list");
        BaseSongFragment songs = child(rank, HSingFragment.class);
        BaseSongFragment mvs = child(rank, MVRankFragment.class);
        // The wait's result is ignored, so the assertion after it is what fails if no items arrive
        // in time.
        Host.waitFor(() -> !songs.items.isEmpty());
        assertFalse(songs.items.isEmpty());
        ((ViewPager) rank.getView().findViewById(R.id.view_pager)).setCurrentItem(1); // swipe to the MV ranking
        Host.waitFor(() -> !mvs.items.isEmpty());
        assertFalse(mvs.items.isEmpty());
        for (Object item : mvs.items) {
            // Only SongFriendsCircleItem entries are checked; any other kind of row in the list
            // passes unchecked.
            if (item instanceof SongFriendsCircleItem) assertTrue(((SongFriendsCircleItem) item).mSong.type == 1);
        }
    }

    /** The area filter: a zone picked in the popup lists its own singers' works, and another zone its own. */
    @Test
    public void areaRankingListsTheZonesWorks() throws Exception {
        RankFragment rank = FriendsSongFeedTest.homeSegment(RankFragment.class, "home_list");
        HSingFragment songs = child(rank, HSingFragment.class);
        Host.waitFor(() -> !songs.items.isEmpty());
        SubZoneSelectListener popup = new SubZoneSelectListener(songs);           // what a tap on a zone of the popup calls
        popup.onSubZoneSelected(new Gson().fromJson("{\"id\": 1, \"name\": \"Taipei\"}", SubZone.class));
        // The list must contain uid 10001 and no uid besides 10001 and 10002, so an empty list or
        // one still holding other zones keeps the wait failing.
        assertTrue("Mia's and Leo's works", Host.waitFor(() -> singers(songs).contains(10001)
                && Arrays.asList(10001, 10002).containsAll(singers(songs))));
        popup.onSubZoneSelected(new Gson().fromJson("{\"id\": 4, \"name\": \"California\"}", SubZone.class));
        // This demands exact equality with {10004}, so any work left over from the first zone
        // fails the check.
        assertTrue("Kai's works alone", Host.waitFor(() -> singers(songs).equals(Collections.singleton(10004))));
    }

    private static Set<Integer> singers(BaseSongFragment songs) {
        Set<Integer> uids = new HashSet<>();
        for (Object item : songs.items) {
            if (item instanceof SongFriendsCircleItem) uids.add(((SongFriendsCircleItem) item).mUid);
        }
        return uids;
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Failing here, instead of returning null, names the missing class in the message, e.g.
        // "no MVRankFragment".
        throw new AssertionError("no " + type.getSimpleName());
    }
}
