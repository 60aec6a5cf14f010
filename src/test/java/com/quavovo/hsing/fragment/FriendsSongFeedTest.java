package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.StartActivity;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.SongKRoom;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home › Discover lists the works of the people the user follows. */
@RunWith(RobolectricTestRunner.class)
public class FriendsSongFeedTest {
    @Test
    public void feedShowsFollowedUsersWorks() throws Exception {
        DiscoverFragment feed = homeSegment(DiscoverFragment.class, "home_discover");
        Host.waitFor(() -> !feed.feedItems.isEmpty());
        assertTrue(feed.feedItems.size() >= 3);
        for (SongFriendsCircleItem item : feed.feedItems) {
            if (item instanceof SongKRoom) continue; // rooms the followed users are in are mixed in
            // 10001 follows these two; its own works come too
            assertTrue("uid " + item.mUid, item.mUid == 10002 || item.mUid == 10004 || item.mUid == 10001);
        }
        assertTrue(feed.recyclerView.getAdapter().getItemCount() >= feed.feedItems.size());
    }

    /** Signs in as 10001, opens the main screen as the launcher would, taps the Home segment and returns its fragment. */
    public static <T extends Fragment> T homeSegment(Class<T> type, String segment) throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        if (ReportUtil.getConfig().homeTabs.isEmpty()) {
            // The launcher's start screen runs first; the server config (the Home segments) arrives meanwhile.
            Host.launch(new Intent(app, StartActivity.class));
            Host.waitFor(() -> !ReportUtil.getConfig().homeTabs.isEmpty());
            while (org.robolectric.Shadows.shadowOf(app).getNextStartedActivity() != null) { }
        }
        FragmentActivity main = (FragmentActivity) Host.launch(new Intent(app, MainActivity.class));
        Host.idle(300);
        Host.find(main, segment).performClick();
        Host.idle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName() + " on the Home tab");
    }

    /** Runs the looper until the condition holds, at most 10 s. */
}
