/*
 * Receives the result of a Facebook share started by SocialShareHelper. On success it shows a
 * toast, marks an in-app share event as shared, notifies the helper's listener and logs analytics,
 * with the events chosen by whether the share started inside the app. On error it shows a failure
 * toast and reports the error text. Cancel does nothing.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.quavovo.hsing.dialog.SuccessToast;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.views.AppToast;

class ShareCallback implements FacebookCallback<Sharer.Result> {

    final Activity activity;
    final SocialShareHelper shareHelper;

    ShareCallback(SocialShareHelper helper, Activity activity) {
        this.shareHelper = helper;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        // The toast uses the helper's activity; this class's own activity field is used only for
        // Facebook event logging.
        SuccessToast successToast = new SuccessToast(shareHelper.activity, R.drawable.toast_success, R.string.share_success);
        successToast.show();
        // The event is marked only when it has an id and the share started in the app; 1 is passed
        // as given.
        if (!TextUtils.isEmpty(shareHelper.eventId) && shareHelper.fromInApp) {
            ShareLinkManager.getInstance().markShared(shareHelper.eventId, 1);
        }

        if (shareHelper.listener != null) {
            shareHelper.listener.onShareSuccess(1);
        }

        // In-app shares log "act_fb". Other shares also post BusEvent 10103 and log "fb".
        if (shareHelper.fromInApp) {
            ReportUtil.logFacebookEvent(activity, "act_fb");
        } else {
            EventBus.getDefault().post(new EventBus.BusEvent(10103));
            ReportUtil.logFacebookEvent(activity, "fb");
        }

        ReportUtil.reportShare(R.string.FB_friend);

        AnalyticsTracker.Companion.logEvent("Successfully_share_the_link_outside_the_APP");
        // The helper's own event, if one is set, is posted last.
        if (shareHelper.shareEvent != null) {
            EventBus.getDefault().post(shareHelper.shareEvent);
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException e) {
        AppToast.showText(shareHelper.activity, ResourceHelper.getInstance().getString(R.string.share_fail));
        // A null exception is reported as empty text after the colon.
        String error = (e != null) ? e.toString() : "";
        ReportUtil.reportEventType("share_fail",
                ResourceHelper.getInstance().getString(R.string.share_fail) + ":" +error);

    }
}
