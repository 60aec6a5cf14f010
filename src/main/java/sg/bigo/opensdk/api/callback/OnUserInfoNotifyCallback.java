/*
 * Delivers one user's info, or the result code of a failure.
 */
package sg.bigo.opensdk.api.callback;

import sg.bigo.opensdk.api.struct.UserInfo;

public interface OnUserInfoNotifyCallback {
    void onNotifyUserInfo(UserInfo userInfo);

    void onFailed(int resCode);
}
