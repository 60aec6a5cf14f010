/*
 * Passes a contributes/audiences result to the fragment's user-result handler, but only when the
 * fragment's user type is 1 and the result is non-null. Any other type, including a null type,
 * drops the emission.
 */
package com.quavovo.hsing.room.live.ui;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.LiveRoomContributesAudiences;

final class ContributeAudienceTypeOneObserver implements Observer<Resource<LiveRoomContributesAudiences>> {
    ContributeAudienceTypeOneObserver(LiveContributeAudienceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Resource<LiveRoomContributesAudiences> resource) {
        // The type is read on each emission, not fixed when the observer is built.
        Integer type = LiveContributeAudienceFragment.getUserType(this.fragment);
        if (type != null && type.intValue() == 1 && resource != null) {
            LiveContributeAudienceFragment.dispatchUserResult(this.fragment, resource);
        }

    }

    final LiveContributeAudienceFragment fragment;
}
