/*
 * Keeps a cache of uid and user-account pairs and answers lookups and local-account registration
 * from that cache, or else with an asynchronous request sent through the context's LBS channel.
 * Successful server replies go through checkAndAddUserInfo, which evicts any cached entry that
 * shares the uid or the account, stores the new pair and also makes it the local user info.
 * Lookups by account or uid return a cached entry only when both halves are known. Otherwise the
 * result reaches the caller later through the callback. Registration also reports a statistics
 * event on every outcome.
 */
package sg.bigo.opensdk.api.impl;

import android.text.TextUtils;

import com.ralbevan.mobile.audio.BuildConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lib.device.id.DeviceIdUtil;
import sg.bigo.opensdk.api.IUserAccountManagerEx;
import sg.bigo.opensdk.api.callback.OnUserInfoListNotifyCallback;
import sg.bigo.opensdk.api.callback.OnUserInfoNotifyCallback;
import sg.bigo.opensdk.api.struct.AppConfig;
import sg.bigo.opensdk.api.struct.UserInfo;
import sg.bigo.opensdk.lbs.channel.LbsRequest;
import sg.bigo.opensdk.lbs.proto.GetUserInfoByUidRes;
import sg.bigo.opensdk.lbs.proto.GetUserInfoByUserAccountReq;
import sg.bigo.opensdk.lbs.proto.GetUserInfoByUserAccountRes;
import sg.bigo.opensdk.lbs.proto.GetUserListInfoReq;
import sg.bigo.opensdk.lbs.proto.GetUserListInfoRes;
import sg.bigo.opensdk.lbs.proto.GetUserInfoByUid;
import sg.bigo.opensdk.lbs.proto.RegisterLocalUserAccountReq;
import sg.bigo.opensdk.lbs.proto.RegisterLocalUserAccountRes;
import sg.bigo.opensdk.stat.event.UserEvent;
import sg.bigo.opensdk.utils.CommonUtils;
import sg.bigo.opensdk.utils.Log;

public class UserAccountManager implements IUserAccountManagerEx {
    private static final String TAG = Constants.getLogTag(UserAccountManager.class);

    private AVContext mAVContext;
    /**
     * Starts as uid 0 with an empty account and is replaced by setLocalUserInfo, which
     * checkAndAddUserInfo calls after every successful server reply, lookups included.
     */
    private UserInfo mUserInfo = new UserInfo(0, "");
    /**
     * Every read and write of this set synchronizes on the set itself.
     */
    private final Set<UserInfo> mUserInfos = new HashSet<>();

    private AppConfig mAppConfig = new AppConfig();

    UserAccountManager(AVContext avContext) {
        mAVContext = avContext;
    }

    /**
     * Keeps at most one entry per uid and per account. Example: with (5,"a") and (7,"b") cached,
     * adding (5,"b") removes both, because one matches the uid and the other the account, leaving
     * only (5,"b"). Matches are gathered into infoList first so the set is not modified while it
     * is being iterated.
     */
    private void checkAndAddUserInfo(UserInfo userInfo) {
        long uid = userInfo.uid;
        String userAccount = userInfo.userAccount;
        synchronized (mUserInfos) {
            List<UserInfo> infoList = new ArrayList<>();
            for (UserInfo info : mUserInfos) {
                long tmpUid = info.uid;
                String tmpUserAccount = info.userAccount;
                if (tmpUid == uid || TextUtils.equals(tmpUserAccount, userAccount)) {
                    infoList.add(info);
                }
            }
            mUserInfos.removeAll(infoList);
            mUserInfos.add(userInfo);
        }
        setLocalUserInfo(userInfo);
    }

