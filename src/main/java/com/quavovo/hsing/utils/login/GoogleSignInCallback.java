package com.quavovo.hsing.utils.login;

import com.google.android.gms.common.api.l_2;

/**
 * Used by silentSignIn when the result does not come at once. It hands the result to the holder.
 */
class GoogleSignInCallback
		implements l_2 <com.google.android.gms.auth.api.signin.b_2 > {

	final GoogleLoginHolder holder;

	GoogleSignInCallback(GoogleLoginHolder holder) {
		this.holder = holder;
	}

	@Override
	public void a(com.google.android.gms.auth.api.signin.b_2 result) {
		holder.handleSignInResult(result);
	}

}
