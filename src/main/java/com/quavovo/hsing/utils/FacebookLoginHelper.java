/*
 * Drives Facebook login and profile lookup for a caller's LoginCallback. The constructor sets up
 * the LoginManager's audience and login behavior and registers FacebookLoginCallback on the
 * CallbackManager. login fires onStart and opens Facebook login with the read permissions. The
 * host must forward its activity results through onActivityResult so the SDK can deliver the login
 * result. requestProfile then fetches the profile through the Graph API and reports id, name and
 * token through onSuccess, or reports onFailed.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class FacebookLoginHelper {

    /**
     * Sent as the comma-joined "fields" parameter, e.g. "id,name,email,..."; only id and name are
     * read back in this class.
     */
    private static final String PROFILE_FIELDS =  TextUtils.join(",",
            new String[]{ "id", "name", "email",  "timezone", "picture", "first_name", "gender", "age_range"});
    /**
     * Requested on every login call, in the order added.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    LoginCallback loginCallback;
    private CallbackManager callbackManager;
    private LoginManager loginManager;
    private JSONObject profileJson;

    public FacebookLoginHelper() {
        this(CallbackManager.Factory.create());
    }

    /**
     * Activity results must be forwarded to this same CallbackManager for the registered callback
     * to fire; the no-argument constructor creates one.
     */
    public FacebookLoginHelper(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
        permissions.add("public_profile");
        permissions.add("user_friends");
        permissions.add("email");
        // LoginManager.getInstance returns the SDK's shared instance, so the audience and behavior
        // set here apply to every login in the process.
        loginManager = getLoginManager();
        loginManager.setDefaultAudience(DefaultAudience.FRIENDS);
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        loginManager.registerCallback(callbackManager, new FacebookLoginCallback(this));
    }

    /**
     * Without a token, onFailed is reported at once. With a token, the answer arrives later in the
     * lambda.
     */
    void requestProfile(final AccessToken accessToken){
        if(accessToken != null){
            GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, (object, response) -> {
                // profileJson keeps the last result and is null after a failed request.
                profileJson = object;
                if(profileJson != null){
                    String userId = profileJson.optString("id");
                    String userName = profileJson.optString("name");
                    String fbToken = accessToken.getToken();
                    if(loginCallback != null){
                        loginCallback.onSuccess(userId, userName, fbToken);
                    }
                }else{
                    // The error is reported as "FB EX:<message>(<code>)". onFailed is called even
                    // when the response carries no error object.
                    FacebookRequestError requestError = response.getError();
                    if(requestError != null){
                        String msg = requestError.getErrorMessage();
                        int errorCode = requestError.getErrorCode();
                        String error = "FB EX:" + msg + "(" + errorCode + ")";
                        ReportUtil.reportEventType("login_fail", error);
                    }
                    if(loginCallback != null){
                        loginCallback.onFailed();
                    }
                }
            });

            Bundle params = new Bundle();
            params.putString("fields", PROFILE_FIELDS);
            graphRequest.setParameters(params);
            // Runs the request asynchronously; the calling thread does not wait for it.
            GraphRequest.executeBatchAsync(graphRequest);
        }else{
            if(loginCallback != null){
                loginCallback.onFailed();
            }
        }
    }

    public void login(Activity activity){
        if(loginCallback != null){
            loginCallback.onStart();
        }
        // onStart fires before the login UI opens, whatever the login result turns out to be.
        loginManager.logInWithReadPermissions(activity, permissions);
    }

    public void login(Fragment fragment){
        if(loginCallback != null){
            loginCallback.onStart();
        }
        loginManager.logInWithReadPermissions(fragment, permissions);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setLoginCallback(LoginCallback cb){
        // A null argument is ignored, so the previous callback stays in place; this method cannot
        // clear it.
        if(cb != null){
            this.loginCallback = cb;
        }
    }

    public void setCallback(LoginCallback cb) {
        setLoginCallback(cb);
    }

    public void setListener(LoginCallback cb) {
        setLoginCallback(cb);
    }

    public void setBindCallback(LoginCallback cb) {
        setLoginCallback(cb);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lazy lookup of the shared LoginManager; the constructor calls it once.
     */
    private LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }

        return loginManager;
    }

    public interface LoginCallback{
        void onStart();
        void onSuccess(String userId, String userName, String accessToken);
        void onFailed();
    }
}
