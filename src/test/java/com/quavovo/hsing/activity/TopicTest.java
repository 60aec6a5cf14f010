/*
 * Opens a topic page signed in and waits for the first work to load. It checks that the title
 * shows the topic and that each loaded work's description carries the hashtag. The loop walks the
 * adapter until getItem returns null, so getItem must return null past the end instead of
 * throwing.
 */
package com.quavovo.hsing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A topic page shows its header and the works tagged with it. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    @Test
    public void topicPageShowsHeaderAndTaggedWorks() throws Exception {
        Application app = Host.start();
        Host.signIn("+886-912345678", "123456");
        TopicActivity a = (TopicActivity) Host.launch(new Intent(app, TopicActivity.class).putExtra("topic", "rainy"));
        // Waiting on item 0 ensures at least one work is present before any check.
        Host.waitFor(() -> a.adapter.getItem(0) != null);
        assertEquals("rainy", a.mTitle.getText().toString());
        int n = 0;
        for (SongFriendsCircleItem work; (work = a.adapter.getItem(n)) != null; n++) {
            // The description is passed as the assert message, so a failing work shows its text.
            assertTrue(work.mSong.desc, work.mSong.desc.contains("#rainy"));
        }
        // The seeded data must yield at least two works tagged with the topic.
        assertTrue(n >= 2);
        // The list must hold at least the n works walked above; >= lets it hold more rows.
        assertTrue(a.mRecyclerView.getAdapter().getItemCount() >= n);
    }

    /** Runs the looper until the condition holds, at most 10 s. */
}
