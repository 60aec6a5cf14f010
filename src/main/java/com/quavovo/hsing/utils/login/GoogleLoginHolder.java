/*
 * Drives Google sign-in for one FragmentActivity and reports start, success or failure to a single
 * GoogleLoginCallback, which each signIn or silentSignIn call replaces. The constructor builds an
 * auto-managed GoogleApiClient that asks for email, profile, ID and an ID token. signIn arms
 * loginStep, and onConnected opens the account picker. The host activity must pass the picker's
 * result back through onActivityResult, and both that path and silent sign-in end in
 * handleSignInResult.
 */
package com.quavovo.hsing.utils.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valtemex.hsing.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.quavovo.hsing.HSingApplication;

/**
 * Sign-in happens in two steps. signIn marks step 1, and the connection callback d(Bundle), called
 * right away when already connected, then starts the sign-in screen with request code 101.
 */
public class GoogleLoginHolder
		implements GoogleApiClient.OnConnectionFailedListener ,GoogleApiClient.ConnectionCallbacks {

	private final FragmentActivity activity;
	private final GoogleApiClient apiClient;
	private GoogleLoginCallback listener;
	/**
	 * Value 1 means a signIn is waiting for a connection; onConnected moves it to 2, so the picker
	 * opens only once per signIn.
	 */
	private int loginStep;

	public GoogleLoginHolder(FragmentActivity activity) {
		this.activity = activity;

		GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
		builder.requestEmail();
		builder.requestProfile();
		// The ID token is issued for the web client ID read from string resources, and it reaches
		// the listener as the third argument of onSuccess.
		builder.requestIdToken(HSingApplication.getResString(R.string.default_web_client_id));
		builder.requestId();

		GoogleSignInOptions options = builder.build();
		GoogleApiClient.Builder
				builder2
				= new GoogleApiClient.Builder(activity);
		// Auto-manage ties connect and disconnect to the activity's lifecycle and routes
		// unresolved connection failures to this holder's onConnectionFailed.
		builder2.enableAutoManage(activity, this);
		builder2.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this);

		builder2.addApi(
				com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API,
				options);

		apiClient = builder2.build();
	}

	/**
	 * Unlike signIn, this path does not call notifyStart.
	 */
	public void silentSignIn(GoogleLoginCallback listener) {
		this.listener = listener;

		OptionalPendingResult
				<com.google.android.gms.auth.api.signin.GoogleSignInResult >
				pendingResult
				= com.google.android.gms.auth.api.Auth.GoogleSignInApi.silentSignIn(apiClient);

		// A result that is already available is handled at once; otherwise GoogleSignInCallback
		// delivers it later.
		if (pendingResult.isDone()) {
			 handleSignInResult(pendingResult.get());
		}
		else {
			pendingResult.setResultCallback(new GoogleSignInCallback(this));
		}
	}

	public void signIn(GoogleLoginCallback listener) {
		this.listener = listener;

		notifyStart();

		loginStep = 1;
		if (apiClient.isConnected()) {
			onConnected(null);
		}
	}

	public void login(GoogleLoginCallback listener) {
		signIn(listener);
	}

	public void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		// Any other request code throws, so the host must check for this code before forwarding.
		if (requestCode != 101) {
			throw new IllegalArgumentException(
					"GoogleLoginHolder requestCode is wrong.");
		}

		com.google.android.gms.auth.api.signin.GoogleSignInResult
				result
				= com.google.android.gms.auth.api.Auth.GoogleSignInApi
				.getSignInResultFromIntent(data);
		handleSignInResult(result);
	}

	@Override
	public void onConnected(Bundle bundle) {
		if (loginStep == 1) {
			// Incrementing first keeps a later onConnected, such as one after the reconnect below,
			// from opening the picker a second time.
			loginStep++;

			try {
				// Clearing the default account makes the user choose an account again; if it
				// throws, the error is only printed and the picker is still launched.
				apiClient.clearDefaultAccountAndReconnect();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			try {
				Intent intent = com.google.android.gms.auth.api.Auth.GoogleSignInApi
						.getSignInIntent(apiClient);
				activity.startActivityForResult(intent, 101);
			}
			catch (Exception e) {
				e.printStackTrace();
				notifyFailure();
			}
		}
	}

	/**
	 * Suspension and failure of the connection are not passed on to the listener.
	 */
	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}


	private void notifyStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	private void notifySuccess(
			String snsId, String displayName, String idToken) {
		if (listener != null) {
			listener.onSuccess(snsId, displayName, idToken);
		}
	}

	private void notifyFailure() {
		if (listener != null) {
			listener.onFailure();
		}
	}

	void handleSignInResult(com.google.android.gms.auth.api.signin.GoogleSignInResult result) {
		GoogleSignInAccount
				account
				= result.getSignInAccount();
		// A null account, as after a cancelled or failed sign-in, reports failure.
		if (account != null) {
			String
					snsId
					= account.getId();
			notifySuccess(snsId, account.getDisplayName(), account.getIdToken());
		}
		else {
			notifyFailure();
		}
	}

	public interface GoogleLoginCallback {

		void onStart();

		void onSuccess(String snsId, String displayName, String idToken);

		void onFailure();

	}

}
