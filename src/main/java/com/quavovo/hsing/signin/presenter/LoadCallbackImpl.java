/*
 * Connects data loading to the view. A live result clears the loading flag and is shown before the
 * indicator hides, while cached data is shown without any change to loading.
 */
package com.quavovo.hsing.signin.presenter;

import com.quavovo.hsing.mvp.model.SignInBean;
import com.quavovo.hsing.signin.contract.SignInContract;

class LoadCallbackImpl implements SignInContract.LoadCallback {

    final SignInPresenterImpl presenter;

    LoadCallbackImpl(SignInPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        presenter.loading = true;
        presenter.view.showLoading();
    }

    @Override
    public void onLoaded(SignInBean info) {
        presenter.loading = false;
        // Data is shown before hideLoading, the reverse of the order the other callbacks use.
        presenter.view.showSignInData(info);
        presenter.view.hideLoading();
    }

    @Override
    public void onCached(SignInBean info) {
        // Leaves loading and the indicator as they were.
        presenter.view.showCachedSignInData(info);
    }

    @Override
    public void onFinish() {
        presenter.loading = false;
        presenter.view.hideLoading();
    }
}
