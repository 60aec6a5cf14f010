package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.activity.FeedbackIdeaActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.activity.PaymentWebActivity;
import com.quavovo.hsing.activity.StartActivity;
import com.quavovo.hsing.activity.WalletActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Starts screens (by intent, by class name, or from a server/push/web description) and keeps
 * the stack of open BasicActivity screens, whose top is the "current" activity.
 *
 * A described page is JSON: {"controller": "<activity class name>", "property": {extras}}.
 */
public class ActivityLauncher {
    private static final String TAG = "ActivityLauncher";

    private static final ArrayList<Activity> stack = new ArrayList<>();

    // ---- starting by intent ----

    /** A context that is not an activity starts the screen in a new task. */
    public static void start(Context context, Intent intent) {
        if (context == null) {
            context = HSingApplication.getInstance();
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.warn(TAG, "no screen for " + intent);
        }
    }

    public static void startActivity(Context context, Intent intent) {
        start(context, intent);
    }

    public static void launch(Context context, Intent intent) {
        start(context, intent);
    }

    /** Starts from the screen in front, or from the application when none is. */
    public static void launch(Intent intent) {
        start(getCurrentActivity(), intent);
    }

    /** Starts the named screen with the given intent's extras. */
    public static void startByName(Context context, String className, Intent intent) {
        if (TextUtils.isEmpty(className)) return;
        Intent target = intent == null ? new Intent() : new Intent(intent);
        target.setClassName(HSingApplication.getInstance().getPackageName(), className);
        start(context, target);
    }

    /** A sing screen started twice in a row is not stacked twice. */
    public static void startOnce(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(HSingApplication.getInstance(), intent);
    }

    public static void launchSing(Intent intent) {
        start(HSingApplication.getInstance(), intent);
    }

    public static void startSingActivity(Intent intent) {
        start(HSingApplication.getInstance(), intent);
    }

    /**
     * Starts a chorus with the given partner. The partner's profile is fetched into the cache
     * first, so the finished work can later be announced to the partner in their language.
     */
    public static void launchSingWithUid(Intent intent, int partnerUid) {
        if (partnerUid != 0) {
            UserInfoManager.getInstance().getUserInfoAsync(partnerUid, null, null);
        }
        start(HSingApplication.getInstance(), intent);
    }

    public static void startChorusActivity(Intent intent, int partnerUid) {
        launchSingWithUid(intent, partnerUid);
    }

    public static void startForUser(Intent intent, int partnerUid) {
        launchSingWithUid(intent, partnerUid);
    }

    public static void startWithUid(Intent intent, int partnerUid) {
        launchSingWithUid(intent, partnerUid);
    }

    // ---- the activity stack ----

    public static synchronized void addActivity(Activity activity, String name) {
        if (activity != null && !stack.contains(activity)) {
            stack.add(activity);
            LogUtil.debug(TAG, "add " + name + ", " + stack.size() + " open");
        }
    }

    public static synchronized void removeActivity(Activity activity) {
        stack.remove(activity);
    }

    /** False when another screen of the same class is already open. */
    public static synchronized boolean checkActivity(Activity activity) {
        for (Activity open : stack) {
            if (open != activity && open.getClass() == activity.getClass() && !open.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /** The most recently opened screen that is not finishing, or null. */
    public static synchronized Activity getCurrentActivity() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static Activity getTopActivity() {
        return getCurrentActivity();
    }

    public static Activity currentActivity() {
        return getCurrentActivity();
    }

    public static Activity getCurrent() {
        return getCurrentActivity();
    }

    public static synchronized Activity findActivity(String className) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i);
            if (activity.getClass().getName().equals(className)) {
                return activity;
            }
        }
        return null;
    }

    public static synchronized String getActivityNames() {
        StringBuilder names = new StringBuilder();
        for (Activity activity : stack) {
            names.append(activity.getClass().getName()).append('\n');
        }
        return names.toString();
    }

