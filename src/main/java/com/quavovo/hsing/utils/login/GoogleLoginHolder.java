package com.quavovo.hsing.utils.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valtemex.hsing.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.api.g_2;
import com.quavovo.hsing.HSingApplication;

/**
 * Sign-in happens in two steps. signIn only marks step 1, and the connection callback d(Bundle)
 * then starts the sign-in screen with request code 101.
 */
public class GoogleLoginHolder
		implements f_2.c_2 ,f_2.b_2 {

	private final FragmentActivity activity;
	private final f_2 apiClient;
	private GoogleLoginCallback listener;
	/**
	 * 0 means idle, 1 means waiting for d(Bundle), and 2 means the screen was started. d(Bundle)
	 * acts only at 1, so another call does not start the screen twice.
	 */
	private int loginStep;

	public GoogleLoginHolder(FragmentActivity activity) {
		this.activity = activity;

		GoogleSignInOptions.a_2 builder = new GoogleSignInOptions.a_2(GoogleSignInOptions.f);
		builder.c();
		builder.d();
		// The web client id is read from string resources.
		builder.a(HSingApplication.getResString(R.string.default_web_client_id));
		builder.b();

		GoogleSignInOptions options = builder.a();
		f_2.a_2
				builder2
				= new f_2.a_2(activity);
		builder2.a(activity, this);
		builder2.a((f_2.b_2) this);

		builder2.a(
				com.google.android.gms.auth.api.a_2.g,
				options);

		apiClient = builder2.a();
	}

	public void silentSignIn(GoogleLoginCallback listener) {
		this.listener = listener;

		g_2
				<com.google.android.gms.auth.api.signin.b_2 >
				pendingResult
				= com.google.android.gms.auth.api.a_2.j.b(apiClient);

		// Both branches end in handleSignInResult: either right away, or later through
		// GoogleSignInCallback.
		if (pendingResult.b()) {
			 handleSignInResult(pendingResult.a());
		}
		else {
			pendingResult.a(new GoogleSignInCallback(this));
		}
	}

	public void signIn(GoogleLoginCallback listener) {
		this.listener = listener;

		notifyStart();

		loginStep = 1;
	}

	public void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		// Must match the 101 used in d(Bundle). Any other code throws, so callers must route only
		// that code here.
		if (requestCode != 101) {
			throw new IllegalArgumentException(
					"GoogleLoginHolder requestCode is wrong.");
		}

		com.google.android.gms.auth.api.signin.b_2
				result
				= com.google.android.gms.auth.api.a_2.j
				.a(data);
		handleSignInResult(result);
	}

	@Override
	public void d(Bundle bundle) {
		if (loginStep == 1) {
			loginStep++;

			// A failure here is only logged, so the sign-in intent is still started.
			try {
				apiClient.b();
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			// If building or starting the intent throws, the listener gets onFailure after
			// onStart.
			try {
				Intent intent = com.google.android.gms.auth.api.a_2.j
						.c(apiClient);
				activity.startActivityForResult(intent, 101);
			}
			catch (Exception e) {
				e.printStackTrace();
				notifyFailure();
			}
		}
	}

	@Override
	public void d(int i) {

	}

	@Override
	public void a(ConnectionResult connectionResult) {

	}


	/**
	 * The listener may be null. All notify helpers then do nothing.
	 */
	private void notifyStart() {
		if (listener != null) {
			listener.onStart();
		}
	}

	private void notifySuccess(
			String displayName, String snsId, String photoUrl) {
		if (listener != null) {
			listener.onSuccess(displayName, snsId, photoUrl);
		}
	}

	private void notifyFailure() {
		if (listener != null) {
			listener.onFailure();
		}
	}

	void handleSignInResult(com.google.android.gms.auth.api.signin.b_2 result) {
		GoogleSignInAccount
				account
				= result.a();
		// A null account is reported as onFailure.
		if (account != null) {
			String
					snsId
					= account.d();
			notifySuccess( account.h(), snsId,
					 account.i());
		}
		else {
			notifyFailure();
		}
	}

	public interface GoogleLoginCallback {

		void onStart();

		void onSuccess(String displayName, String snsId, String photoUrl);

		void onFailure();

	}

}
