package com.quavovo.hsing.ui.songfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.OnlineRecordActivity;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.imagehelper.VideoFrameDecoder;
import com.quavovo.hsing.preview.layer.FrameSequenceLayer;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.video.player.TimeRange;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A work tapped in a list opens the work page, which plays it through MediaService; "next" moves on. */
@RunWith(RobolectricTestRunner.class)
public class PlayWorkTest {

    static Activity workPage(int... ids) throws Exception {
        Application app = Host.start();
        ShadowChoreographer.setPaused(true);   // the work page's video frame callback asks for every next frame
        Host.signIn("+886-912345678", "123456");
        Host.launch(new Intent(app, OnlineRecordActivity.class));   // a list in the foreground: the app binds MediaService
        for (int i = 0; i < 50 && HSingApplication.getInstance().getMediaService() == null; i++) Host.idle(100);
        ArrayList<Integer> list = new ArrayList<>();
        for (int id : ids) list.add(id);
        return Host.launch(new Intent(app, FriendsSongActivity.class).putExtra("extra_ids", list).putExtra("extra_position", 0));
    }

    @Test
    public void workPagePlaysAndMovesOn() throws Exception {
        Activity a = workPage(5001, 5002);
        MediaService media = HSingApplication.getInstance().getMediaService();
        TextView name = (TextView) Host.find(a, "friends_song_name_tv");
        Host.waitFor(() -> media.isPlaying());
        assertEquals("Paper Boats", name.getText().toString());
        assertEquals("Leo", ((TextView) Host.find(a, "friends_song_singer_nick")).getText().toString());
        assertTrue("playing", media.isPlaying());
        media.playNext(true);
        Host.waitFor(() -> "Two Lanterns".contentEquals(name.getText()));
        assertEquals("Two Lanterns", name.getText().toString());
    }

    /** The work is heard: the device player plays it at full volume. */
    @Test
    public void workPagePlaysAudibly() throws Exception {
        workPage(5001);
        MediaService media = HSingApplication.getInstance().getMediaService();
        Host.waitFor(() -> media.isPlaying());
        assertTrue("playing", media.isPlaying());
        Field f = MediaService.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        Object adapter = f.get(media);
        Field p = adapter.getClass().getDeclaredField("player");
        p.setAccessible(true);
        ShadowMediaPlayer device = Shadow.extract(p.get(adapter));
        assertEquals(1f, device.getLeftVolume(), 0f);
        assertEquals(1f, device.getRightVolume(), 0f);
    }

    /** Opened first (a push, the start command), before the app has bound MediaService: the page shows the work. */
    @Test
    public void workPageOpenedFirstShowsTheWork() throws Exception {
        Application app = Host.start();
        ShadowChoreographer.setPaused(true);   // the work page's video frame callback asks for every next frame
        Host.signIn("+886-912345678", "123456");
        Activity a = Host.launch(new Intent(app, FriendsSongActivity.class).putExtra("extra_song_id", 5004));
        TextView name = (TextView) Host.find(a, "friends_song_name_tv");
        Host.waitFor(() -> "Paper Boats".contentEquals(name.getText()));
        assertEquals("Paper Boats", name.getText().toString());
    }

    /** An MV's picture layer decodes its frames while it is in play, and stops once its time has passed. */
    @Test
    public void videoLayerDecodesWhileInPlay() throws Exception {
        Host.start();
        FrameSequenceLayer layer = new FrameSequenceLayer(null, new TimeRange(0L, 3000L), "stubs/device-media/clip.mp4", null, false);
        Field f = FrameSequenceLayer.class.getDeclaredField("decoder");
        f.setAccessible(true);
        VideoFrameDecoder decoder = (VideoFrameDecoder) f.get(layer);
        layer.prepare();
        assertFalse("decoding in play", decoder.isStopped());
        layer.setup();
        assertTrue("stopped after its time", decoder.isStopped());
    }
}
