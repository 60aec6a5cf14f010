package com.quavovo.hsing.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.host.Host;

/** Steps the tests of groups J, L, M and N share: the started, signed-in app; waiting; what a toast said. */
public final class WalletClanSteps {
    private WalletClanSteps() {
    }

    /** The app as the launcher started it, signed in as the seeded user 10001. */
    public static Application signedIn() throws Exception {
        Application app = Host.start();
        // A crash on a background thread is printed: the crash SDK's handler would end the whole test JVM.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            System.out.println("[test] uncaught in " + t.getName());
            e.printStackTrace(System.out);
        });
        Host.signIn("+886-912345678", "123456");
        // StartActivity counts the app's start; screens of an app that never started take the process for restored.
        if (HSingApplication.activityCount == 0) HSingApplication.activityCount = 1;
        return app;
    }

    public static Activity open(Class<? extends Activity> screen) throws Exception {
        Application app = signedIn();
        return Host.launch(new Intent(app, screen));
    }

    /** Runs the looper until the condition holds, at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        return Host.waitFor(condition);
    }

    /** The text of the newest toast (the app's toasts carry a title and a text line; the text line is read). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        TextView text = toast.getView() == null ? null : toast.getView().findViewById(com.valtemex.hsing.R.id.toast_layout_text);
        if (text == null) text = findText(toast.getView(), null);
        return text == null ? ShadowToast.getTextOfLatestToast() : text.getText().toString();
    }

    /** The first visible TextView under root showing that text (any text when null). */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE
                && (text == null ? ((TextView) root).length() > 0 : text.contentEquals(((TextView) root).getText()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Presses the button with that text on the dialog shown last. */
    public static void clickDialogButton(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView button = dialog == null ? null : findText(dialog.getWindow().getDecorView(), text);
        if (button == null) throw new IllegalStateException("no dialog button " + text);
        button.performClick();
    }

    public static String str(int resId) {
        return HSingApplication.getResString(resId);
    }
}
