package com.quavovo.hsing.utils;

import android.app.Activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

import h.f.b.x;

/**
 * Acts on a share dialog choice. The branch is picked by the host's select type, not by the
 * clicked index.
 */
final class ShareOptionClickListener implements ItemSelectListener {
    final Activity activity;
    final InviteShareHelper host;

    @Override
    public final void onSelect(CustomDialog dialog, int which) {
        // Closed first, so the dialog is gone even on the offline early return.
        dialog.cancel();

        // Each share branch fills in the title here before handing shareContent to its action.
        x shareContent = new x<String>();
        shareContent.a = null;
        // Select types not listed below do nothing beyond closing the dialog.
        switch (InviteShareHelper.getSelectType(host)) {
            case 2:
                DialogHelper.show(activity, StringResolver.getInstance().getString(R.string.sharing), false);
                // When mType is 1, an MV label is used. mMode 0, 2 and any other value then pick
                // among three MV labels.
                if (InviteShareHelper.getSongItem(host).mType == 1) {
                    if (InviteShareHelper.getSongItem(host).mMode == 0) {
                        // Title is the label in 【】 followed by the song name, e.g. "【label】song
                        // name".
                        shareContent.a = "【" + StringResolver.getInstance().getString(R.string.works_share_mv) + "】" + InviteShareHelper.getSongName(host);
                        kotlinx.coroutines.e_2.a(kotlinx.coroutines.GlobalScope.INSTANCE, null, null, new ShareMvAction(this, shareContent, null), 3, null);
                    } else if (InviteShareHelper.getSongItem(host).mMode == 2) {
                        shareContent.a = "【" + StringResolver.getInstance().getString(R.string.chorus_invite_mv) + "】" + InviteShareHelper.getSongName(host);
                        kotlinx.coroutines.e_2.a(kotlinx.coroutines.GlobalScope.INSTANCE, null, null, new ShareChorusInviteMvAction(this, shareContent, null), 3, null);
                    } else {
                        shareContent.a = "【" + StringResolver.getInstance().getString(R.string.works_share_mv_chrous) + "】" + InviteShareHelper.getSongName(host);
                        kotlinx.coroutines.e_2.a(kotlinx.coroutines.GlobalScope.INSTANCE, null, null, new ShareMvChorusAction(this, shareContent, null), 3, null);
                    }
                } else {
                    shareContent.a = "【" + StringResolver.getInstance().getString(R.string.works_share) + "】" + InviteShareHelper.getSongName(host);
                    kotlinx.coroutines.e_2.a(kotlinx.coroutines.GlobalScope.INSTANCE, null, null, new ShareWorkAction(this, shareContent, null), 3, null);
                }
                break;
            case 3:
                // Types 3, 7, 8, 9 and 10 are handled entirely by the host.
                InviteShareHelper.doSendKtvInvite(host);
                break;
            case 4: {
                // Offline: nothing is sent and the callback is not invoked.
                if (!NetworkUtils.isNetworkAvailable()) {
                    AppToast.showText(HSingApplication.getContext(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                    return;
                }

                ShareHelper2.sendChorusInvite(InviteShareHelper.getSongId(host),
                        InviteShareHelper.getSongName(host),
                        InviteShareHelper.getOppositeUid(host),
                        InviteShareHelper.getSongUserNick(host),
                        InviteShareHelper.getSongUserImage(host), true,
                        InviteShareHelper.getSongItem(host).mType == 1);
                // The toast and callback follow right after the call. No result from
                // sendChorusInvite is checked.
                AppToast.showText(HSingApplication.getContext(), StringResolver.getInstance().getString(R.string.invite_success));
                InviteShareHelper.ShareCallback callback = InviteShareHelper.getCallback(host);
                // The callback is optional.
                if (callback != null) {
                    callback.onShareFinished();
                }
                break;
            }
            case 5:
                DialogHelper.show(activity, StringResolver.getInstance().getString(R.string.sharing), false);
                // Privacy variant. mType 1 again selects the MV wording.
                if (InviteShareHelper.getSongItem(host).mType == 1) {
                    shareContent.a = "【" + StringResolver.getInstance().getString(R.string.works_share_chorus_mv_privacy) + "】" + InviteShareHelper.getSongName(host);
                    kotlinx.coroutines.e_2.a(kotlinx.coroutines.GlobalScope.INSTANCE, null, null, new ShareChorusMvPrivacyAction(this, shareContent, null), 3, null);
                } else {
                    shareContent.a = "【" + StringResolver.getInstance().getString(R.string.works_share_chorus_privacy) + "】" + InviteShareHelper.getSongName(host);
                    kotlinx.coroutines.e_2.a(kotlinx.coroutines.GlobalScope.INSTANCE, null, null, new ShareChorusPrivacyAction(this, shareContent, null), 3, null);
                }
                break;
            case 6:
                DialogHelper.show(activity, StringResolver.getInstance().getString(R.string.sharing), false);
                if (InviteShareHelper.getSongItem(host).mType == 1) {
                    shareContent.a = "【" + StringResolver.getInstance().getString(R.string.works_share_mv_privacy) + "】" + InviteShareHelper.getSongName(host);
                    kotlinx.coroutines.e_2.a(kotlinx.coroutines.GlobalScope.INSTANCE, null, null, new ShareMvPrivacyAction(this, shareContent, null), 3, null);
                } else {
                    shareContent.a = "【" + StringResolver.getInstance().getString(R.string.works_share_privacy) + "】" + InviteShareHelper.getSongName(host);
                    kotlinx.coroutines.e_2.a(kotlinx.coroutines.GlobalScope.INSTANCE, null, null, new ShareWorkPrivacyAction(this, shareContent, null), 3, null);
                }
                break;
            case 7:
                InviteShareHelper.doSendClanInvite(host);
                break;
            case 8:
                InviteShareHelper.doSendWebBanner(host);
                break;
            case 9:
                InviteShareHelper.doSendGameInvite(host);
                break;
            case 10:
                InviteShareHelper.doSendLiveInvite(host);
                break;
        }
    }

    ShareOptionClickListener(InviteShareHelper host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }
}
