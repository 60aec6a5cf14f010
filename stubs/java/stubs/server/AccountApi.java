package stubs.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.server.ApiServer.Reply;
import static stubs.server.Json.i;
import static stubs.server.Json.o;
import static stubs.server.Json.s;

/**
 * Stand-in for the account side of the app's servers: the act.<domain>/api/*.php scripts (phone
 * check, SMS code, registration, password reset, phone and Facebook binding, countries), the SMS
 * verification page the app opens in a web view, and the login and session checks the native
 * session stand-in makes (POST gateway.<domain>/proto/login and /proto/check). The scripts answer {"rescode", "uid", "message"}.
 * An SMS is not sent anywhere: its code goes to the server log and to smsCode(mobile).
 */
final class AccountApi {
    /** Phone digits ("zone" + "number") -> the last code sent. */
    static final Map<String, String> smsCodes = new HashMap<>();
    /** Verification token of the SMS page -> the phone digits it proves. */
    static final Map<String, String> verified = new HashMap<>();

    private AccountApi() {
    }

    static void register() {
        ApiServer.path("/api/check_mobile_exist.php", r -> rescode(Store.byMobile(r.str("mobile")) != null ? 200 : 404, null));
        ApiServer.path("/api/send_msg_code.php", r -> {
            sendCode(r.str("mobile"));
            return rescode(200, null);
        });
        ApiServer.path("/api/check_msg_code.php", r -> {
            String code = smsCodes.get(Store.digits(r.str("mobile")));
            return rescode(code != null && code.equals(r.str("code")) ? 200 : 403, null);
        });
        ApiServer.path("/api/bind_mobile.php", r -> bindMobile(r, r.str("bind_mobile"), r.str("bind_passwd"), null));
        ApiServer.path("/api/sms_kit/bind_mobile_by_sms_kit.php", r -> bindMobile(r, r.str("bind_mobile"), r.str("bind_passwd"),
                r.has("access token") ? r.str("access token") : r.str("access_token")));
        ApiServer.path("/api/bind_mobile_by_account_kit.php", ApiServer.paths.get("/api/sms_kit/bind_mobile_by_sms_kit.php"));
        ApiServer.path("/api/sms_kit/register_user_by_sms_kit.php", AccountApi::registerUser);
        ApiServer.path("/api/register_user_by_account_kit.php", AccountApi::registerUser);
        ApiServer.path("/api/sms_kit/update_passwd_by_sms_kit.php", AccountApi::resetPassword);
        ApiServer.path("/api/update_passwd_by_msg.php", AccountApi::resetPassword);
        ApiServer.path("/api/update_passwd_by_account_kit.php", AccountApi::resetPassword);
        ApiServer.path("/api/sms_kit/index.php", AccountApi::smsPage);
        ApiServer.path("/api/bind_facebook.php", AccountApi::bindFacebook);
        ApiServer.path("/api/get_friend_by_fb.php", AccountApi::facebookFriends);
        ApiServer.path("/api/GetCountry.php", r -> Json.a(Store.seed, "countries"));
        // The Zalo service can't be reached from here, so its code never turns into a token.
        ApiServer.path("/api/get_zalo_access_token.php", r -> rescode(403, "zalo is not reachable"));
        ApiServer.path("/proto/login", AccountApi::protoLogin);
        ApiServer.path("/proto/check", AccountApi::protoCheck);
    }

    static Reply rescode(int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("rescode", code);
        body.put("message", message == null ? (code == 200 ? "ok" : "error " + code) : message);
        return Reply.json(body);
    }

    static String sendCode(String mobile) {
        String digits = Store.digits(mobile);
        String code = String.format("%06d", (Math.abs((digits + Store.now()).hashCode()) % 1_000_000));
        smsCodes.put(digits, code);
        System.out.println("[server] SMS to +" + digits + ": code " + code);
        return code;
    }

    /** An access token of the SMS page, checked against the phone it was issued for. */
    private static boolean tokenFor(String token, String mobile) {
        String digits = verified.get(token);
        return digits != null && digits.equals(Store.digits(mobile));
    }

    /** Registration by phone: the SMS page's token proves the number; the password is its SHA-1. */
    private static Object registerUser(Req r) {
        String mobile = r.str("mobile");
        if (!tokenFor(r.str("access_token"), mobile)) {
            return rescode(403, "the verification has expired");
        }
        if (Store.byMobile(mobile) != null) {
            return rescode(401, "the number is registered");
        }
        String passwd = r.str("passwd");
        if (passwd.length() < 6) {
            return rescode(402, "bad password");
        }
        Map<String, Object> user = newUser("");
        user.put("_mobile", mobile);
        user.put("_passwd", passwd.toLowerCase());
        verified.remove(r.str("access_token"));
        int uid = i(user, "uid");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("rescode", 200);
        body.put("uid", uid);
        body.put("message", "ok");
        body.put("errno", 0);
        body.put("vtoken", true);
        body.put("me", o("uid", uid, "mmToken", r.str("access_token")));
        return Reply.json(body);
    }

