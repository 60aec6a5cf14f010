/*
 * Receives the result of a Facebook share started from FindFBFragment and tells the user how it
 * went with a toast: a success message on completion, a failure message on error, and nothing at
 * all when the user cancels.
 */
package com.quavovo.hsing.fragment;

import com.valtemex.hsing.R;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.AppToast;

class InviteFbCallback implements FacebookCallback<Sharer.Result>
{
    final FindFBFragment fragment;
    InviteFbCallback(FindFBFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Sharer.Result result)
    {
        String msg = ResourceHelper.getInstance().getString(R.string.invite_success);
        // The toast uses whatever activity the fragment is attached to at the moment the result
        // arrives.
        AppToast.showText(fragment.getActivity(), msg);
    }

    @Override
    public void onCancel()
    {

    }

    @Override
    public void onError(FacebookException exception)
    {
        String msg = ResourceHelper.getInstance().getString(R.string.invite_fail);
        AppToast.showText(fragment.getActivity(), msg);
    }
}
