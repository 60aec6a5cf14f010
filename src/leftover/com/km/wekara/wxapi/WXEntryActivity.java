/*
 * Handles the WeChat Open SDK result for a share or invite and turns it into toasts, saved links,
 * bus events and analytics. onCreate builds an IWXAPI for AppUrls.wxId, registers it and passes
 * the launching intent to handleIntent with this activity as handler, which leads to onResp.
 * Static fields are state shared with the code that starts the request: resultAction picks the
 * handler and shareScene picks the success branch. pendingLink, pendingShareEvent and
 * shareCallback say what to save, post and notify, and onResp finishes the activity once it is
 * done.
 */
package com.km.wekara.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.SuccessToast;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ShareHelper;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ShareLinkManager;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.AppToast;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * 1 handles a share, 3 a share with isAdd true, and 2 an invite. 0 and any other value only
     * finish. Being static, it keeps its value for later callbacks until assigned again.
     */
    public static int resultAction = 1;
    public static ShareHelper shareCallback;
    /**
     * Posted on every successful share, before the scene check. This class never clears it.
     */
    public static EventBus.BusEvent pendingShareEvent;
    /**
     * 2 and 1 each select a success branch. Any other value runs only the common steps, which are
     * the event post and the success toast.
     */
    public static int shareScene;
    /**
     * Saved on success and then reset to empty, so the same link is saved at most once. An empty
     * value skips the save.
     */
    public static String pendingLink = "";

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // false turns off the SDK's signature check. The application context is used rather than
        // this activity, which finishes right after the callback.
        wxApi = WXAPIFactory.createWXAPI(HSingApplication.getInstance(), AppUrls.wxId, false);
        wxApi.registerApp(AppUrls.wxId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wxApi != null) {
            wxApi.unregisterApp();
            wxApi = null;
        }
    }

    /**
     * Requests that come from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (resultAction) {
            case 0:
                break;
            case 1:
                handleShareResult(baseResp,false);
                break;
            case 3:
                handleShareResult(baseResp,true);
                break;
            case 2:
                handleInviteResult(baseResp);
                break;
        }
        finish();
    }

    /**
     * ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED get their own strings, and every other code
     * falls back to invite_fail. The result is only shown as a toast.
     */
    private void handleInviteResult(BaseResp baseResp) {
        int stringId;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                stringId = R.string.invite_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                stringId = R.string.invite_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                stringId = R.string.invite_denied;
                break;
            default:
                stringId = R.string.invite_fail;
        }
        AppToast.showText(this, StringResolver.getInstance().resolve(stringId));
    }

    /**
     * isAdd changes only the logged event name, which gets the act_ prefix when true, and BusEvent
     * 10103 is then not posted. Denied and other failures are reported as the wechat_share_fail
     * text followed by the code, so -5 appends "-5". A cancel is not reported.
     */
    private void handleShareResult(BaseResp baseResp, boolean isAdd) {
        int stringId;
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (pendingShareEvent != null) {
                    EventBus.getDefault().post(pendingShareEvent);
                }
                // Scene 2 saves the link with code 2 and calls share(2). It is the only branch
                // that also logs the AnalyticsTracker link event.
                if(shareScene==2){
                    if (!TextUtils.isEmpty(pendingLink)) {
                        ShareLinkManager.getInstance().saveLink(pendingLink, 2);
                        pendingLink = "";
                    }
                    if (shareCallback != null) {
                        shareCallback.share(2);
                    }
                    if(isAdd){
                        ReportUtil.logFacebookEvent(this, "act_wechat");
                    }else {
                        EventBus.getDefault().post(new EventBus.BusEvent(10103));
                        ReportUtil.logFacebookEvent(this, "wechat");
                    }

                    ReportUtil.reportShare(R.string.weixin_friends);
                    AnalyticsTracker.Companion.logEvent("Successfully_share_the_link_outside_the_APP");
                }else if(shareScene==1){
                    if (!TextUtils.isEmpty(pendingLink)) {
                        ShareLinkManager.getInstance().saveLink(pendingLink, 3);
                        pendingLink = "";
                    }
                    if (shareCallback != null) {
                        shareCallback.share(3);
                    }
                    if(isAdd){
                        ReportUtil.logFacebookEvent(this, "act_wechatcircle");
                    }else {
                        EventBus.getDefault().post(new EventBus.BusEvent(10103));
                        ReportUtil.logFacebookEvent(this, "wechatcircle");
                    }
                    ReportUtil.reportShare(R.string.weixin_circle);
                }
                stringId = R.string.share_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                stringId = R.string.share_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                stringId = R.string.share_denied;
                ReportUtil.reportEventType("share_fail", StringResolver.getInstance().resolve(R.string.wechat_share_fail) + baseResp.errCode);
                break;
            default:
                stringId = R.string.share_fail;
                ReportUtil.reportEventType("share_fail", StringResolver.getInstance().resolve(R.string.wechat_share_fail) + baseResp.errCode);
        }
        // On success the toast goes on ActivityLauncher.getCurrent(), not on this activity, which
        // finishes as soon as onResp returns.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            new SuccessToast(ActivityLauncher.getCurrent(), R.drawable.toast_success, R.string.share_success).show();
        } else {
            AppToast.showText(this, StringResolver.getInstance().resolve(stringId));
        }
    }

}