    /** A new account with the defaults of a first sign-up. */
    static Map<String, Object> newUser(String nick) {
        int uid = Store.next("uid", Store.users, 10000);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("uid", uid);
        user.put("aliasUid", uid);
        user.put("nick", nick);
        user.put("headImg", "");
        user.put("sex", 0);
        user.put("sign", "");
        user.put("birthday", "");
        user.put("zone", "");
        user.put("balance", i(Json.m(Store.seed, "new_user"), "balance"));
        user.put("coin", 0);
        user.put("charmValue", 0);
        user.put("richLv", 0);
        user.put("singerLv", 0);
        user.put("_created", Store.now());
        Store.addUser(user);
        return user;
    }

    private static Object resetPassword(Req r) {
        String mobile = r.str("mobile");
        if (!tokenFor(r.str("access_token"), mobile)) {
            return rescode(403, "the verification has expired");
        }
        Map<String, Object> user = Store.byMobile(mobile);
        if (user == null) {
            return rescode(404, "the number is not registered");
        }
        if (r.str("passwd").length() < 6) {
            return rescode(402, "bad password");
        }
        user.put("_passwd", r.str("passwd").toLowerCase());
        verified.remove(r.str("access_token"));
        return rescode(200, null);
    }

    /** Binding a phone to the caller's account: 405 when the number belongs to another account. */
    private static Object bindMobile(Req r, String mobile, String passwd, String accessToken) {
        Map<String, Object> me = r.me();
        if (accessToken != null && !tokenFor(accessToken, mobile)) {
            return rescode(403, "the verification has expired");
        }
        Map<String, Object> owner = Store.byMobile(mobile);
        if (owner != null && owner != me) {
            return rescode(405, "the number is bound to another account");
        }
        me.put("_mobile", mobile);
        if (passwd != null && !passwd.isEmpty()) {
            me.put("_passwd", passwd.toLowerCase());
        }
        return rescode(200, null);
    }

    private static Object bindFacebook(Req r) {
        Map<String, Object> me = r.me();
        String fbId = r.str("fb_id");
        for (Map<String, Object> user : Store.users.values()) {
            if (user != me && fbId.equals(s(Json.m(user, "_oauth"), "3"))) {
                throw new ApiServer.ApiError(302, "the Facebook account is bound to another account");
            }
        }
        Map<String, Object> oauth = Json.m(me, "_oauth");
        oauth.put("3", fbId);
        me.put("_oauth", oauth);
        return true;
    }

    /** The app's users who signed in with Facebook too (Facebook's own friend list can't be had). */
    private static Object facebookFriends(Req r) {
        Map<String, Object> me = Store.user(r.i("uid"));
        if (s(Json.m(me, "_oauth"), "3").isEmpty()) {
            throw new ApiServer.ApiError(404, "no Facebook account is bound");
        }
        List<Object> friends = new java.util.ArrayList<>();
        for (Map<String, Object> user : Store.users.values()) {
            if (user != me && !s(Json.m(user, "_oauth"), "3").isEmpty()) {
                friends.add(Store.userView(user));
            }
        }
        return friends;
    }

