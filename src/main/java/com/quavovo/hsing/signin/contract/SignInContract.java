/*
 * Model side of the sign-in feature: three asynchronous operations, each reporting through its own
 * callback interface with onStart, a result method and onFinish. The callback classes in the
 * presenter package implement these interfaces to drive the view.
 */
package com.quavovo.hsing.signin.contract;

import com.quavovo.hsing.mvp.model.SignInAward;
import com.quavovo.hsing.mvp.model.SignInBean;

public interface SignInContract {
    void loadSignInData(LoadCallback callback);

    void performSignIn(SignInCallback callback);

    /**
     * column selects the award. SignInPresenterImpl passes 0 from openAward, and the caller's
     * column from openAwardAt.
     */
    void performOpenAward(int column, AwardCallback callback);

    interface LoadCallback {

        void onStart();

        void onLoaded(SignInBean info);

        /**
         * The presenter shows cached data without changing its loading state.
         */
        void onCached(SignInBean info);

        void onFinish();
    }

    interface SignInCallback {

        void onStart();

        void onSignIn(SignInBean info);

        void onFinish();
    }

    interface AwardCallback {

        void onStart();

        void onAward(SignInAward award);

        void onFinish();
    }

    interface MessageCallback {

        void onStart();

        void onMessage(String message);

        void onFinish();
    }
}
