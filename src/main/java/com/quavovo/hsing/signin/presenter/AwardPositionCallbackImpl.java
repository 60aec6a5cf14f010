/*
 * Same flow as AwardCallbackImpl, but it remembers the row and column from openAwardAt and passes
 * them to showAwardAt together with the award.
 */
package com.quavovo.hsing.signin.presenter;

import com.quavovo.hsing.mvp.model.SignInAward;
import com.quavovo.hsing.signin.contract.SignInContract;

class AwardPositionCallbackImpl implements SignInContract.AwardCallback {

    final int row;
    final int column;
    final SignInPresenterImpl presenter;

    AwardPositionCallbackImpl(SignInPresenterImpl presenter, int row, int column) {
        this.presenter = presenter;
        // row is used only for the view. The model receives just the column.
        this.row = row;
        this.column = column;
    }

    @Override
    public void onStart() {
        presenter.loading = true;
        presenter.view.showLoading();
    }

    @Override
    public void onAward(SignInAward award) {
        presenter.loading = false;
        presenter.view.hideLoading();
        presenter.view.showAwardAt(award, row, column);
    }

    @Override
    public void onFinish() {
        // A run that ends through onFinish alone still clears loading, so the presenter accepts
        // actions again.
        presenter.loading = false;
        presenter.view.hideLoading();
    }
}
