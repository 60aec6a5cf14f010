package com.quavovo.hsing.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.media.MediaFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import JNI.pack.KMicJNI;
import JNI.pack.RoomFacade;
import com.quavovo.hsing.activity.WalletClanSteps;
import com.quavovo.hsing.agora.WavExportTask;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.EditItem;
import com.valtemex.hsing.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Order a song in the room's song list, take the mic and sing the turn (704 on the callback thread). */
@RunWith(RobolectricTestRunner.class)
public class SingInKRoomTest {
    @After
    public void leaveRoom() {
        RoomSteps.leaveRoom();
    }

    @Test
    public void orderedSongIsSungOnTheMic() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2003);
        joinQueue(screen, R.id.no_sing_tv);
        assertTrue(RoomSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv) != null));
        Dialog confirm = ShadowDialog.getLatestDialog();
        device();
        confirm.findViewById(R.id.confirm_tv).performClick();
        // the turn is sung: my item is on the mic, its lyrics show and the singer's name is mine
        assertTrue(RoomSteps.waitFor(() -> screen.findViewById(R.id.kroom_lrc_rl).getVisibility() == View.VISIBLE));
        assertNotNull(KMicJNI.getCurrentItem());
        assertEquals(RoomFacade.getMyUid(), KMicJNI.getCurrentItem().getUid());
        assertEquals("Mia", ((TextView) screen.findViewById(R.id.singer_tv)).getText().toString());
        // a finger drags the lyrics 40 px up: the next frame's layout puts them 40 px higher
        View lyric = screen.findViewById(R.id.kroom_lrc_rl);
        View root = lyric.getRootView();
        int w = View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY);
        Runnable frame = () -> { root.measure(w, h); root.layout(0, 0, root.getWidth(), root.getHeight()); };
        frame.run();
        int top = lyric.getTop();
        lyric.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        lyric.onTouchEvent(MotionEvent.obtain(0, 16, MotionEvent.ACTION_MOVE, 10, 10, 0));
        frame.run();
        assertEquals(top - 40, lyric.getTop());
        // the mic's session stops (as the turn goes on, and on leaving) without holding up the screen for 10 s
        long start = System.currentTimeMillis();
        Host.idle(500);
        RoomSteps.leaveRoom();
        assertTrue(System.currentTimeMillis() - start < 5_000);
    }

    @Test
    public void orderWhereSomeoneSingsIsListedAndSungInTurn() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2006); // Noa sings Soft Rain (8 s), Zoe's Blue Window (20 s) next (seed)
        View list = joinQueue(screen, R.id.order_mic_iv);
        // the Room ordered tab lists my order behind the singers
        assertTrue(RoomSteps.waitFor(() -> WalletClanSteps.findText(list.findViewById(R.id.ordered_recycler_view), "Mia") != null));
        // when the two songs have run their length my turn comes: its confirm card, then I sing
        assertTrue(Host.waitFor(40_000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv).performClick();
        assertTrue(RoomSteps.waitFor(() -> screen.findViewById(R.id.kroom_lrc_rl).getVisibility() == View.VISIBLE));
        assertEquals("Mia", ((TextView) screen.findViewById(R.id.singer_tv)).getText().toString());
    }

    @Test
    public void turnNotTakenInTimeClosesItsCardAndTheRoomTakesChatAgain() throws Exception {
        Application app = RoomSteps.startSignedIn("+886-912345678");
        Activity screen = RoomSteps.enterRoom(app, 2001); // Kai and Leo sing before my turn (seed)
        joinQueue(screen, R.id.order_mic_iv);
        assertTrue(Host.waitFor(40_000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.confirm_tv) != null));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Start is not tapped: at 0 s the turn is given up and its card closes
        assertTrue(Host.waitFor(20_000, () -> !confirm.isShowing()));
        screen.findViewById(15).performClick();
        ((EditItem) screen.findViewById(R.id.chat_edit)).getEditText().setText("Nice room");
        screen.findViewById(R.id.chat_action).performClick();
        assertTrue(RoomSteps.waitFor(() -> WalletClanSteps.findText(screen.getWindow().getDecorView(), "Mia : Nice room") != null));
    }

    /** A song file that cannot be read is not handed to the mixer as if it had been converted. */
    @Test
    public void unreadableSongIsNotHandedOnAsConverted() throws Exception {
        RoomSteps.startSignedIn("+886-912345678");
        List<String> converted = new CopyOnWriteArrayList<>();
        WavExportTask task = new WavExportTask((WavExportTask.Callback) converted::add);
        task.requestConvert(AppUrls.baseDir + "gone.hsing", false);
        assertFalse(Host.waitFor(3_000, () -> !converted.isEmpty()));
        task.cancel();
    }

    /** The device's MP3 decoder, and the ordered song's file (orig_: it has an original) as its extractor reads it, 20 s long. */
    private static void device() {
        MediaFormat f = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        f.setLong(MediaFormat.KEY_DURATION, 20_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(AppUrls.baseDir + "orig_101.hsing"), f, new byte[44100 * 4 * 20]);
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }

    /** Once the room has loaded, opens its song sheet with that button, orders the first song and joins the queue. */
    static View joinQueue(Activity screen, int button) throws Exception {
        RoomSteps.waitFor(() -> screen.findViewById(R.id.loading_tatol_rlayout).getVisibility() != View.VISIBLE);
        screen.findViewById(button).performClick();
        View[] list = new View[1];
        assertTrue(RoomSteps.waitFor(() -> (list[0] = RoomSteps.songSheet(screen)) != null && withText(list[0], "Order song") != null));
        withText(list[0], "Order song").performClick(); // the first song downloads
        assertTrue(RoomSteps.waitFor(() -> withText(list[0], "Join queue") != null));
        withText(list[0], "Join queue").performClick();
        return list[0];
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.isClickable() || !(v.getParent() instanceof View) ? v : (View) v.getParent();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