    /**
     * The SMS verification page: without act, a small page that asks for the code and hands the
     * token to the app's bridge (JSInterface.onGetTokenResult(token, mobile, zoneCode)); act=send
     * sends a code to country+mobile, act=verify checks it and issues the token (to a navigation, as a page whose
     * script hands it to the bridge).
     */
    private static Object smsPage(Req r) {
        String country = r.str("country").replace("+", "").trim();
        String mobile = r.str("mobile").trim();
        String act = r.str("act");
        // the page's script fetches JSON; the web view navigating there (a link or form followed) gets a page
        boolean navigated = String.valueOf(r.headers.get("accept")).contains("application/xhtml+xml");
        if (act.equals("send")) {
            sendCode(country + mobile);
            if (!navigated) return rescode(200, null);
        }
        if (act.equals("verify")) {
            String digits = Store.digits(country + mobile);
            String code = smsCodes.get(digits);
            if (code == null || !code.equals(r.str("code"))) {
                return navigated ? Reply.text("<html><head><title>SMS</title></head><body>Wrong code</body></html>", "text/html; charset=utf-8") : rescode(403, "wrong code");
            }
            smsCodes.remove(digits);
            String token = Store.newToken();
            verified.put(token, digits);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("rescode", 200);
            body.put("token", token);
            body.put("mobile", mobile);
            body.put("zone_code", country);
            if (navigated) {   // the verified page hands the token to the app's bridge
                return Reply.text("<html><head><title>SMS</title></head><body>Verified<script>JSInterface.onGetTokenResult('" + token + "','" + html(mobile)
                        + "','" + html(country) + "')</script></body></html>", "text/html; charset=utf-8");
            }
            return Reply.json(body);
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>SMS</title></head><body>"
                + "<form id=\"f\"><input id=\"country\" value=\"" + html(country) + "\"> <input id=\"mobile\" value=\"" + html(mobile) + "\">"
                + " <button type=\"button\" onclick=\"send()\">Send code</button><br>"
                + "<input id=\"code\"> <button type=\"button\" onclick=\"verify()\">Verify</button></form>"
                + "<script>"
                + "function q(a){return 'index.php?act='+a+'&country='+encodeURIComponent(document.getElementById('country').value)"
                + "+'&mobile='+encodeURIComponent(document.getElementById('mobile').value);}"
                + "function send(){fetch(q('send'));}"
                + "function verify(){fetch(q('verify')+'&code='+encodeURIComponent(document.getElementById('code').value))"
                + ".then(function(r){return r.json();}).then(function(j){if(j.rescode==200){"
                + "JSInterface.onGetTokenResult(j.token,j.mobile,j.zone_code);}else{alert(j.message);}});}"
                + "</script></body></html>";
        return Reply.text(page, "text/html; charset=utf-8");
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /**
     * The native session's account check: type 1 phone ("+zone-number", the password's SHA-1), 3/5/6/7
     * Facebook/Google/LINE/Zalo (account the open id: a first sign-in makes the account), 4 and
     * 9/10/11/13 a saved session (account the uid, password its token); push_token, app_id and lang
     * come along and are not needed here. Each login gets a new token. Answers the session
     * {"uid","token","nick",...} or {"reason"}: 401 wrong password or token, 404 no such account.
     */
    private static Object protoLogin(Req r) {
        int type = r.i("type");
        String account = r.str("account");
        String password = r.str("password");
        Map<String, Object> user;
        boolean created = false;
        switch (type) {
            case 1:
                user = Store.byMobile(account);
                if (user == null) {
                    return Reply.json(o("reason", 404));
                }
                if (s(user, "_passwd").isEmpty() || !s(user, "_passwd").equalsIgnoreCase(password)) {
                    return Reply.json(o("reason", 401));
                }
                break;
            case 3:
            case 5:
            case 6:
            case 7:
                if (account.isEmpty()) {
                    return Reply.json(o("reason", 401));
                }
                user = null;
                for (Map<String, Object> u : Store.users.values()) {
                    if (account.equals(s(Json.m(u, "_oauth"), String.valueOf(type)))) {
                        user = u;
                    }
                }
                if (user == null) {
                    user = newUser("");
                    Map<String, Object> oauth = new LinkedHashMap<>();
                    oauth.put(String.valueOf(type), account);
                    user.put("_oauth", oauth);
                    created = true;
                }
                break;
            case 4:
            case 9:
            case 10:
            case 11:
            case 13:
                user = account.matches("\\d{1,9}") ? Store.users.get(Integer.parseInt(account)) : null;
                if (user == null) {
                    return Reply.json(o("reason", 404));
                }
                Integer owner = Store.tokens.get(password);
                if (owner == null || owner != i(user, "uid")) {
                    return Reply.json(o("reason", 401));
                }
                break;
            default:
                return Reply.json(o("reason", 400));
        }
        String token = Store.login(user);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("uid", i(user, "uid"));
        body.put("token", token);
        body.put("nick", s(user, "nick"));
        body.put("headImg", Store.fileUrl(s(user, "headImg")));
        body.put("bind_mobile", !s(user, "_mobile").isEmpty());
        body.put("mobile", s(user, "_mobile"));
        body.put("bind_fb", !s(Json.m(user, "_oauth"), "3").isEmpty());
        body.put("fb_name", s(user, "fbName"));
        body.put("newFbUser", created);
        body.put("need_guide", s(user, "nick").isEmpty() ? 1 : 0);
        return Reply.json(body);
    }

    /** The keep-alive's session check: {"reason":1} when a newer login of the account replaced the token. */
    private static Object protoCheck(Req r) {
        String token = r.str("token");
        Integer owner = Store.tokens.get(token);
        boolean replaced = owner != null && owner == r.i("uid") && !token.equals(Store.newestTokens.get(owner));
        return Reply.json(o("reason", replaced ? 1 : 0));
    }
}
