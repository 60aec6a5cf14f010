/*
 * Connects the sign-in action to the view. It raises the presenter's loading flag and indicator on
 * start, and clears them on a result or on finish, showing the sign-in result in the first case.
 */
package com.quavovo.hsing.signin.presenter;

import com.quavovo.hsing.mvp.model.SignInBean;
import com.quavovo.hsing.signin.contract.SignInContract;

class SignInCallbackImpl implements SignInContract.SignInCallback {

    final SignInPresenterImpl presenter;

    SignInCallbackImpl(SignInPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        presenter.loading = true;
        presenter.view.showLoading();
    }

    @Override
    public void onSignIn(SignInBean info) {
        presenter.loading = false;
        presenter.view.hideLoading();
        // The indicator is hidden before the result is shown.
        presenter.view.showSignInResult(info);
    }

    @Override
    public void onFinish() {
        presenter.loading = false;
        presenter.view.hideLoading();
    }
}