    /** Finishes every open screen. */
    public static synchronized void clearStack() {
        ArrayList<Activity> open = new ArrayList<>(stack);
        stack.clear();
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public static boolean isActivityUnavailable(FragmentActivity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isForeground(Activity activity) {
        return activity != null && activity == getCurrentActivity()
                && HSingApplication.getInstance().isForeground();
    }

    // ---- pages described by the server, pushes, links and web pages ----

    /** Opens a page described as {"controller": ..., "property": {...}}. */
    public static void openPath(String path) {
        Intent intent = parsePage(path);
        if (intent != null) {
            openPage(intent);
        }
    }

    /** A push opens its page tagged with the push id and the sender. */
    public static void openPushPage(String data, String pushNewsId, int fromUid) {
        Intent intent = parsePage(data);
        if (intent == null) return;
        intent.putExtra("extra_push_id", pushNewsId);
        intent.putExtra("extra_from_uid", fromUid);
        openPage(intent);
    }

    /** A deep link carries the page description as its path. */
    public static void openUri(Uri uri) {
        if (uri == null) return;
        String path = uri.getPath();
        if (path != null && path.startsWith("/")) {
            path = path.substring(1);
        }
        openPath(path);
    }

    /**
     * "goto:" links from web pages: a page description, or a screen's name without its
     * "Activity" suffix, in any case (e.g. "goodvoicerate" for GoodVoiceRateActivity).
     */
    public static void handleGoto(String key) {
        if (TextUtils.isEmpty(key)) return;
        if (key.trim().startsWith("{")) {
            openPath(key);
            return;
        }
        String className = findScreen(key.trim() + "activity");
        if (className != null) {
            Intent intent = new Intent();
            intent.setClassName(HSingApplication.getInstance().getPackageName(), className);
            start(HSingApplication.getInstance(), intent);
        } else {
            LogUtil.warn(TAG, "no screen for goto:" + key);
        }
    }

    private static String findScreen(String lowerName) {
        try {
            PackageInfo info = HSingApplication.getInstance().getPackageManager().getPackageInfo(
                    HSingApplication.getInstance().getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities == null) return null;
            for (ActivityInfo activity : info.activities) {
                String simple = activity.name.substring(activity.name.lastIndexOf('.') + 1);
                if (simple.equalsIgnoreCase(lowerName)) {
                    return activity.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Intent parsePage(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject page = new JSONObject(json);
            String controller = page.optString("controller");
            if (TextUtils.isEmpty(controller)) return null;
            if (PaymentWebActivity.class.getName().equals(controller)) {
                LogUtil.warn(TAG, "page not openable from a description: " + controller);
                return null;
            }
            Intent intent = new Intent();
            intent.setClassName(HSingApplication.getInstance().getPackageName(), controller);
            JSONObject property = page.optJSONObject("property");
            if (property != null) {
                Iterator<String> keys = property.keys();
                while (keys.hasNext()) {
                    String name = keys.next();
                    Object value = property.get(name);
                    if (value instanceof Integer) {
                        intent.putExtra(name, (Integer) value);
                    } else if (value instanceof Long) {
                        intent.putExtra(name, (Long) value);
                    } else if (value instanceof Boolean) {
                        intent.putExtra(name, (Boolean) value);
                    } else if (value instanceof Double) {
                        intent.putExtra(name, (Double) value);
                    } else {
                        intent.putExtra(name, String.valueOf(value));
                    }
                }
            }
            return intent;
        } catch (Exception e) {
            LogUtil.warn(TAG, "bad page description: " + json);
            return null;
        }
    }

    /**
     * With the main screen open the page starts at once; otherwise the app starts first and the
     * main screen opens the page it finds pending.
     */
    private static void openPage(Intent intent) {
        if (findActivity(MainActivity.class.getName()) != null) {
            start(HSingApplication.getInstance(), intent);
        } else {
            HSingApplication.getInstance().setPendingActivity(intent.getComponent().getClassName());
            HSingApplication.getInstance().setPendingIntent(intent);
            Intent startIntent = new Intent(HSingApplication.getInstance(), StartActivity.class);
            start(HSingApplication.getInstance(), startIntent);
        }
    }

    // ---- recharge, wallet and other app pages ----

    /** Opens the wallet on the given tab; source is the entrance label that gets reported. */
    public static void startWallet(Context context, int tab, String source, String params) {
        ReportUtil.trackRechargeClick(source == null ? "其他" : source);
        Intent intent = new Intent(HSingApplication.getInstance(), WalletActivity.class);
        intent.putExtra("extra_entrance", source);
        intent.putExtra("extra_tab", tab);
        if (params != null) {
            intent.putExtra("extra_params", params);
        }
        start(context, intent);
    }

    public static void startRecharge(Context context, int tab, String source, String params) {
        startWallet(context, tab, source, params);
    }

    /** With webPay set the recharge happens on the web payment page instead of the wallet. */
    public static void startRecharge(Context context, int tab, boolean webPay, String source, String params) {
        if (!webPay) {
            startWallet(context, tab, source, params);
            return;
        }
        ReportUtil.trackRechargeClick(source == null ? "其他" : source);
        Intent intent = new Intent(HSingApplication.getInstance(), PaymentWebActivity.class);
        intent.putExtra("base_webview_url", AppUrls.paymentUrl);
        intent.putExtra("extra_entrance", source);
        start(context, intent);
    }

    public static void startRecharge(Context context, String source) {
        startWallet(context, 0, source, null);
    }

    public static void openRecharge(Context context, String source) {
        startWallet(context, 0, source, null);
    }

    public static void launchRecharge(Context context, String source) {
        startWallet(context, 0, source, null);
    }

    public static void openPage(Context context, String source) {
        startWallet(context, 0, source, null);
    }

    public static void showDialog(Context context, String source) {
        startWallet(context, 0, source, null);
    }

    public static void openWallet(Context context, String source) {
        startWallet(context, 0, source, null);
    }

    /** A finished web purchase refreshes the balance and is reported with its entrance. */
    public static void handleTransComplete(Activity activity, String from) {
        UserInfoManager.getInstance().requestUserInfo((UserInfoManager.Callback) null);
        ReportUtil.reportCoinsChanged();
        ReportUtil.trackRechargeClick(from);
    }

    public static void openFeedback(Context context, String source) {
        Intent intent = new Intent(HSingApplication.getInstance(), FeedbackIdeaActivity.class);
        intent.putExtra("extra_entrance", source);
        start(context, intent);
    }

    /** Starts the app again from its launcher screen. */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        start(context, intent);
    }

    /** The app's page in the store app, or on the store's web site without one. */
    public static void openMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            start(context, web);
        }
    }

    public static void openStore(Context context, String packageName) {
        openMarket(context, packageName);
    }
}
