package com.quavovo.hsing.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import com.quavovo.hsing.utils.SettingsStore;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Runs the app in Robolectric, its host (not a test: surefire's patterns skip it).
 * {@code mvn -q test-compile exec:exec@run-app} with, all optional:
 * -Dapp.activity=class name (default: the manifest's launcher), -Dapp.extras="key=text,n:int=5,f:bool=true",
 * -Dapp.steps="click:id_name;type:id_name=text;back;wait:ms", -Dapp.runMillis, -Dapp.screenshot (PNG path, empty for none),
 * -Dapp.account="+zone-number:password" (a returning user: that account logs in and is saved, a launch is counted).
 * After the start and after each step it prints the top activity's texts and view tree.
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
        Application app = Host.start();
        // frames come only as the host's clock moves (Host.idle): an endless animation can't hold the first idle
        ShadowChoreographer.setPaused(true);
        String[] account = System.getProperty("app.account", "").split(":", 2);
        if (account.length == 2) {
            Host.signIn(account[0], account[1]);
            SettingsStore.getInstance().init();
        }
        String name = System.getProperty("app.activity", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (name.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
            name = found.get(0).activityInfo.name;
        }
        intent.setClassName(app.getPackageName(), name);
        putExtras(intent, System.getProperty("app.extras", ""));
        System.out.println("[app] application " + app.getClass().getName() + ", starting " + name);
        Host.launch(intent);
        Host.idle(Long.getLong("app.runMillis", 3000L));
        show("start");
        for (String step : System.getProperty("app.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            Activity top = Host.top();
            if (step.equals("back")) {
                top.onBackPressed();
            } else if (step.startsWith("wait:")) {
                Host.idle(Long.parseLong(step.substring(5)));
            } else if (step.startsWith("click:")) {
                Host.find(top, step.substring(6)).performClick();
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                ((TextView) Host.find(top, kv[0])).setText(kv.length > 1 ? kv[1] : "");
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            Host.idle(500);
            show(step);
        }
        String shot = System.getProperty("app.screenshot", "");
        if (!shot.isEmpty()) {
            View decor = Host.top().getWindow().getDecorView();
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

    private static void show(String after) throws Exception {
        Activity a = Host.top();
        System.out.println("[app] after " + after + ": " + a.getClass().getName());
        Host.dump(a.getWindow().getDecorView(), "  ");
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
}
