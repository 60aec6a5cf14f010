/*
 * Handles the choice made in an invite or share dialog for InviteShareHelper, branching on the
 * helper's selected share type. Types 2, 5 and 6 show a "sharing" progress dialog, build a title
 * from a bracketed label plus the song name, and queue a share action class matching the song's
 * type (and mode, for type 2) as a short background task. Types 3, 7, 8, 9 and 10 call the
 * helper's send methods, and type 4 sends a chorus invite directly. The dialog is always cancelled
 * first, and any other type does nothing more.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.background.ThreadManager;

import android.app.Activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

import kotlin.jvm.internal.Ref;

final class ShareOptionClickListener implements ItemSelectListener {
    /**
     * The activity is used only as the owner of the progress dialog; host supplies the song data
     * and the send methods.
     */
    final Activity activity;
    final InviteShareHelper host;

    @Override
    public final void onSelect(CustomDialog dialog, int which) {
        // Cancelled before the switch, so it closes even when type 4 stops for lack of network or
        // the type is not listed.
        dialog.cancel();

        // A Kotlin ObjectRef holds the title so the lambdas can capture it; each branch sets it
        // before queuing its action, so the background task reads the final text.
        Ref.ObjectRef shareContent = new Ref.ObjectRef<String>();
        shareContent.element = null;
        switch (host.getSelectType()) {
            case 2:
                DialogHelper.show(activity, StringResolver.getInstance().getString(R.string.sharing), false);
                // For mType 1, mMode chooses the label: 0 uses works_share_mv, 2 uses
                // chorus_invite_mv, and any other value uses works_share_mv_chrous; any other
                // mType uses works_share. For example, mType 1 and mMode 2 with song "Song" give
                // 【chorus_invite_mv text】Song.
                if (host.getSongItem().mType == 1) {
                    if (host.getSongItem().mMode == 0) {
                        shareContent.element = "【" + StringResolver.getInstance().getString(R.string.works_share_mv) + "】" + host.getSongName();
                        // executeShort runs the action off the click thread; the action gets this
                        // listener and the title holder.
                        ThreadManager.getInstance().executeShort(() -> new ShareToFriendsAction61(this, shareContent).invoke());
                    } else if (host.getSongItem().mMode == 2) {
                        shareContent.element = "【" + StringResolver.getInstance().getString(R.string.chorus_invite_mv) + "】" + host.getSongName();
                        ThreadManager.getInstance().executeShort(() -> new ShareToFriendsAction57(this, shareContent).invoke());
                    } else {
                        shareContent.element = "【" + StringResolver.getInstance().getString(R.string.works_share_mv_chrous) + "】" + host.getSongName();
                        ThreadManager.getInstance().executeShort(() -> new ShareToFriendsAction60(this, shareContent).invoke());
                    }
                } else {
                    shareContent.element = "【" + StringResolver.getInstance().getString(R.string.works_share) + "】" + host.getSongName();
                    ThreadManager.getInstance().executeShort(() -> new ShareToFriendsAction40(this, shareContent).invoke());
                }
                break;
            case 3:
                host.sendKtvInvite();
                break;
            case 4: {
                // Only this type checks the network; with no network it shows a toast and returns
                // without sending or calling the share callback.
                if (!NetworkUtils.isNetworkAvailable()) {
                    AppToast.showText(HSingApplication.getContext(), StringResolver.getInstance().getString(R.string.net_is_invalid_tip));
                    return;
                }

                // The last argument is true only when the song's mType is 1.
                SocialShareHelper.sendChorusInvite(host.getSongId(),
                        host.getSongName(),
                        host.getOppositeUid(),
                        host.getSongUserNick(),
                        host.getSongUserImage(), true,
                        host.getSongItem().mType == 1);
                // The success toast and onShareFinished follow right after sendChorusInvite, which
                // returns nothing to check.
                AppToast.showText(HSingApplication.getContext(), StringResolver.getInstance().getString(R.string.invite_success));
                InviteShareHelper.ShareCallback callback = host.getCallback();
                if (callback != null) {
                    callback.onShareFinished();
                }
                break;
            }
            case 5:
                DialogHelper.show(activity, StringResolver.getInstance().getString(R.string.sharing), false);
                // Types 5 and 6 choose the privacy label from mType alone; mMode is not used.
                if (host.getSongItem().mType == 1) {
                    shareContent.element = "【" + StringResolver.getInstance().getString(R.string.works_share_chorus_mv_privacy) + "】" + host.getSongName();
                    ThreadManager.getInstance().executeShort(() -> new ShareToFriendsAction58(this, shareContent).invoke());
                } else {
                    shareContent.element = "【" + StringResolver.getInstance().getString(R.string.works_share_chorus_privacy) + "】" + host.getSongName();
                    ThreadManager.getInstance().executeShort(() -> new ShareToFriendsAction52(this, shareContent).invoke());
                }
                break;
            case 6:
                DialogHelper.show(activity, StringResolver.getInstance().getString(R.string.sharing), false);
                if (host.getSongItem().mType == 1) {
                    shareContent.element = "【" + StringResolver.getInstance().getString(R.string.works_share_mv_privacy) + "】" + host.getSongName();
                    ThreadManager.getInstance().executeShort(() -> new ShareToFriendsAction59(this, shareContent).invoke());
                } else {
                    shareContent.element = "【" + StringResolver.getInstance().getString(R.string.works_share_privacy) + "】" + host.getSongName();
                    ThreadManager.getInstance().executeShort(() -> new ShareToFriendsAction51(this, shareContent).invoke());
                }
                break;
            case 7:
                host.sendClanInvite();
                break;
            case 8:
                host.sendWebBanner();
                break;
            case 9:
                host.sendGameInvite();
                break;
            case 10:
                host.sendLiveInvite();
                break;
        }
    }

    ShareOptionClickListener(InviteShareHelper host, Activity activity) {
        this.host = host;
        this.activity = activity;
    }
}
