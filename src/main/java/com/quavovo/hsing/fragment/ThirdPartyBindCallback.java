/*
 * Handles the Facebook sign-in result started from FindFBClickListener and turns it into an
 * account-linking request. On success it replaces the current dialog with a binding progress
 * dialog and stores the Facebook id, name and token on the owning fragment. It then passes them,
 * with the app's user id and token, to FacebookUtils.bindFbAsync; onStart does nothing.
 */
package com.quavovo.hsing.fragment;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.FacebookLoginHelper;
import com.quavovo.hsing.utils.FacebookUtils;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.DialogHelper;

class ThirdPartyBindCallback implements FacebookLoginHelper.LoginCallback {

    final FindFBClickListener owner;

    ThirdPartyBindCallback(FindFBClickListener listener) {
        super();
        owner = listener;
    }

    @Override
    public void onStart() {
    }

    /** The sign-in was refused or cancelled: the loading dialog goes and the page says the linking failed (as for 704). */
    @Override
    public void onFailed() {
        // Without an activity there is nothing to dismiss or toast on, so the failure passes
        // silently.
        if (owner.fragment.getActivity() != null) {
            DialogHelper.dismissCurrent();
            AppToast.showText(owner.fragment.getActivity(), StringResolver.getInstance().getString(R.string.bind_fail));
        }
    }

    @Override
    public void onSuccess(String id, String name, String permanentToken) {
        // A success is dropped when the activity is gone or finishing or the fragment is detached,
        // so no dialog opens on a closing screen and the bind call is not made.
        if (owner.fragment.getActivity() != null && !owner.fragment.getActivity().isFinishing()
                && !owner.fragment.isDetached() ) {
            DialogHelper.dismissCurrent();
            // The credentials are written to the fragment first, and the bind call below reads
            // them back from those fields.
            owner.fragment.facebookId = id;
            owner.fragment.facebookName = name;
            owner.fragment.facebookToken = permanentToken;
            DialogHelper.showDefault(owner.fragment.getActivity(), R.string.binding);
            FacebookUtils.bindFbAsync(HSingApplication.getInstance().getUserId(), HSingApplication.getInstance().getUserToken(),
                    owner.fragment.facebookId, owner.fragment.facebookToken, owner.fragment.facebookName);
        }
    }

}
