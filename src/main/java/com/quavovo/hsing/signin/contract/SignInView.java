/*
 * Display operations the sign-in presenter calls: toggling the loading indicator and showing
 * loaded, cached or sign-in data and opened awards.
 */
package com.quavovo.hsing.signin.contract;

import com.quavovo.hsing.mvp.model.SignInAward;
import com.quavovo.hsing.mvp.model.SignInBean;

public interface SignInView {

    void showLoading();

    void hideLoading();

    void showSignInData(SignInBean info);

    void showCachedSignInData(SignInBean info);

    void showSignInResult(SignInBean info);

    void showAward(SignInAward award);

    /**
     * row and column are passed back unchanged from openAwardAt, so the view can place the award.
     */
    void showAwardAt(SignInAward award, int row, int column);

}
