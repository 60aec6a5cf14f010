/*
 * Ties Facebook login results to AccountLoginActivity. onStart shows the loading dialog. onFailed
 * hides it, toasts a localized failure message and reports event 100238. onSuccess hands the user
 * id and access token to SessionUtils.startLogin as login type 3, then reports event 100237.
 */
package com.quavovo.hsing.activity;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.FacebookLoginHelper;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SessionUtils;
import com.quavovo.hsing.utils.StringResolver;

class FacebookLoginListener implements FacebookLoginHelper.LoginCallback {

  final AccountLoginActivity activity;

  FacebookLoginListener(AccountLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(String userId, String nick, String accessToken) {
    // A success that arrives after the activity began finishing is dropped: no login starts and no
    // event is reported.
    if (activity.isFinishing()) {
      return;
    }
    SessionUtils.startLogin(activity, activity, 3, userId, accessToken);
    ReportUtil.reportEventLater(100237);
  }

  @Override
  public void onStart() {
    activity.showDefaultLoading();
  }

  @Override
  public void onFailed() {
    activity.dismissLoadingDialog();
    Toast.makeText(activity, StringResolver.getInstance().getString(R.string.login_failed_by_facebook), Toast.LENGTH_SHORT).show();
    ReportUtil.reportEventLater(100238);
  }
}
