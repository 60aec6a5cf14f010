/*
 * Presenter for sign-in that forwards each view action to its own SignInModel, together with a
 * callback object that updates the view. The package-visible loading flag is shared with those
 * callbacks: they set it on start and clear it on a result or on finish, and every action returns
 * at once while it is set.
 */
package com.quavovo.hsing.signin.presenter;

import com.quavovo.hsing.mvp.model.SignInModel;
import com.quavovo.hsing.signin.contract.SignInContract;
import com.quavovo.hsing.signin.contract.SignInPresenter;
import com.quavovo.hsing.signin.contract.SignInView;

public class SignInPresenterImpl implements SignInPresenter {

    final SignInView view;
    private final SignInContract model;

    /**
     * A call that arrives while loading is set is dropped, not queued.
     */
    boolean loading;

    private SignInPresenterImpl(SignInView view) {
        this.view = view;
        model = new SignInModel();
    }

    /**
     * The constructor is private and always builds its own SignInModel, so this factory is the
     * only way to get an instance.
     */
    public static SignInPresenter create(SignInView view) {
        return new SignInPresenterImpl(view);
    }

    @Override
    public void loadData() {
        if (loading) {
            return;
        }

        model.loadSignInData(new LoadCallbackImpl(this));
    }

    @Override
    public void signIn() {
        if (loading) {
            return;
        }

        model.performSignIn(new SignInCallbackImpl(this));
    }

    @Override
    public void openAward() {
        if (loading) {
            return;
        }

        // Always asks for column 0 and uses the callback that calls showAward without a position.
        model.performOpenAward(0, new AwardCallbackImpl(this));
    }

    @Override
    public void openAwardAt(int row, int column) {
        if (loading) {
            return;
        }

        model.performOpenAward(column, new AwardPositionCallbackImpl(this, row, column));
    }
}
