/*
 * Resolves users between uid and account name, singly or as a list, and registers or sets the
 * local user's account. Results arrive on OnUserInfoNotifyCallback or
 * OnUserInfoListNotifyCallback, whose onFailed carries a result code.
 */
package sg.bigo.opensdk.api;

import java.util.List;

import sg.bigo.opensdk.api.callback.OnUserInfoListNotifyCallback;
import sg.bigo.opensdk.api.callback.OnUserInfoNotifyCallback;
import sg.bigo.opensdk.api.struct.UserInfo;

/**
 * User accounts of the app: uid and account name, looked up locally and at the LBS.
 */
public interface IUserAccountManagerEx {
    void getUserInfoByUid(long uid, OnUserInfoNotifyCallback callback);

    void getUserInfoByUserAccount(String userAccount, OnUserInfoNotifyCallback callback);

    void getUserInfoListByUids(long uid, List<Long> userList, OnUserInfoListNotifyCallback callback);

    void queryUserInfoByAccount(String userAccount, OnUserInfoNotifyCallback callback);

    void queryUserInfoByUid(long uid, OnUserInfoNotifyCallback callback);

    void registerLocalUserAccount(String userAccount, OnUserInfoNotifyCallback callback);

    void setLocalUserInfo(UserInfo userInfo);
}
