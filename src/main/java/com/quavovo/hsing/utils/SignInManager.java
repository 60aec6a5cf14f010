/*
 * A singleton that calls the sign-in task endpoints and keeps the last loaded SignInBean as a
 * shared cache. getSignInTask reports any cached bean first, then loads a fresh one, stores it and
 * posts event 10108. signIn posts event 10107, and after a plain success marks the cached bean
 * signed in and advances its day count. openAward swaps the opened award into the cached list, and
 * inviteFriends stores the returned key. Each request calls onStart, then either its own result
 * callback or onFinish, never both. sendFriendHelp remembers an invite code so that
 * resendFriendHelp can retry once a login exists.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.mvp.model.SignInAward;
import com.quavovo.hsing.mvp.model.SignInBean;
import com.quavovo.hsing.mvp.view.SignInDialog;
import com.quavovo.hsing.signin.contract.SignInContract;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInManager {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile SignInManager instance;

    public static SignInManager getInstance() {
        if (instance == null) {
            synchronized (SignInManager.class) {
                if (instance == null) {
                    instance = new SignInManager();
                }
            }
        }
        return instance;
    }

    private SignInManager() {
    }

    /**
     * Kept so that resendFriendHelp can repeat a help request that was skipped for lack of a
     * login.
     */
    private String inviteCode;
    private boolean friendHelpSent;
    /**
     * A shared cache written by the network callbacks and cleared by clear(); it is null until the
     * first successful load.
     */
    private SignInBean signInBean;
    private boolean enabled;

    public void getSignInTask(SignInContract.LoadCallback callback) {
        if (callback != null) {
            callback.onStart();
        }

        // The cached bean is delivered before the request, so the UI can show it while the fresh
        // copy loads.
        if (signInBean != null && callback != null) {
            callback.onCached(signInBean);
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "signInTask.getSignInTask");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());

        HttpRequest.sendRequest(
                AppUrls.indexPhpUrl,
                "signInTask.getSignInTask",
                HttpRequest.HttpMethod.GET,
                params,
                (status, response, responseType, bindData) -> {
                    // A non-200 status, a failed success check, missing data or bad JSON all fall
                    // through to onFinish instead of onLoaded.
                    if (status == HttpURLConnection.HTTP_OK) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (ResponseParser.isSuccess(json)) {
                                JSONObject data = ResponseParser.getResponseData(json);
                                if (data != null) {
                                    SignInBean bean = new Gson().fromJson(data.toString(), SignInBean.class);
                                    // createDays is run on each newly parsed bean, and again in
                                    // signIn after the day count changes.
                                    bean.createDays();
                                    signInBean = bean;
                                    if (callback != null) {
                                        callback.onLoaded(bean);
                                    }

                                    // Event 10108 carries bean.isSignedIn() in extraB for
                                    // subscribers.
                                    EventBus.BusEvent evt = new EventBus.BusEvent(10108);
                                    evt.showToast = true;
                                    evt.extraB = bean.isSignedIn();
                                    EventBus.getDefault().post(evt);

                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                },
                0,
                null);
    }

    /**
     * Drops the cache, so the next getSignInTask reports no cached bean and signIn passes null to
     * its callback.
     */
    public void clear() {
        signInBean = null;
    }

    public void signIn(SignInContract.SignInCallback callback) {
        if (callback != null) {
            callback.onStart();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "signInTask.signin");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());

        HttpRequest.sendRequest(
                AppUrls.indexPhpUrl,
                "signInTask.signin",
                HttpRequest.HttpMethod.POST,
                params,
                (status, response, responseType, bindData) -> {
                    if (status == HttpURLConnection.HTTP_OK) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (ResponseParser.isSuccess(json)) {
                                JSONObject data = ResponseParser.getResponseData(json);
                                if (data != null) {
                                    EventBus.BusEvent event = new EventBus.BusEvent(10107);

                                    int ret = data.optInt("ret");
                                    String msg = data.optString("msg");

                                    // Worked cases: ret 0 with msg ok is a fresh sign-in, and ret
                                    // -1 counts as already signed in; both set extraB true. ret 0
                                    // with any other msg gives false. Only the fresh case updates
                                    // the cache.
                                    boolean isOk = (ret == 0 && "ok".equals(msg));
                                    boolean isAlreadySignedIn = ret == -1;
                                    event.extraB = isOk || isAlreadySignedIn;
                                    EventBus.getDefault().post(event);

                                    // The cached bean is marked signed in and its days are
                                    // incremented, and then createDays runs again on the new
                                    // count.
                                    if (isOk && signInBean != null) {
                                        signInBean.hasSignIned = 1;
                                        signInBean.days++;
                                        signInBean.createDays();
                                    }

                                    if (callback != null) {
                                        // The callback gets the cached bean, which is null if
                                        // nothing was loaded yet or clear() ran.
                                        callback.onSignIn(signInBean);
                                    }

                                    return;
                                }
                            } else {
                                // A server-side failure shows the server's error text as a toast,
                                // then falls through to onFinish.
                                String errorMsg = ResponseParser.getErrorMessage(json);
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    AppToast.showText(HSingApplication.getInstance(), errorMsg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                },
                0,
                null);
    }

    public void openAward(int idx, SignInContract.AwardCallback callback) {
        if (callback != null) {
            callback.onStart();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "signInTask.openAward");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        // idx is sent as a parameter and also passed as the request's bind data.
        params.put("idx", idx);

        HttpRequest.sendRequest(
                AppUrls.indexPhpUrl,
                "signInTask.openAward",
                HttpRequest.HttpMethod.POST,
                params,
                (status, response, responseType, bindData) -> {
                    if (status == HttpURLConnection.HTTP_OK) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (ResponseParser.isSuccess(json)) {
                                JSONObject data = ResponseParser.getResponseData(json);
                                if (data != null) {
                                    SignInAward award = new Gson().fromJson(data.toString(), SignInAward.class);
                                    // The award replaces the entry at idx only when the cached
                                    // list has that index; for example, idx 2 needs a size of at
                                    // least 3. Otherwise the cache is left as it is, but onAward
                                    // still fires.
                                    if (signInBean != null && signInBean.extraAward != null && signInBean.extraAward.list != null
                                            && signInBean.extraAward.list.size() > idx) {
                                        signInBean.extraAward.list.remove(idx);
                                        signInBean.extraAward.list.add(idx, award);
                                    }
                                    if (callback != null) {
                                        callback.onAward(award);
                                    }
                                    return;
                                }
                            } else {
                                String errorMsg = ResponseParser.getErrorMessage(json);
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    AppToast.showText(HSingApplication.getInstance(), errorMsg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                },
                0,
                idx);
    }

    public void inviteFriends(SignInContract.MessageCallback callback) {
        if (callback != null) {
            callback.onStart();
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "signInTask.inviteFriends");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());

        HttpRequest.sendRequest(
                AppUrls.indexPhpUrl,
                "signInTask.inviteFriends",
                HttpRequest.HttpMethod.POST,
                params,
                (status, response, responseType, bindData) -> {
                    if (status == HttpURLConnection.HTTP_OK) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (ResponseParser.isSuccess(json)) {
                                JSONObject data = ResponseParser.getResponseData(json);
                                if (data != null) {
                                    String ret = data.optString("ret");
                                    String key = data.optString("key");

                                    // Success needs ret to be the string 0 and a non-empty key;
                                    // anything else falls through to onFinish.
                                    if (TextUtils.equals(ret, "0") && !TextUtils.isEmpty(key)) {
                                        if (signInBean != null && signInBean.invite != null) {
                                            signInBean.invite.key = key;
                                        }
                                        if (callback != null) {
                                            callback.onMessage(key);
                                        }
                                        return;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        callback.onFinish();
                    }
                },
                0,
                null);
    }

    /**
     * A fire-and-forget request: no response listener is given, so the outcome is not checked.
     */
    public void sendFriendHelp(String inviteCode) {
        if (TextUtils.isEmpty(inviteCode)) {
            return;
        }

        // The code is stored before the login check, so resendFriendHelp can retry it later.
        this.inviteCode = inviteCode;

        int uid = HSingApplication.getInstance().getUid();
        String token = HSingApplication.getInstance().getToken();
        // A uid of 0 or less, or an empty token, means no login. The flag stays false and nothing
        // is sent.
        if (uid <= 0 || TextUtils.isEmpty(token)) {
            friendHelpSent = false;
            return;
        } else {
            friendHelpSent = true;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "signInTask.friendHelp");
        params.put("inviteCode", inviteCode);
        params.put("uid", uid);
        params.put("token", token);

        HttpRequest.sendRequest(
                AppUrls.indexPhpUrl,
                "signInTask.friendHelp",
                HttpRequest.HttpMethod.POST,
                params,
                null,
                0,
                null);
    }

    public void resendFriendHelp() {
        // This retries only when the last attempt was skipped. With no stored code, sendFriendHelp
        // stops at its empty check.
        if (!friendHelpSent) {
            sendFriendHelp(inviteCode);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public interface SignInDialogCallback {
        void onDone();
    }
    /**
     * The dialog is shown, and today's login is recorded at the same moment rather than when the
     * dialog closes.
     */
    public void showSignInDialog(Context context, SignInDialogCallback callback) {
        SignInDialog dialog = new SignInDialog(context, callback);
        dialog.show();
        UserPrefs.getInstance().recordTodayLogin();
    }

    public void setNewUser(boolean newUser) {
        setEnabled(newUser);
    }
}
