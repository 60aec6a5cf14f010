/*
 * Delivers a list of user infos, or a failure result code.
 */
package sg.bigo.opensdk.api.callback;

import java.util.List;

import sg.bigo.opensdk.api.struct.UserInfo;

public interface OnUserInfoListNotifyCallback {
    void onNotifyUserInfoList(List<UserInfo> userInfos);

    void onFailed(int resCode);
}
