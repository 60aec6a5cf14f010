package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import JNI.pack.RoomFacade;
import com.quavovo.hsing.activity.KRoomWrapperActivity;
import com.quavovo.hsing.event.EventBus;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.StartActivity;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.KRoomHandler;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Steps the room tests share. */
public final class RoomSteps {
    private static ActivityController<KRoomWrapperActivity> roomScreen;

    private RoomSteps() {}

    /** Signs in, lets StartActivity run once, and creates the room handler as MainActivity does (it takes event 6601). */
    public static Application startSignedIn(String mobile) throws Exception {
        Application app = Host.start();
        Host.signIn(mobile, "123456");
        if (HSingApplication.activityCount == 0) {
            Host.launch(new Intent(app, StartActivity.class));
            Host.idle(500);
        }
        // One process has one Application; each test gets a new one, so the handler (a process singleton) is
        // pointed at this test's Application, where the screens it starts are recorded.
        java.lang.reflect.Field context = com.quavovo.hsing.utils.RoomDataManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(KRoomHandler.getInstance(), app);
        leaveRoom();
        Shadows.shadowOf(app).clearNextStartedActivities();
        return app;
    }

    /** A room entered is left as its exit button does, which closes its screen (the room tests' @After). */
    public static void leaveRoom() {
        if (roomScreen != null) {
            KRoomHandler.getInstance().exitRoom(true);
            Host.idle(100);
            roomScreen = null;
        }
    }

    /** Runs the looper until the condition holds, at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        return Host.waitFor(condition);
    }

    /** The screen of that class the app starts next (others started meanwhile are skipped), waiting up to 10 s. */
    public static Intent nextStarted(Application app, Class<?> screen) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while (found[0] == null && (next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Posts 6601 with a room id as a room link does and brings the room screen up; waits until the native join is done. */
    public static Activity enterRoom(Application app, int rid) throws Exception {
        Activity room = openRoom(app, rid);
        if (!waitFor(() -> RoomFacade.getUserInfo(RoomFacade.getMyUid()) != null && KRoomHandler.getInstance().getRoom() != null
                && KRoomHandler.getInstance().getRoom().getRid() == rid)) {
            throw new AssertionError("not joined to " + rid + ": " + RoomFacade.getUserInfo(RoomFacade.getMyUid()) + " " + KRoomHandler.getInstance().getRoom());
        }
        return room;
    }

    /** Posts 6601 with a room id as a room link does and brings the room screen up. */
    public static Activity openRoom(Application app, int rid) {
        Intent next = roomIntent(app, rid);
        if (next == null) throw new AssertionError("the room screen is not started");
        roomScreen = Robolectric.buildActivity(KRoomWrapperActivity.class, next).setup();
        return roomScreen.get();
    }

    /** Posts 6601 with a room id as a room link does; the intent of the room screen it starts. */
    public static Intent roomIntent(Application app, int rid) {
        Bundle extra = new Bundle();
        extra.putInt("extra_kroom_id", rid);
        EventBus.BusEvent open = new EventBus.BusEvent(6601);
        open.extraA = extra;
        EventBus.getDefault().post(open);
        return nextStarted(app, KRoomWrapperActivity.class);
    }

    /** The room's song sheet (KRoomSongListFragment) while it shows, else null. */
    public static View songSheet(Activity screen) {
        DialogFragment f = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("KRoomSongListFragment");
        return f == null || f.getDialog() == null ? null : f.getDialog().getWindow().getDecorView();
    }

    /** The texts of the newest toast (the app's toasts carry their own views). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView text = toast.getView() == null ? null : toast.getView().findViewById(com.valtemex.hsing.R.id.toast_layout_text);
        if (text != null) return text.getText().toString();
        StringBuilder sb = new StringBuilder();
        texts(toast.getView(), sb);
        return sb.length() == 0 ? ShadowToast.getTextOfLatestToast() : sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
