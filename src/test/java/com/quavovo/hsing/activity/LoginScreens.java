package com.quavovo.hsing.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import com.quavovo.hsing.crypto.HashUtils;
import com.quavovo.hsing.host.Host;
import com.quavovo.hsing.utils.AccountSession;
import com.quavovo.hsing.utils.AppUrls;

import stubs.server.ApiServer;

/** The user's steps on the login screens that several tests of groups A and B share. */
final class LoginScreens {
    private LoginScreens() {
    }

    /** The guide screen, as the start screen opens it for a user who is not logged in (an earlier test's session ends). */
    static Activity openGuide(Application app) throws Exception {
        AccountSession.clearSessionSilently();
        return Host.launch(new Intent(app, GuideActivity.class));
    }

    /** The guide's "phone", then Taiwan (+886) picked in the country list: the phone login screen. */
    static Activity openPhoneLogin(Application app) throws Exception {
        Host.find(openGuide(app), "login_by_phone").performClick();
        Activity login = Host.top();
        Host.find(login, "tv_choose_country_code").performClick();
        Activity picker = Host.top();
        ListView list = (ListView) Host.find(picker, "listview");
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(id(picker, "item_country_total_layout")).performClick();
        Host.top();   // the picker's result reaches the login screen
        return login;
    }

    /** Types the number and presses "next": the server's phone check answers. */
    static void enterPhone(Activity login, String number) {
        ((EditText) Host.find(login, "activity_account_login_phone_number")).setText(number);
        Host.find(login, "activity_account_login_btn_login").performClick();
        Host.idle(1500);
    }

    /**
     * The SMS page the caller opened: the user sends a code to +886-number, reads the SMS and verifies it,
     * and the page hands its token to the app's bridge. The page's answer goes back to the caller.
     */
    static void verifySms(Activity caller, String number) throws Exception {
        Activity sms = Host.top();
        String page = AppUrls.smsKitIndexUrl + "?country=886&mobile=" + number;
        get(page + "&act=send");
        JSONObject ok = new JSONObject(get(page + "&act=verify&code=" + ApiServer.smsCode("+886-" + number)));
        Object bridge = shadowOf(findWebView(sms.getWindow().getDecorView())).getJavascriptInterface("JSInterface");
        bridge.getClass().getMethod("onGetTokenResult", String.class, String.class, String.class)
                .invoke(bridge, ok.getString("token"), ok.getString("mobile"), ok.getString("zone_code"));
        Host.top();   // the page's answer reaches the caller
        Host.idle(500);
    }

    /** A new account +886-number with the password, made as the SMS page and the register script make it. */
    static void newUser(String number, String password) throws Exception {
        String page = AppUrls.smsKitIndexUrl + "?country=886&mobile=" + number;
        get(page + "&act=send");
        String token = new JSONObject(get(page + "&act=verify&code=" + ApiServer.smsCode("+886-" + number))).getString("token");
        HttpURLConnection c = (HttpURLConnection) new URL(AppUrls.registerByAccountKitUrl).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("mobile=%2B886-" + number + "&access_token=" + token + "&passwd="
                    + HashUtils.hash(password, "SHA-1")).getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().readAllBytes();
    }

    /** Runs the app until the condition holds (at most 10 s: HTTP and native answers come on real threads). */
    static void waitFor(BooleanSupplier condition) {
        Host.waitFor(condition);
    }

    /** The texts of the newest toast (the app's toasts carry their own view). */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : toast.getView() == null ? String.valueOf(ShadowToast.getTextOfLatestToast()) : texts(toast.getView());
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