    /**
     * Uid 0 is never looked up, and an entry only counts if its account is non-empty, so
     * half-known pairs fall through to a server query.
     */
    private UserInfo findUseInfoByUid(long uid) {
        if (uid == 0) {
            return null;
        }
        synchronized (mUserInfos) {
            for (UserInfo info : mUserInfos) {
                if (info.uid == uid && !TextUtils.isEmpty(info.userAccount)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * An empty or null account is never looked up, and an entry only counts if its uid is
     * non-zero.
     */
    private UserInfo findUseInfoByUserAccount(String userAccount) {
        if (TextUtils.isEmpty(userAccount)) {
            return null;
        }
        synchronized (mUserInfos) {
            for (UserInfo info : mUserInfos) {
                if (TextUtils.equals(info.userAccount, userAccount) && info.uid != 0) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * On success the reply is cached before the callback fires. On failure the server's resCode is
     * passed through unchanged.
     */
    private void queryUserInfoFormServer(String userAccount, final OnUserInfoNotifyCallback callback) {
        GetUserInfoByUserAccountReq req = new GetUserInfoByUserAccountReq();
        req.appId = mAVContext.getDeveloperInfo().getAppIdStr();
        req.userAccount = userAccount;
        Log.i(TAG, "queryUserInfoFormServer: req " + req.toString());
        mAVContext.getLbs().send(req, new LbsRequest<GetUserInfoByUserAccountRes>() {
            @Override
            protected void onRes(GetUserInfoByUserAccountRes res) {
                Log.i(TAG, "queryUserInfoFormServer$onNotifyUserInfo: " + res.toString());
                if (res.isSuccess()) {
                    UserInfo userInfo = new UserInfo(res.uid, res.userAccount);
                    checkAndAddUserInfo(userInfo);
                    callback.onNotifyUserInfo(userInfo);
                } else {
                    Log.e(TAG, "queryUserInfoFormServer$onFailed: " + res.toString());
                    callback.onFailed(res.resCode);
                }
            }
        });
    }

    /**
     * Sends the account with device id and build number. The elapsed time is measured from just
     * before the send until the reply arrives.
     */
    private void registerLocalUserAccountToServer(String userAccount, final OnUserInfoNotifyCallback callback) {
        RegisterLocalUserAccountReq req = new RegisterLocalUserAccountReq();
        req.appId = mAVContext.getDeveloperInfo().getAppIdStr();
        req.userAccount = userAccount;
        req.deviceId = DeviceIdUtil.getDeviceId();
        req.sdkVersion = BuildConfig.getBuildNumber();
        Log.i(TAG, "registerLocalUserAccountToServer: " + req.toString());
        final long regStartTs = CommonUtils.currentTimeMillis();
        mAVContext.getLbs().send(req, new LbsRequest<RegisterLocalUserAccountRes>() {
            @Override
            protected void onRes(RegisterLocalUserAccountRes res) {
                Log.i(TAG, "registerLocalUserAccountToServer$onNotifyUserInfo " + res.toString());
                UserInfo userInfo;
                // Milliseconds are narrowed to int for the statistics event.
                int regElapsedTime = (int) (CommonUtils.currentTimeMillis() - regStartTs);
                if (res.isSuccess()) {
                    userInfo = new UserInfo(res.uid, res.userAccount);
                    checkAndAddUserInfo(userInfo);
                    callback.onNotifyUserInfo(userInfo);
                } else {
                    Log.e(TAG, "registerLocalUserAccountToServer$onFailed " + res.toString());
                    // On failure no uid is known, so a uid-0 record is built only to describe the
                    // statistics event. Nothing is cached.
                    userInfo = new UserInfo(0, userAccount);
                    callback.onFailed(res.resCode);
                }
                // Reported after the callback on both branches, with the server resCode and the
                // measured elapsed time.
                mAVContext.getStatisticsManager().notifyEvent(UserEvent.FACTORY.createResultEvent(res.resCode, userInfo, regElapsedTime, false));
            }
        });
    }

    @Override
    public void getUserInfoByUid(long uid, OnUserInfoNotifyCallback callback) {
        queryUserInfoByUid(uid, callback);
    }

    @Override
    public void getUserInfoByUserAccount(String userAccount, OnUserInfoNotifyCallback callback) {
        queryUserInfoByAccount(userAccount, callback);
    }

    /**
     * Bypasses the cache in both directions: nothing is looked up locally and the returned list is
     * not stored. A null userList adds no uids to the request.
     */
    @Override
    public void getUserInfoListByUids(long uid, List<Long> userList, final OnUserInfoListNotifyCallback callback) {
        GetUserListInfoReq req = new GetUserListInfoReq();
        req.uid = uid;
        if (userList != null) {
            req.uidList.addAll(userList);
        }
        req.appId = mAVContext.getDeveloperInfo().getAppIdStr();
        mAVContext.getLbs().send(req, new LbsRequest<GetUserListInfoRes>() {
            @Override
            protected void onRes(GetUserListInfoRes res) {
                if (res.isSuccess()) {
                    callback.onNotifyUserInfoList(res.userList);
                } else{
                    callback.onFailed(res.resCode);
                }
            }
        });
    }

    @Override
    public void queryUserInfoByAccount(String userAccount, OnUserInfoNotifyCallback callback) {
        // Rejecting a null callback up front means both the cache-hit path and the server path can
        // call it without checks.
        if (callback == null) {
            throw new IllegalArgumentException("queryUserInfoByAccount OnUserInfoNotifyCallback should not null");
        }
        UserInfo userInfo = findUseInfoByUserAccount(userAccount);
        if (userInfo != null) {
            Log.e(TAG, "queryUserInfoByAccount: is already registered userAccount "+userAccount + " callback "+callback);
            // A cache hit answers synchronously on the caller's thread and sends no request.
            callback.onNotifyUserInfo(userInfo);
            return;
        }
        queryUserInfoFormServer(userAccount, callback);
    }

    @Override
    public void queryUserInfoByUid(long uid, OnUserInfoNotifyCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("queryUserInfoByUid OnUserInfoNotifyCallback should not null");
        }
        UserInfo userInfo = findUseInfoByUid(uid);
        if (userInfo != null) {
            Log.i(TAG, "queryUserInfoByUid: is already registered uid "+uid + " callback "+callback);
            callback.onNotifyUserInfo(userInfo);
            return;
        }
        queryUserInfoFormServer(uid, callback);
    }

    @Override
    public void registerLocalUserAccount(String userAccount, final OnUserInfoNotifyCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("registerLocalUserAccount OnUserInfoNotifyCallback should not null");
        }
        // An account already cached with a uid counts as registered. The callback fires at once,
        // and a success event with code 200, zero elapsed time and a true flag is reported instead
        // of contacting the server.
        UserInfo userInfo = findUseInfoByUserAccount(userAccount);
        if (userInfo != null) {
            Log.e(TAG, "registerLocalUserAccount: is already registered userAccount "+userAccount + " callback "+callback);
            callback.onNotifyUserInfo(userInfo);
            mAVContext.getStatisticsManager().notifyEvent(UserEvent.FACTORY.createResultEvent(200, userInfo, 0, true));
            return;
        }
        registerLocalUserAccountToServer(userAccount, callback);
    }

    @Override
    public void setLocalUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Lookup by uid. Unlike the account overload, a failure reports a fixed -2 rather than the
     * server's resCode.
     */
    private void queryUserInfoFormServer(long uid, final OnUserInfoNotifyCallback callback) {
        GetUserInfoByUid req = new GetUserInfoByUid();
        req.uid = uid;
        req.appId = mAVContext.getDeveloperInfo().getAppIdStr();
        Log.i(TAG, "queryUserInfoFormServer: req " + req.toString());
        mAVContext.getLbs().send(req, new LbsRequest<GetUserInfoByUidRes>() {
            @Override
            public void onRes(GetUserInfoByUidRes res) {
                Log.i(TAG, "queryUserInfoFormServer$onNotifyUserInfo: " + res.toString());
                if (res.isSuccess()) {
                    UserInfo userInfo = new UserInfo(res.uid, res.userAccount);
                    checkAndAddUserInfo(userInfo);
                    callback.onNotifyUserInfo(userInfo);
                } else {
                    Log.e(TAG, "queryUserInfoFormServer$onFailed: " + res.toString());
                    callback.onFailed(-2);
                }
            }

        });
    }
}
