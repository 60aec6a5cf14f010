/*
 * Receives the asynchronous result of GoogleLoginHolder.silentSignIn and hands it to
 * handleSignInResult, which notifies the holder's current listener.
 */
package com.quavovo.hsing.utils.login;

import com.google.android.gms.common.api.ResultCallback;

class GoogleSignInCallback
		implements ResultCallback <com.google.android.gms.auth.api.signin.GoogleSignInResult > {

	final GoogleLoginHolder holder;

	GoogleSignInCallback(GoogleLoginHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onResult(com.google.android.gms.auth.api.signin.GoogleSignInResult result) {
		holder.handleSignInResult(result);
	}

}
