/*
 * Implements the sign-in contract by handing each request and its callback straight to the
 * SignInManager singleton; loadShareKey, which is not part of the contract, forwards to
 * inviteFriends.
 */
package com.quavovo.hsing.mvp.model;

import com.quavovo.hsing.signin.contract.SignInContract;
import com.quavovo.hsing.utils.SignInManager;

public class SignInModel implements SignInContract {

    @Override
    public void loadSignInData(LoadCallback callback) {
        SignInManager.getInstance().getSignInTask(callback);
    }

    @Override
    public void performSignIn(SignInCallback callback) {
        SignInManager.getInstance().signIn(callback);
    }

    @Override
    public void performOpenAward(int day, AwardCallback callback) {
        SignInManager.getInstance().openAward(day, callback);
    }

    public void loadShareKey(MessageCallback callback) {
        SignInManager.getInstance().inviteFriends(callback);
    }
}
