/*
 * Passes a contributes/audiences result to the fragment's contribute-result handler, but only when
 * the fragment's user type is 2 and the result is non-null. A null or different type drops the
 * emission unhandled.
 */
package com.quavovo.hsing.room.live.ui;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.LiveRoomContributesAudiences;

final class ContributeAudienceTypeTwoObserver implements Observer<Resource<LiveRoomContributesAudiences>> {
    ContributeAudienceTypeTwoObserver(LiveContributeAudienceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Resource<LiveRoomContributesAudiences> resource) {
        // The type is read again on every emission, so it decides at delivery time which handler,
        // if any, runs.
        Integer type = LiveContributeAudienceFragment.getUserType(this.fragment);
        if (type != null && type.intValue() == 2 && resource != null) {
            LiveContributeAudienceFragment.dispatchContributeResult(this.fragment, resource);
        }
    }

    final LiveContributeAudienceFragment fragment;
}
