/*
 * Observer for a Resource holding a Boolean that shows the cover-auditing toast in the live
 * fragment's activity when the data is exactly true.
 */
package com.quavovo.hsing.room.live.controller;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.R;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.views.AppToast;

import java.util.Objects;

public final class CoverAuditObserver<T> implements Observer<T> {
    final StartLiveController fragment;

    @Override
    public final void onChanged(T t) {
        // Objects.equals makes null or false data show nothing; requireActivity throws if the
        // fragment is no longer attached.
        if (Objects.equals((Boolean) ((Resource) t).data, Boolean.valueOf(true))) {
            AppToast.showTextRes(this.fragment.getLiveFragment().requireActivity(), R.string.cover_auditing_tip);
        }
    }

    public CoverAuditObserver(StartLiveController startLiveController) {
        this.fragment = startLiveController;
    }
}
