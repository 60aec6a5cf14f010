/*
 * Actions the sign-in view can ask of its presenter: loading data, signing in and opening awards.
 */
package com.quavovo.hsing.signin.contract;

public interface SignInPresenter {

    void loadData();

    void signIn();

    void openAward();

    void openAwardAt(int row, int column);
}
