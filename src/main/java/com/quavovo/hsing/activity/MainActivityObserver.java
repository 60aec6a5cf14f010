/*
 * Reacts to a Boolean sign-in state for MainActivity. Only an explicit false opens the sign-in
 * dialog with a ConfirmCallbackListener. True or null sets readyForUpdate and calls
 * onReadyForUpdate.
 */
package com.quavovo.hsing.activity;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.utils.SignInManager;

class MainActivityObserver implements Observer<Boolean> {
    final MainActivity activity;

    MainActivityObserver(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public void onChanged(Boolean isSignInData) {
        if(isSignInData != null && !isSignInData){
            SignInManager.getInstance().showSignInDialog(activity, new ConfirmCallbackListener(this));
        }else{
            activity.readyForUpdate = true;
            activity.onReadyForUpdate();
        }
    }
}
