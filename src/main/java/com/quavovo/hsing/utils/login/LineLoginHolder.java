/*
 * Starts LINE login for an activity and reports start, success or failure to one
 * LineLoginCallback, which each login call replaces. login launches the LINE login screen under
 * request code 102, asking only for the profile scope. The host activity passes the result back
 * through onActivityResult, which reads the access token and the profile on success.
 */
package com.quavovo.hsing.utils.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.Scope;

import java.util.Collections;

public class LineLoginHolder {

	private LineLoginCallback listener;

	private Activity activity;

	public LineLoginHolder(Activity activity) {
		this.activity = activity;
	}

	public void login(LineLoginCallback listener) {
		this.listener = listener;

		notifyStart();


		// Any exception while building or launching the login intent reports failure instead of
		// propagating.
		try{
			Activity activity = this.activity;
			LineAuthenticationParams.Builder builder
					= new LineAuthenticationParams.Builder();
			builder.scopes(
					Collections.singletonList(Scope.PROFILE));
			Intent intent
					= LineLoginApi.getLoginIntent(activity,
					"YOUR_LINE_CHANNEL_ID" ,
					builder.build());
			this.activity.startActivityForResult(intent, 102);
		}
		catch(Exception e){
			e.printStackTrace();
			notifyFailure();
		}

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes throw, so the host must check for 102 before forwarding.
		if (requestCode != 102) {
			throw new IllegalArgumentException(
					"LineLoginHolder requestCode is wrong.");
		}

		LineLoginResult
				result
				= LineLoginApi.getLoginResultFromIntent(data);
		// Every response code other than SUCCESS, a cancel included, logs the error data and
		// reports failure.
		switch (result.getResponseCode()) {
			case SUCCESS: {


				LineCredential
						credential
						= result.getLineCredential();
				String
						accessToken
						= credential.getAccessToken().getTokenString();
				Log.i(TAG, "result : " + result.toString());
				LineProfile
						profile
						= result.getLineProfile();
				if (profile == null) {
					break;
				}

				String
						snsId
						= profile.getUserId();
				// The third argument is the LINE access token, where the Google holder passes an
				// ID token.
				notifySuccess(
						snsId,
						profile.getDisplayName(),
						accessToken);
				break;
			}
			default: {
				Log.e(TAG, "Login FAILED!");
				Log.e(TAG, result.getErrorData().toString());
				notifyFailure();
			}
		}
	}

	private void notifyStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	private void notifySuccess(
			String snsId, String displayName, String accessToken) {
		if (listener != null) {
			listener.onSuccess(snsId, displayName, accessToken);
		}
	}

	private void notifyFailure() {
		if (listener != null) {
			listener.onFailure();
		}
	}

	private static final String TAG = "e";

	public interface LineLoginCallback {

		void onStart();

		void onSuccess(String snsId, String name, String accessToken);

		void onFailure();

	}

}
