package com.quavovo.hsing.host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.google.firebase.messaging.RemoteMessage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.utils.StorageUtil;
import com.quavovo.hsing.utils.firebase.MyFirebaseMessagingService;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowWebView;
import stubs.server.ApiServer;
import JNI.pack.AudioJNI;

/**
 * Runs the app in Robolectric, its host (not a test: surefire's patterns skip it).
 * {@code mvn -q test-compile exec:exec@run-app} with, all optional:
 * -Dapp.activity=class name (default: the manifest's launcher, or the activity that takes -Dapp.action/-Dapp.data),
 * -Dapp.extras="key=text,n:int=5,f:bool=true", -Dapp.steps (the user's acts, see README), -Dapp.runMillis,
 * -Dapp.screenshot (PNG path, empty for none), -Dapp.account="+zone-number:password" (a returning user: that account
 * logs in and is saved, a launch is counted), -Dapp.photo / -Dapp.video (the file the camera and gallery hand over).
 * After the start and after each step it prints every window (newest first) with its texts and view tree, and a new toast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {AppHost.PageWebView.class, AppHost.Mp3Extractor.class, AppHost.TrackMuxer.class, AppHost.GlThread.class, AppHost.PreviewCamera.class, AppHost.PacedAudioTrack.class, AppHost.ViewSurface.class, AppHost.VideoTexture.class})
public class AppHost {
    private static final Map<WebView, String> pages = new WeakHashMap<>();
    /** The scripts of the page each web view shows. */
    private static final Map<WebView, String> scripts = new WeakHashMap<>();
    private static final Map<Activity, MenuBuilder> optionsMenus = new WeakHashMap<>();
    private static int toasts;

    public static void main(String[] args) {
        Result r = new JUnitCore().run(AppHost.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = Host.start();
        // the device's MP3 codec hands on the samples its extractor (Mp3Extractor) decoded
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        // the microphone hands over its samples as they are spoken (a quiet room: silence), not all at once
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private int spoken(int bytes) {
                pace(bytes, record.getSampleRate() * record.getChannelCount() * 2);
                return bytes;
            }
            @Override public int readInByteArray(byte[] b, int off, int n, boolean blocking) {
                Arrays.fill(b, off, off + n, (byte) 0);
                return spoken(n);
            }
            @Override public int readInShortArray(short[] b, int off, int n, boolean blocking) {
                Arrays.fill(b, off, off + n, (short) 0);
                return spoken(n * 2) / 2;
            }
            @Override public int readInDirectBuffer(ByteBuffer b, int n, boolean blocking) {
                return spoken(n);
            }
        });
        // frames come only as the host's clock moves (Host.idle): an endless animation can't hold the first idle
        ShadowChoreographer.setPaused(true);
        String[] account = System.getProperty("app.account", "").split(":", 2);
        if (account.length == 2) {
            Host.signIn(account[0], account[1]);
            SettingsStore.getInstance().init();
            // the country the user picked at that earlier login stays on the device (AccountLoginActivity keeps it)
            SettingsStore.getInstance().setCountryCode(Integer.parseInt(account[0].substring(1, account[0].indexOf('-'))));
            StorageUtil.createDirectories();   // the folders an earlier start of the app made stay on the device
        }
        String name = System.getProperty("app.activity", "");
        String action = System.getProperty("app.action", ""), data = System.getProperty("app.data", "");
        Intent intent = new Intent(action.isEmpty() ? Intent.ACTION_MAIN : action);
        if (!data.isEmpty()) intent.setData(Uri.parse(data));
        if (name.isEmpty()) {
            if (action.isEmpty()) intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new IllegalStateException("no activity in the manifest takes " + intent);
            name = found.get(0).activityInfo.name;
        }
        intent.setClassName(app.getPackageName(), name);
        putExtras(intent, System.getProperty("app.extras", ""));
        System.out.println("[app] application " + app.getClass().getName() + ", starting " + name);
        Host.launch(intent);
        Host.idle(Long.getLong("app.runMillis", 3000L));
        show("start");
        for (String step : System.getProperty("app.steps", "").split(";")) {
            step = sms(step.trim());
            if (step.isEmpty()) continue;
            Activity top = Host.top();
            String kind = step.contains(":") ? step.substring(0, step.indexOf(':')) : step, arg = step.substring(kind.length()).replaceFirst("^:", "");
            String[] kv = arg.split("=", 2);
            switch (kind) {
                case "back": back(top); break;
                case "wait": waitDrawing(Long.parseLong(arg)); break;
                case "click": touch(byId(top, arg), false); break;
                case "tap": touch(byText(top, arg), false, arg); break;
                case "long": touch(find(top, idMatch(top, arg), arg) != null ? byId(top, arg) : byText(top, arg), true, arg); break;
                case "item": touch(item(byId(top, kv[0]), Integer.parseInt(kv[1])), false); break;
                case "type": {
                    View field = field(top, kv[0]);       // a custom input view (the chat bar's EditItem) holds its field first
                    ((TextView) (field instanceof TextView ? field : ((ViewGroup) field).getChildAt(0))).setText(kv.length > 1 ? kv[1] : "");
                    break;
                }
                case "key": editorAction((TextView) byId(top, arg)); break;
                case "menu": menu(top, arg); break;
                case "link": link(webView(top), arg); break;
                case "js": js(webView(top), arg); break;
                case "push": push(arg); break;
                case "notification": notification(app); break;
                case "broadcast": broadcast(app, arg); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            for (int t = 0; t < 500; t += 50) {   // an activity the step starts comes up as soon as it is asked for
                Host.idle(50);
                Host.top();
            }
            show(step);
        }
        String shot = System.getProperty("app.screenshot", "");
        if (!shot.isEmpty()) screenshot(new File(shot).getAbsoluteFile());
    }

    /** "{sms:886912345678}": the code of the last SMS the server sent to that number (the user reads it). */
    private static String sms(String step) {
        Matcher m = Pattern.compile("\\{sms:([^}]*)}").matcher(step);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, String.valueOf(ApiServer.smsCode(m.group(1))));
        return m.appendTail(b).toString();
    }

    // ---- windows: the activity on top, its dialogs, popups and sheets, newest first ----

    private static List<View> windows(Activity top) throws Exception {
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<View> all = new ArrayList<>((List<View>) f.get(g.getMethod("getInstance").invoke(null)));
        Collections.reverse(all);
        List<View> shown = new ArrayList<>();
        for (View root : all) {
            Activity owner = activity(root.getContext());   // an activity's own window has a DecorContext: only the top one shows
            boolean below = root.getContext().getClass().getSimpleName().equals("DecorContext") && root != top.getWindow().getDecorView();
            if (root.getVisibility() == View.VISIBLE && !below && (owner == null || owner == top)) shown.add(root);
        }
        if (shown.remove(top.getWindow().getDecorView())) shown.add(top.getWindow().getDecorView());   // its dialogs lie above it
        return shown;
    }

    private static Activity activity(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private static void collect(View v, Predicate<View> p, List<View> out) {
        if (p.test(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), p, out);
    }

    /**
     * The n-th ("name#n", from 0) view on the screen that matches, in the newest window that has one; a hidden one (or
     * one on a pager's page off the screen) if none is on the screen.
     */
    private static View find(Activity top, Predicate<View> p, String what) throws Exception {
        int n = what.matches(".*#\\d+") ? Integer.parseInt(what.substring(what.lastIndexOf('#') + 1)) : 0;
        List<View> hidden = new ArrayList<>();
        for (View root : windows(top)) {
            List<View> found = new ArrayList<>();
            collect(root, p, found);
            List<View> shown = new ArrayList<>();
            for (View v : found) (onScreen(v) ? shown : hidden).add(v);
            if (shown.size() > n) return shown.get(n);
        }
        return hidden.isEmpty() ? null : hidden.get(0);
    }

    /**
     * Shown, and not on a pager's page that lies off the screen (a ViewPager keeps the pages beside the one shown laid out
     * beside it; a ViewPager2's RecyclerView too). A view a scroll would bring up counts: the tap scrolls it into view.
     */
    private static boolean onScreen(View v) {
        if (!v.isShown()) return false;
        for (View c = v; c.getParent() instanceof ViewGroup; c = (View) c.getParent()) {
            ViewGroup p = (ViewGroup) c.getParent();
            if (!(p instanceof ViewPager || p instanceof RecyclerView && p.getParent() instanceof ViewPager2)) continue;
            float x = c.getX() - p.getScrollX(), y = c.getY() - p.getScrollY();
            if (x >= p.getWidth() || x + c.getWidth() <= 0 || y >= p.getHeight() || y + c.getHeight() <= 0) return false;
        }
        return true;
    }

    /** Waits as the screen does: the windows draw a frame every 100 ms meanwhile (views that move a step each draw go on). */
    private static void waitDrawing(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            Host.idle(Math.min(100, millis - t));
            for (View root : windows(Host.top())) {
                if (root.getWidth() > 0 && root.getHeight() > 0) drawFrame(root);
            }
        }
    }

    /** One frame of a window, drawn as the screen would (into a scratch bitmap). */
    private static void drawFrame(View root) {
        setDrawingTime(root);
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The frame's drawing time is the clock's, as a screen's is, so the animations views hold step on and end. */
    private static void setDrawingTime(View root) {
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null) ReflectionHelpers.setField(attachInfo, "mDrawingTime", AnimationUtils.currentAnimationTimeMillis());
    }

    private static Predicate<View> idMatch(Activity top, String name) {
        String n = name.replaceFirst("#\\d+$", "");
        int id = n.matches("\\d+") ? Integer.parseInt(n) : top.getResources().getIdentifier(n, "id", top.getPackageName());   // a number: a view id the code set
        return v -> id != 0 && v.getId() == id;
    }

    private static View byId(Activity top, String name) throws Exception {
        View v = find(top, idMatch(top, name), name);
        if (v == null) throw new IllegalArgumentException("no view #" + name + " in any window");
        return v;
    }

    /** The view showing that text; else a text holding a link (a ClickableSpan) with that text. */
    private static View byText(Activity top, String text) throws Exception {
        String t = text.replaceFirst("#\\d+$", "");
        View v = find(top, x -> x instanceof TextView && ((TextView) x).getText().toString().trim().equals(t), text);
        if (v == null) v = find(top, x -> x instanceof TextView && link((TextView) x, t) != null, text);
        if (v == null) throw new IllegalArgumentException("no view shows \"" + t + "\" in any window");
        return v;
    }

    /** The link (ClickableSpan) in the view's text whose own text is that one. */
    private static ClickableSpan link(TextView v, String text) {
        if (!(v.getText() instanceof Spanned)) return null;
        Spanned s = (Spanned) v.getText();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().trim().equals(text)) return span;
        }
        return null;
    }

    /** The field with that id, else the one with that hint; with no name, the field that has the focus (the keyboard's). */
    private static View field(Activity top, String name) throws Exception {
        if (name.isEmpty()) {
            for (View root : windows(top)) {
                View f = root.findFocus();
                if (f instanceof TextView && onScreen(f)) return f;
            }
            throw new IllegalArgumentException("no field has the focus");
        }
        if (find(top, idMatch(top, name), name) != null) return byId(top, name);
        String hint = name.replaceFirst("#\\d+$", "");
        View v = find(top, x -> x instanceof TextView && ((TextView) x).getHint() != null
                && ((TextView) x).getHint().toString().trim().equals(hint), name);
        if (v == null) throw new IllegalArgumentException("no field #" + name + " or with that hint in any window");
        return v;
    }

    /** The n-th item of a list, grid or RecyclerView, scrolled into view. */
    private static View item(View list, int n) {
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(n);
            Host.idle(300);
            RecyclerView.ViewHolder h = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
            if (h == null) throw new IllegalArgumentException("the list has no item " + n);
            return h.itemView;
        }
        AbsListView l = (AbsListView) list;
        l.setSelection(n);
        Host.idle(300);
        View v = l.getChildAt(n - l.getFirstVisiblePosition());
        if (v == null) throw new IllegalArgumentException("the list has no item " + n);
        return v;
    }

    private static void touch(View v, boolean hold) throws Exception {
        touch(v, hold, null);
    }

    /**
     * A finger on the view's middle (held for a long click), or on the middle of the link with that text in it: what is
     * there gets the touch, as on the screen.
     */
    private static void touch(View v, boolean hold, String text) throws Exception {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            System.out.println("[app] the view is hidden or has no size: nothing to tap");
            return;
        }
        if (!onScreen(v)) {
            System.out.println("[app] the view is on a page off the screen: nothing to tap");
            return;
        }
        View over = windows(Host.top()).get(0);   // a modal window above takes every touch
        int modal = over.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) over.getLayoutParams()).flags
                & (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) : 1;
        if (over != v.getRootView() && modal == 0) {
            System.out.println("[app] a window above covers the view: the tap does not reach it");
            return;
        }
        Rect shown = new Rect();   // in the view's content coordinates (a centred one-line text scrolls its own content)
        v.getDrawingRect(shown);
        v.requestRectangleOnScreen(shown, true);
        Host.idle(100);
        drawFrame(v.getRootView());   // the screen draws a frame before the finger lands: scrolls under way (a pager's page turn) settle there
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        String t = text == null ? null : text.replaceFirst("#\\d+$", "");
        ClickableSpan link = t == null || !(v instanceof TextView) || ((TextView) v).getText().toString().trim().equals(t)
                ? null : link((TextView) v, t);
        if (link != null && ((TextView) v).getLayout() != null) {   // the link's first line, between its ends
            TextView tv = (TextView) v;
            Layout layout = tv.getLayout();
            Spanned s = (Spanned) tv.getText();
            int start = s.getSpanStart(link), end = s.getSpanEnd(link), line = layout.getLineForOffset(start);
            float right = layout.getLineForOffset(end) == line ? layout.getPrimaryHorizontal(end) : layout.getLineRight(line);
            x = at[0] + tv.getTotalPaddingLeft() - tv.getScrollX() + (layout.getPrimaryHorizontal(start) + right) / 2;
            y = at[1] + tv.getTotalPaddingTop() - tv.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        }
        long down = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Host.idle(hold ? 800 : 50);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The back key goes to the newest window (a dialog or popup closes), else the activity. */
    private static void back(Activity top) throws Exception {
        List<View> w = windows(top);
        if (w.isEmpty() || w.get(0) == top.getWindow().getDecorView()) {
            top.onBackPressed();
            return;
        }
        w.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.get(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The keyboard's action key (search, go, done) on the field. */
    private static void editorAction(TextView field) {
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        field.requestFocus();
        field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
    }

    /**
     * A toolbar's or the options menu's item, by id name or title, fired once (a disabled one does nothing). The menu is the
     * one the activity made: the options menu of an activity without a toolbar is made at its first use and kept.
     */
    private static void menu(Activity top, String name) throws Exception {
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        List<View> bars = new ArrayList<>();
        for (View root : windows(top)) collect(root, v -> v instanceof androidx.appcompat.widget.Toolbar && onScreen(v), bars);
        for (View bar : bars) {
            Menu menu = ((androidx.appcompat.widget.Toolbar) bar).getMenu();
            MenuItem item = item(menu, id, name);
            if (item == null) continue;
            if (!item.isEnabled()) System.out.println("[app] the menu item is disabled: nothing happens");
            else menu.performIdentifierAction(item.getItemId(), 0);
            return;
        }
        MenuBuilder options = optionsMenus.get(top);
        if (options == null) {
            options = new MenuBuilder(top);
            top.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options);
            optionsMenus.put(top, options);
        }
        top.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, options);
        MenuItem item = item(options, id, name);
        if (item == null) throw new IllegalArgumentException("no menu item " + name);
        if (!item.isEnabled()) System.out.println("[app] the menu item is disabled: nothing happens");
        else top.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    private static MenuItem item(Menu menu, int id, String name) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem m = menu.getItem(i);
            if (m.isVisible() && (m.getItemId() == id || name.equalsIgnoreCase(String.valueOf(m.getTitle())))) return m;
        }
        return null;
    }

    // ---- web pages: Robolectric's WebView loads nothing; the host loads what the app loads ----

    private static WebView webView(Activity top) throws Exception {
        View w = find(top, v -> v instanceof WebView, "");
        if (w == null) throw new IllegalArgumentException("no web page on screen");
        return (WebView) w;
    }

    /** A javascript: URL runs in the page shown, its function's bridge calls made; it is no navigation (Robolectric's WebView would make it the page's URL). */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        @RealObject private WebView view;

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            if (!url.startsWith("javascript:")) {
                super.loadUrl(url, headers);
                return;
            }
            System.out.println("[web] the page runs " + url);
            Matcher f = Pattern.compile("(?s)function " + Pattern.quote(url.replaceAll("^javascript:\\s*(\\w+)\\(.*", "$1")) + "\\(\\)\\s*\\{([^}]*)\\}")
                    .matcher(scripts.getOrDefault(view, ""));
            try {
                if (f.find()) bridgeCalls(view, f.group(1));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Implementation
        protected void loadUrl(String url) {
            loadUrl(url, Collections.emptyMap());
        }
    }

    /**
     * The device's muxer: Robolectric's writes each sample's bytes to the file as they come, with no container, so the
     * host keeps per file each track's format and its samples' places, sizes and times, for its extractor to read back.
     */
    @Implements(MediaMuxer.class)
    public static class TrackMuxer extends ShadowMediaMuxer {
        static final Map<String, Muxed> files = new ConcurrentHashMap<>();
        @RealObject private MediaMuxer muxer;
        private Muxed file;
        private long written;

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            super.__constructor__(path, format);
            files.put(new File(path).getAbsolutePath(), file = new Muxed());
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            file.formats.add(format);
            file.samples.add(new ArrayList<>());
            return reflector(Muxing.class, muxer).addTrack(format);
        }

        @Implementation
        protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
            reflector(Muxing.class, muxer).writeSampleData(track, data, info);
            file.samples.get(track).add(new long[] {written, info.size, info.presentationTimeUs});
            written += info.size;
        }

        static final class Muxed {
            final List<MediaFormat> formats = new ArrayList<>();
            final List<List<long[]>> samples = new ArrayList<>();
        }

        @ForType(MediaMuxer.class)
        interface Muxing {
            @Direct
            int addTrack(MediaFormat format);

            @Direct
            void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info);
        }
    }

    /**
     * The device's extractor: a file the host's muxer wrote (TrackMuxer) gives its tracks and their samples with their
     * times, as the MP4 it would be on a device. Any other file is taken as MP3 frames: one audio/mpeg track, its
     * samples decoded already by the MP3 stand-in's decoder (AudioJNI), which the device's audio/mpeg codec hands on.
     */
    @Implements(MediaExtractor.class)
    public static class Mp3Extractor extends ShadowMediaExtractor {
        private static final Set<String> read = new HashSet<>();
        @RealObject private MediaExtractor extractor;
        private TrackMuxer.Muxed muxed;
        private byte[] muxedBytes;
        private int track = -1, at;

        private long[] sample() {
            return track >= 0 && at < muxed.samples.get(track).size() ? muxed.samples.get(track).get(at) : null;
        }

        @Implementation
        protected int getTrackCount() {
            return muxed == null ? super.getTrackCount() : muxed.formats.size();
        }

        @Implementation
        protected MediaFormat getTrackFormat(int index) {
            return muxed == null ? super.getTrackFormat(index) : muxed.formats.get(index);
        }

        @Implementation
        protected void selectTrack(int index) {
            if (muxed == null) super.selectTrack(index);
            track = index;
            at = 0;
        }

        @Implementation
        protected int getSampleTrackIndex() {
            return muxed == null ? super.getSampleTrackIndex() : sample() == null ? -1 : track;
        }

        @Implementation
        protected long getSampleTime() {
            return muxed == null ? reflector(Extracting.class, extractor).getSampleTime() : sample() == null ? -1 : sample()[2];
        }

        @ForType(MediaExtractor.class)
        interface Extracting {
            @Direct
            long getSampleTime();
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (muxed == null) return super.readSampleData(buffer, offset);
            long[] s = sample();
            if (s == null) return -1;
            buffer.clear();
            buffer.position(offset);
            buffer.put(muxedBytes, (int) s[0], (int) s[1]).flip().position(offset);
            return (int) s[1];
        }

        @Implementation
        protected boolean advance() {
            if (muxed == null) return super.advance();
            at++;
            return sample() != null;
        }

        @Implementation
        protected void setDataSource(String path) {
            muxed = TrackMuxer.files.get(new File(path).getAbsolutePath());
            if (muxed != null) {
                try {
                    muxedBytes = Files.readAllBytes(new File(path).toPath());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return;
            }
            if (new File(path).isFile() && read.add(path)) {
                long h = AudioJNI.a();
                byte[] mp3, out = new byte[1 << 20];
                try {
                    mp3 = Files.readAllBytes(new File(path).toPath());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                ByteArrayOutputStream pcm = new ByteArrayOutputStream();
                for (int at = 0; at < mp3.length; at += 4096) {
                    pcm.write(out, 0, AudioJNI.a(h, Arrays.copyOfRange(mp3, at, Math.min(mp3.length, at + 4096)), out));
                }
                int rate = AudioJNI.b(h);
                AudioJNI.c(h);
                if (rate > 0) {
                    MediaFormat f = MediaFormat.createAudioFormat("audio/mpeg", rate, 2);
                    f.setLong(MediaFormat.KEY_DURATION, pcm.size() / 4 * 1_000_000L / rate);
                    addTrack(DataSource.toDataSource(path), f, pcm.toByteArray());
                }
            }
            super.setDataSource(path);
        }
    }

    /**
     * A GLSurfaceView's GL thread as the device runs it: the renderer hears of the surface (created, its size) before
     * anything else runs there, then of each requestRender (one draw for the requests made meanwhile) and each queued
     * event, in order, on a thread of the view's own. Robolectric's GL calls draw nothing.
     */
    @Implements(GLSurfaceView.class)
    public static class GlThread extends ViewSurface {
        @RealObject private GLSurfaceView view;
        private GLSurfaceView.Renderer renderer;
        private ExecutorService thread;
        private boolean surface;
        private int mode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
        private final AtomicBoolean drawPending = new AtomicBoolean();

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer r) {
            renderer = r;
            thread = Executors.newSingleThreadExecutor(run -> {
                Thread t = new Thread(run, "GLThread");
                t.setDaemon(true);
                return t;
            });
        }

        private void gl(Runnable r) {
            if (thread == null) return;
            thread.execute(() -> {
                try {
                    if (!surface) {
                        surface = true;
                        renderer.onSurfaceCreated(null, null);
                        renderer.onSurfaceChanged(null, Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
                    }
                    r.run();
                } catch (Throwable e) {
                    System.out.println("[host] GL thread: " + e);
                    e.printStackTrace(System.out);
                }
            });
        }

        @Implementation
        protected void setRenderMode(int renderMode) {
            mode = renderMode;
        }

        @Implementation
        protected int getRenderMode() {
            return mode;
        }

        @Implementation
        protected void requestRender() {
            if (drawPending.compareAndSet(false, true)) gl(() -> {
                drawPending.set(false);
                renderer.onDrawFrame(null);
            });
        }

        @Implementation
        protected void queueEvent(Runnable r) {
            gl(r);
        }

        @Implementation
        protected void onResume() {
            gl(() -> {});
        }

        /** The surface and its GL context go with a pause (no context is preserved): a resume creates them again. */
        @Implementation
        protected void onPause() {
            gl(() -> surface = false);
        }

        @Implementation
        protected void surfaceCreated(SurfaceHolder holder) {
            gl(() -> {});
        }

        @Implementation
        protected void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            gl(() -> renderer.onSurfaceChanged(null, w, h));
        }

        @Implementation
        protected void surfaceDestroyed(SurfaceHolder holder) {
            gl(() -> surface = false);
        }
    }

    /** Bytes at that rate take their time to play or to be spoken. */
    static void pace(int bytes, int bytesPerSecond) {
        if (bytes <= 0 || bytesPerSecond <= 0) return;
        try {
            Thread.sleep(bytes * 1000L / bytesPerSecond);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** An AudioTrack plays what it is given in real time: a blocking write returns once the device took it. */
    @Implements(AudioTrack.class)
    public static class PacedAudioTrack extends ShadowAudioTrack {
        @RealObject private AudioTrack track;

        @Implementation
        @Override
        protected int native_write_byte(byte[] data, int off, int size, int format, boolean blocking) {
            int n = super.native_write_byte(data, off, size, format, blocking);
            if (blocking) pace(n, track.getSampleRate() * track.getChannelCount() * (format == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2));
            return n;
        }
    }

    /** A SurfaceView gets its surface once it is in a window: its holder's callbacks hear it created, with the view's size. */
    @Implements(SurfaceView.class)
    public static class ViewSurface extends ShadowSurfaceView {
        @RealObject private SurfaceView view;

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            view.post(() -> {
                for (SurfaceHolder.Callback c : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
                    c.surfaceCreated(getFakeSurfaceHolder());
                    c.surfaceChanged(getFakeSurfaceHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            });
        }

        /** A GLSurfaceView shows the video GL draws on its surface through the window: no picture reaches it here, black. */
        @Implementation
        protected void dispatchDraw(Canvas canvas) {
            if (view instanceof GLSurfaceView) canvas.drawColor(0xFF000000);
            reflector(SurfaceDraw.class, view).dispatchDraw(canvas);
        }

        @ForType(SurfaceView.class)
        interface SurfaceDraw {
            @Direct
            void dispatchDraw(Canvas canvas);
        }
    }

    /**
     * A TextureView is drawn by the GPU from the frames its camera or player posts; none reach the software canvas
     * here, so an opaque one shows a black frame, as a video before its first picture, not its empty layer's hole.
     */
    @Implements(TextureView.class)
    public static class VideoTexture extends ShadowTextureView {
        @RealObject private TextureView view;

        @Implementation
        protected void draw(Canvas canvas) {
            reflector(TextureDraw.class, view).draw(canvas);
            if (view.isOpaque()) canvas.drawColor(0xFF000000);
        }

        @ForType(TextureView.class)
        interface TextureDraw {
            @Direct
            void draw(Canvas canvas);
        }
    }

    /** A camera (android.hardware.Camera) previewing into its texture: a frame every 33 ms while the preview runs. */
    @Implements(Camera.class)
    public static class PreviewCamera extends ShadowCamera {
        private SurfaceTexture texture;
        private Thread frames;

        @Implementation
        protected void setPreviewTexture(SurfaceTexture t) {
            texture = t;
        }

        @Implementation
        @Override
        protected void startPreview() {
            super.startPreview();
            SurfaceTexture t = texture;
            if (t == null || frames != null) return;
            frames = new Thread(() -> {   // the texture's frame-available listener hears of each frame
                try {
                    Field f = SurfaceTexture.class.getDeclaredField("mOnFrameAvailableHandler");
                    f.setAccessible(true);
                    while (!Thread.currentThread().isInterrupted()) {
                        Handler h = (Handler) f.get(t);
                        if (h != null) h.sendEmptyMessage(0);
                        Thread.sleep(33);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }, "camera preview");
            frames.setDaemon(true);
            frames.start();
        }

        @Implementation
        @Override
        protected void stopPreview() {
            super.stopPreview();
            if (frames != null) frames.interrupt();
            frames = null;
        }

        @Implementation
        @Override
        protected void release() {
            stopPreview();
            super.release();
        }
    }

    /**
     * The user follows a link (or sends a GET form, its fields in the URL) on the page: the app's WebViewClient decides,
     * whatever the link's scheme (the app's own: uid:10002, songid:{...}, hsing://...); a relative one is the page's.
     */
    private static void link(WebView w, String href) throws Exception {
        String url = href.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? href : new URL(new URL(w.getUrl()), href).toString();
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        if (!shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, request)) w.loadUrl(url);
    }

    /** The page's script calls the bridge: "JSInterface.method(arg,arg)" (strings, numbers, true/false). */
    private static void js(WebView w, String call) throws Exception {
        Matcher m = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)").matcher(call.trim());
        if (!m.matches()) throw new IllegalArgumentException("not a bridge call: " + call);
        Object bridge = shadowOf(w).getJavascriptInterface(m.group(1));
        List<String> args = new ArrayList<>();
        Matcher a = Pattern.compile("\\s*('[^']*'|\"[^\"]*\"|[^,]*)\\s*(,|$)").matcher(m.group(3));
        while (!m.group(3).isBlank() && a.find() && a.start() < m.group(3).length()) args.add(a.group(1).replaceAll("^['\"]|['\"]$", ""));
        for (Method method : bridge == null ? new Method[0] : bridge.getClass().getMethods()) {
            if (!method.getName().equals(m.group(2)) || method.getParameterCount() != args.size()
                    || !method.isAnnotationPresent(JavascriptInterface.class)) continue;
            Object[] values = new Object[args.size()];
            for (int i = 0; i < values.length; i++) {
                Class<?> t = method.getParameterTypes()[i];
                String s = args.get(i);
                values[i] = t == int.class ? Integer.parseInt(s) : t == long.class ? Long.parseLong(s) : t == boolean.class
                        ? Boolean.parseBoolean(s) : t == double.class ? Double.parseDouble(s) : t == float.class ? Float.parseFloat(s) : s;
            }
            System.out.println("[web] " + m.group(1) + "." + m.group(2) + args);
            method.invoke(bridge, values);
            return;
        }
        throw new IllegalArgumentException("the page has no " + m.group(1) + "." + m.group(2) + " taking " + args.size());
    }

    /** A page the app loaded: fetched, started and finished for the app's client, its title reported to the chrome client (the URL when it has none, as a WebView does), its text shown, its script's bridge calls made. */
    private static void load(WebView w) throws Exception {
        String url = w.getUrl();
        if (url == null || url.equals(pages.get(w)) || !url.startsWith("http")) return;
        pages.put(w, url);
        shadowOf(w).getWebViewClient().onPageStarted(w, url, null);
        String body;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Accept", "text/html,application/xhtml+xml,*/*;q=0.8");
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (UnknownHostException e) {
            // a host the stand-in doesn't serve has no address: the load fails as on a device, the page shows nothing
            System.out.println("[web] net::ERR_NAME_NOT_RESOLVED " + url);
            shadowOf(w).getWebViewClient().onReceivedError(w, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
            shadowOf(w).getWebViewClient().onPageFinished(w, url);
            return;
        }
        System.out.println("[web] " + c.getResponseCode() + " " + url + ": "
                + body.replaceAll("(?s)<script.*?</script>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        shadowOf(w).getWebViewClient().onPageFinished(w, url);
        Matcher title = Pattern.compile("(?is)<title>(.*?)</title>").matcher(body);
        if (shadowOf(w).getWebChromeClient() != null) shadowOf(w).getWebChromeClient().onReceivedTitle(w, title.find() ? title.group(1).trim() : url);
        Matcher s = Pattern.compile("(?s)<script>(.*?)</script>").matcher(body);
        StringBuilder all = new StringBuilder();
        while (s.find()) all.append(s.group(1)).append('\n');
        scripts.put(w, all.toString());
        // a function's calls wait for the function to be run
        bridgeCalls(w, all.toString().replaceAll("(?s)function \\w+\\(\\)\\s*\\{[^}]*\\}", ""));
    }

    /** The bridge calls a script makes, in order. */
    private static void bridgeCalls(WebView w, String script) throws Exception {
        Matcher call = Pattern.compile("(\\w+\\.\\w+\\(\\s*(('[^']*'|\"[^\"]*\"|-?[\\d.]+|true|false)\\s*,?\\s*)*\\))\\s*;?").matcher(script);
        while (call.find()) if (shadowOf(w).getJavascriptInterface(call.group(1).substring(0, call.group(1).indexOf('.'))) != null) js(w, call.group(1));
    }

    // ---- messages from outside: a push, a tap on a notification, a broadcast ----

    /** "push:title=Hi|body=Come|data={json}": a Firebase message reaches MyFirebaseMessagingService. */
    private static void push(String arg) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("host@fcm.googleapis.com");
        for (String pair : arg.split("\\|")) if (pair.contains("=")) b.addData(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        Host.service(MyFirebaseMessagingService.class).onMessageReceived(b.build());
    }

    /** The user taps the newest notification. */
    private static void notification(Application app) throws Exception {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        if (all.isEmpty()) throw new IllegalArgumentException("no notification");
        all.get(all.size() - 1).contentIntent.send();
    }

    /** "broadcast:action@receiver class|key=value|...": a broadcast (to that receiver only, if named). */
    private static void broadcast(Application app, String arg) {
        String[] parts = arg.split("\\|");
        String[] target = parts[0].split("@", 2);
        Intent i = new Intent(target[0]).setPackage(app.getPackageName());
        if (target.length > 1) i.setClassName(app, target[1]);
        for (int k = 1; k < parts.length; k++) putExtra(i, parts[k]);
        app.sendBroadcast(i);
    }

    // ---- what the user sees ----

    private static void show(String after) throws Exception {
        Activity a = Host.top();
        List<View> windows = windows(a);
        for (View root : windows) {
            List<View> webs = new ArrayList<>();
            collect(root, v -> v instanceof WebView, webs);
            for (View w : webs) load((WebView) w);
        }
        a = Host.top();
        System.out.println("[app] after " + after + ": " + a.getClass().getName() + (a.isFinishing() ? " (finished, no activity left)" : ""));
        for (View root : windows(a)) {
            System.out.println("[app] window " + (root == a.getWindow().getDecorView() ? "activity" : root.getClass().getSimpleName()
                    + " of " + root.getContext().getClass().getSimpleName()));
            Host.dump(root, "  ");
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            Toast t = ShadowToast.getLatestToast();
            List<View> texts = new ArrayList<>();
            if (t.getView() != null) collect(t.getView(), v -> v instanceof TextView, texts);
            StringBuilder b = new StringBuilder(t.getView() == null ? String.valueOf(ShadowToast.getTextOfLatestToast()) : "");
            for (View v : texts) b.append(b.length() > 0 ? " " : "").append(((TextView) v).getText());
            System.out.println("[app] toast \"" + b + "\"");
        }
    }

    /** The windows drawn over each other, oldest first, each where its gravity puts it (a dialog dims what is below). */
    private static void screenshot(File f) throws Exception {
        Activity top = Host.top();
        View decor = top.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        List<View> windows = windows(top);
        Collections.reverse(windows);
        for (View root : windows) {
            if (root.getWidth() == 0 || root.getHeight() == 0) continue;
            WindowManager.LayoutParams lp = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? (WindowManager.LayoutParams) root.getLayoutParams() : new WindowManager.LayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawARGB((int) (255 * lp.dimAmount), 0, 0, 0);
            int v = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK, h = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            int x = h == Gravity.LEFT ? lp.x : h == Gravity.RIGHT ? bmp.getWidth() - root.getWidth() - lp.x : (bmp.getWidth() - root.getWidth()) / 2 + lp.x;
            int y = v == Gravity.TOP ? lp.y : v == Gravity.BOTTOM ? bmp.getHeight() - root.getHeight() - lp.y : (bmp.getHeight() - root.getHeight()) / 2 + lp.y;
            if (root == decor) x = y = 0;
            canvas.save();
            canvas.translate(x, y);
            setDrawingTime(root);
            root.draw(canvas);
            canvas.restore();
        }
        f.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[app] screenshot " + f);
    }

    private static void putExtras(Intent intent, String extras) {
        for (String e : extras.split(",")) putExtra(intent, e);
    }

    private static void putExtra(Intent intent, String e) {
        if (e.isBlank()) return;
        String[] kv = e.split("=", 2);
        String key = kv[0].trim(), value = kv.length > 1 ? kv[1] : "";
        if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
        else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
        else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
        else intent.putExtra(key, value);
    }
}
