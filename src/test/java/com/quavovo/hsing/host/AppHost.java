package com.quavovo.hsing.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.ApiServer;

/**
 * Runs the app in Robolectric, its host (not a test: surefire's patterns skip it).
 * {@code mvn -q test-compile exec:exec@run-app} with, all optional:
 * -Dapp.activity=class name (default: the manifest's launcher), -Dapp.extras="key=text,n:int=5,f:bool=true",
 * -Dapp.steps="click:id_name;type:id_name=text;back;wait:ms", -Dapp.runMillis, -Dapp.screenshot (PNG path, empty for none).
 * After each step it prints the top activity's texts and view tree. It starts the server stand-in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {

    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppHost.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("[app] server stand-in on port " + ApiServer.start());
        String name = System.getProperty("app.activity", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
            name = found.get(0).activityInfo.name;
        }
        intent.setClassName(pkg, name);
        putExtras(intent, System.getProperty("app.extras", ""));
        System.out.println("[app] application " + RuntimeEnvironment.getApplication().getClass().getName() + ", starting " + name);

        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        idle(Long.getLong("app.runMillis", 3000L));
        show(c.get(), "start");
        for (String step : System.getProperty("app.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            Activity top = top(c.get());
            if (step.equals("back")) {
                top.onBackPressed();
            } else if (step.startsWith("wait:")) {
                idle(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("click:")) {
                find(top, step.substring(6)).performClick();
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((TextView) find(top, kv[0])).setText(kv.length > 1 ? kv[1] : "");
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            idle(500);
            show(c.get(), step);
        }
        String shot = System.getProperty("app.screenshot", "");
        if (!shot.isEmpty()) {
            View decor = top(c.get()).getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            File f = new File(shot).getAbsoluteFile();
            f.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("[app] screenshot " + f);
        }
    }

    /** The activity the app started last, if it started one, else the given one. */
    private static Activity top(Activity first) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next == null || next.getComponent() == null) return current == null ? first : current;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            current = Robolectric.buildActivity(cls, next).setup().get();
            idle(1000);
            return top(first);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity current;

    private static void show(Activity first, String after) {
        Activity a = top(first);
        System.out.println("[app] after " + after + ": " + a.getClass().getName());
        dump(a.getWindow().getDecorView(), "  ");
    }

    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 16) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    private static View find(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view #" + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    private static void putExtras(Intent intent, String extras) {
        for (String e : extras.split(",")) {
            if (e.isBlank()) continue;
            String[] kv = e.split("=", 2);
            String key = kv[0].trim(), value = kv.length > 1 ? kv[1] : "";
            if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
            else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            else intent.putExtra(key, value);
        }
    }

    static void dump(View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v.getVisibility() != View.VISIBLE) return;
        System.out.println("[app]" + indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
