/*
 * Connects openAward's model callback to the view. onStart raises the presenter's loading flag and
 * shows the indicator, onAward clears both and shows the award, and onFinish clears them as well.
 */
package com.quavovo.hsing.signin.presenter;

import com.quavovo.hsing.mvp.model.SignInAward;
import com.quavovo.hsing.signin.contract.SignInContract;

class AwardCallbackImpl implements SignInContract.AwardCallback {

    final SignInPresenterImpl presenter;

    AwardCallbackImpl(SignInPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onStart() {
        // While loading is set, SignInPresenterImpl ignores new actions, until onAward or onFinish
        // clears it.
        presenter.loading = true;
        presenter.view.showLoading();
    }

    @Override
    public void onAward(SignInAward award) {
        presenter.loading = false;
        presenter.view.hideLoading();
        presenter.view.showAward(award);
    }

    @Override
    public void onFinish() {
        presenter.loading = false;
        presenter.view.hideLoading();
    }
}
