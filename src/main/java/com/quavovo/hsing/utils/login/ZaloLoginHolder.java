/*
 * Runs Zalo login in two stages and reports to one ZaloLoginCallback, which each login call
 * replaces. login ends any previous session and starts authentication, and the SDK reports back to
 * ZaloAuthListener. Its onGetOAuthComplete passes the user id and OAuth code to exchangeToken.
 * exchangeToken POSTs the code to AppUrls.ZALO_TOKEN_URL and calls onSuccess with the returned
 * access token, or onFailure. The host activity must forward the SDK's activity result through
 * onActivityResult.
 */
package com.quavovo.hsing.utils.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.zing.zalo.zalosdk.oauth.LoginVia;
import com.zing.zalo.zalosdk.oauth.OAuthCompleteListener;
import com.zing.zalo.zalosdk.oauth.OauthResponse;
import com.zing.zalo.zalosdk.oauth.ZaloSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZaloLoginHolder {

	private ZaloLoginCallback listener;
	private Activity activity;
	private ZaloAuthListener authListener;

	public ZaloLoginHolder(Activity activity) {
		this.activity = activity;
		this.authListener = new ZaloAuthListener();
	}

	public void login(ZaloLoginCallback listener) {
		this.listener = listener;

		notifyStart();

        try {
            // Unauthenticating first makes each login a fresh authentication rather than a reuse
            // of the previous session.
            ZaloSDK.Instance.unauthenticate();
            ZaloSDK.Instance.authenticate(activity, LoginVia.APP_OR_WEB, authListener);
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure();
        }
	}

    private void handleOauthResponse(OauthResponse response) {
        String id = String.valueOf(response.getuId());
        // The name is never filled, so onSuccess always receives an empty string as the name.
        String displayName = "";
        String code = String.valueOf(response.getOauthCode());
        exchangeToken(id, displayName, code);

    }

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only this request code is accepted; others throw, so the host must check it before
		// forwarding.
		if (requestCode != 64725) {
			throw new IllegalArgumentException("ZaloLoginHolder requestCode is wrong.");
		}

		ZaloSDK.Instance.onActivityResult(activity, requestCode, resultCode, data);
	}

	private void notifyStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	private void notifyFailure() {
		if (listener != null) {
			listener.onFailure();
		}
	}

	/**
	 * 交換accessToken
     */
	private void exchangeToken(final String zaloId, final String displayName,
							   final String code) {
        Log.i("TEST", "LoginListener URL_GET_ZALO_TOKEN");
		HashMap params= new HashMap<>();
		params.put("code", code);
		HttpRequest.requestWithOptions(AppUrls.ZALO_TOKEN_URL, "URL_GET_ZALO_TOKEN", HttpRequest.HttpMethod.POST, params, (resultCode, response, param2, extra1) -> {
            Log.i("TEST", "LoginListener URL_GET_ZALO_TOKEN result " + resultCode);
			// Success needs both HTTP 200 and a "rescode" of 200 in the JSON body. HTTP 200 with
			// any other rescode, or a body that isn't JSON, falls through to onFailure.
			if (resultCode == 200) {
				try {
					JSONObject object = new JSONObject(response);
					if (object.optInt("rescode") == 200) {
						// optString yields an empty string when access_token is absent, so
						// onSuccess can receive an empty token.
						String accessToken = object.optString("access_token");
						if (listener != null) {
							listener.onSuccess(zaloId, displayName, accessToken);
						}
						// Returning here keeps the failure call below from also firing.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (listener != null) {
				listener.onFailure();
			}
		}, 0, null, null, 10, false);
	}

	public interface ZaloLoginCallback {

		void onStart();

		void onSuccess(String id, String name, String accessToken);

		void onFailure();
	}

	private class ZaloAuthListener extends OAuthCompleteListener {

		@Override
		public void onAuthenError(int errorCode, String message) {
			super.onAuthenError(errorCode, message);
			// Only this error and a failed token exchange report failure; the other SDK callbacks
			// in this listener only log.
			notifyFailure();
			Log.i(TAG, "errorCode : " + errorCode);
            Log.i("TEST", "LoginListener onAuthenError");
		}

		@Override
		public void onFinishLoading() {
            Log.i("TEST", "LoginListener onFinishLoading");
		}

		@Override
		public void onGetOAuthComplete(OauthResponse response) {
            Log.i("TEST", "LoginListener onGetOAuthComplete");
			super.onGetOAuthComplete(response);
			handleOauthResponse(response);
		}

		@Override
		public void onGetPermissionData(int arg0) {
            Log.i("TEST", "LoginListener onGetPermissionData");
		}

		@Override
		public void onProtectAccComplete(int arg0, String arg1, Dialog arg2) {
            Log.i("TEST", "LoginListener onProtectAccComplete");
		}

		@Override
		protected void onRequestAccountProtect(int arg0, String arg1) {
            Log.i("TEST", "LoginListener onRequestAccountProtect");
		}

		@Override
		public void onSkipProtectAcc(Dialog arg0) {
            Log.i("TEST", "LoginListener onSkipProtectAcc");
		}

		@Override
		public void onStartLoading() {
            Log.i("TEST", "LoginListener onStartLoading");
		}

		@Override
		public void onZaloNotInstalled(Context context) {
            Log.i("TEST", "LoginListener onZaloNotInstalled");
			super.onZaloNotInstalled(context);
		}

		@Override
		public void onZaloOutOfDate(Context context) {
            Log.i("TEST", "LoginListener onZaloOutOfDate");
			super.onZaloOutOfDate(context);
		}

		@Deprecated
		@Override
		public void onAuthenError(int errorCode) {
            Log.i("TEST", "LoginListener onAuthenError 1");
		}

		@Deprecated
		@Override
		public void onGetOAuthComplete(long uId, String oauthCode, String phoneNumber) {
			// The deprecated overloads end in logging only, so the login continues solely through
			// the OauthResponse variant.
			onGetOAuthComplete(uId, oauthCode);
            Log.i("TEST", "LoginListener onGetOAuthComplete 2");
		}

		@Deprecated
		@Override
		public void onGetOAuthComplete(long id, String code) {
            Log.i("TEST", "LoginListener onGetOAuthComplete 1");
		}
	}

	private static final String TAG = "f";
}
