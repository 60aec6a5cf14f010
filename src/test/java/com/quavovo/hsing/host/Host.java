package com.quavovo.hsing.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import butterknife.internal.DebouncingOnClickListener;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import com.quavovo.hsing.HSingApplication;
import stubs.server.ApiServer;
import JNI.pack.ProtoInterface;
import com.quavovo.hsing.crypto.HashUtils;
import com.quavovo.hsing.utils.SessionUtils;

/**
 * What Android would do as the app's host and Robolectric leaves out: the server stand-in is reached, a bound
 * service is created and hands its binder over, started activities come up, the main looper runs for a time.
 * Used by the start command (AppHost) and the tests.
 */
public final class Host {
    private static Activity current;
    private static final List<Task> stack = new ArrayList<>();
    private static final Map<String, Service> services = new HashMap<>();
    private static int startId;

    private Host() {}

    /**
     * Starts the server stand-in, grants the manifest's permissions (a user who accepts the permission dialogs)
     * and creates the manifest's services so that binding to them works.
     */
    public static Application start() throws Exception {
        ApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) shadowOf(app).grantPermissions(permissions);
        // an installed package is signed: its certificate (a placeholder's bytes here)
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("00")};
        // the manifest's content providers (the SDKs' init providers among them), as Android creates them at start
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends ContentProvider> cls = (Class<? extends ContentProvider>) Class.forName(info.name);
                Robolectric.buildContentProvider(cls).create(info);
            } catch (Throwable e) {
                System.out.println("[host] provider " + info.name + " not created: " + e);
            }
        }
        services.clear();
        ServiceInfo[] serviceInfos = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : serviceInfos == null ? new ServiceInfo[0] : serviceInfos) {
            Intent intent = new Intent().setClassName(app, info.name);
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.name);
                Service service = Robolectric.buildService(cls, intent).create().get();
                services.put(info.name, service);
                IBinder binder = service.onBind(intent);
                if (binder != null) {
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                            new Intent(app, cls), new ComponentName(app, cls), binder);
                }
            } catch (Throwable e) {
                System.out.println("[host] service " + info.name + " not created: " + e);
            }
        }
        // Android would end the process on an uncaught exception (Bugly's handler exits the JVM): the host prints it
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            System.err.println("[host] uncaught in " + t.getName() + ":");
            e.printStackTrace();
        });
        // the launcher has run in this process: BasicActivity otherwise restarts the app with "kill -9 <pid>", and
        // Robolectric's pid 0 would make that hit the whole process group
        HSingApplication.activityCount = Math.max(HSingApplication.activityCount, 1);
        HSingApplication.foregroundCount = 0; // a new process: no activity in the foreground yet, no session
        if (ProtoInterface.getInstance().isLogined()) ProtoInterface.getInstance().logout();
        // the device's media player plays what it is given (Robolectric's knows no media): a 20 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        // ButterKnife's click debounce re-enables itself by a message the previous test's looper may have dropped
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Device.start(app);
        current = null;
        stack.clear();
        return app;
    }

    /**
     * Signs in with a seeded phone account (stubs/server-data/seed.json) through the app's own session, as the
     * login screen does, and waits until the native session is logged in.
     */
    public static void signIn(String mobile, String password) {
        if (ProtoInterface.getInstance().isLogined()) ProtoInterface.getInstance().logout(); // another user's session ends
        SessionUtils.startLogin(null, null, 1, mobile, HashUtils.hash(password, "SHA-1"));
        for (int i = 0; i < 300 && !ProtoInterface.getInstance().isLogined(); i++) idle(100);
        if (!ProtoInterface.getInstance().isLogined()) throw new IllegalStateException("not logged in as " + mobile);
    }

    /** The manifest's service created at start. */
    static <T extends Service> T service(Class<T> cls) {
        return cls.cast(services.get(cls.getName()));
    }

    /** startService reaches the service created at start: Android runs its onStartCommand. */
    private static void deliverStartedServices() {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Service service = started.getComponent() == null ? null : services.get(started.getComponent().getClassName());
            if (service != null) service.onStartCommand(started, 0, ++startId);
        }
    }

    /** Creates, starts and resumes an activity for the intent, as a launcher would. */
    public static Activity launch(Intent intent) throws Exception {
        return launch(intent, -1);
    }

    /**
     * The activity comes up on top of the task; the one below is paused and stopped (a cleared task is finished). A
     * singleTask activity already in the task is brought back instead (onNewIntent).
     */
    private static Activity launch(Intent intent, int requestCode) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        deliverStartedServices();
        int at = stack.size() - 1;
        while (at >= 0 && (stack.get(at).c.get().getClass() != cls || stack.get(at).c.get().isFinishing())) at--;
        if (at >= 0 && RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // a singleTask activity in the task comes back on top: it takes the intent, and the ones above it finish
            // (top() takes them down and brings it back, as for any finished activity)
            for (int i = at + 1; i < stack.size(); i++) stack.get(i).c.get().finish();
            stack.get(at).c.newIntent(intent);
            return stack.get(at).c.get();
        }
        Task below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) for (Task t : stack) t.c.get().finish();
        if (below != null && !below.stopped) below.c.pause();
        Task task = new Task(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode);
        stack.add(task);
        if (below != null && !below.stopped) below.c.stop();
        if (below != null) below.stopped = true;
        current = task.c.get();
        return current;
    }

    /**
     * The activity on top, as Android keeps the task: the activities the app started come up (an implicit intent one
     * of them takes too; a system app's picker answers in their place), finished ones leave, one started for a result hands it to the one below,
     * and the one on top again is restarted and resumed.
     */
    public static Activity top() throws Exception {
        for (boolean again = true; again; ) {
            again = false;
            List<Intent> started = new ArrayList<>();
            List<Integer> codes = new ArrayList<>();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                ShadowActivity.IntentForResult r = current == null ? null : shadowOf(current).getNextStartedActivityForResult();
                started.add(0, next);
                codes.add(0, r == null ? -1 : r.requestCode);
            }
            for (int i = 0; i < started.size(); i++, again = true) {
                Intent in = started.get(i);
                String own = RuntimeEnvironment.getApplication().getPackageName();
                List<ResolveInfo> takers = in.getComponent() != null ? List.of()   // an app's activity that takes the link (hsing://notify/...)
                        : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(new Intent(in).setPackage(own), 0);
                if (!takers.isEmpty()) in.setClassName(own, takers.get(0).activityInfo.name);
                if (in.getComponent() != null && in.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    launch(in, codes.get(i));
                    idle(500);
                } else {
                    Device.answer(current, in, codes.get(i));
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Task t = stack.get(i);
                if (!t.c.get().isFinishing()) continue;
                stack.remove(i);
                if (!t.stopped) t.c.pause().stop();
                t.c.destroy();
                Task caller = i > 0 ? stack.get(i - 1) : null;
                boolean back = caller != null && i == stack.size() && caller.stopped;
                if (back) caller.c.restart();
                if (caller != null && t.requestCode >= 0) {
                    shadowOf(caller.c.get()).receiveResult(t.intent, shadowOf(t.c.get()).getResultCode(), shadowOf(t.c.get()).getResultIntent());
                }
                if (back) caller.c.resume();
                if (back) caller.stopped = false;
                if (caller != null && i == stack.size()) current = caller.c.get();
                again = true;
            }
        }
        return current;
    }

    /** An activity of the task, with the intent that started it and the request code of the result it owes (-1: none). */
    private static final class Task {
        final ActivityController<? extends Activity> c;
        final Intent intent;
        final int requestCode;
        boolean stopped;

        Task(ActivityController<? extends Activity> c, Intent intent, int requestCode) {
            this.c = c;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** Runs the main looper for the given time, 16 ms a frame, in real time too (HTTP and native threads answer meanwhile). */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 16) {
            deliverStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Idles until the condition holds, up to 10 s; says whether it holds. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) {
        return waitFor(10_000, condition);
    }

    /** Idles until the condition holds, up to the given time; says whether it holds. */
    public static boolean waitFor(long millis, java.util.function.BooleanSupplier condition) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 100) idle(100);
        return condition.getAsBoolean();
    }

    /** The view with that id name on the activity. */
    public static View find(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view #" + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    /** Prints the visible view tree with ids and texts. */
    public static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof TextView && ((TextView) v).length() == 0 && ((TextView) v).getHint() != null) {
            text += " hint \"" + ((TextView) v).getHint() + "\"";   // an empty field shows its hint
        }
        System.out.println("[app]" + indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
