/*
 * Refreshes the guard-star avatar in the top bar. A non-null star with a nonzero guard type shows
 * its knight info; otherwise a default guard-star image is set. Both branches then call
 * showGuardFrame.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.valtemex.hsing.R;
import com.quavovo.hsing.room.live.bean.GuardStar;
import com.quavovo.hsing.views.HeadPortraitView;

final class GuardStarObserver implements Observer<GuardStar> {
    final LiveTopView topView;

    @Override
    public final void onChanged(GuardStar it) {
        HeadPortraitView guardStarView;
        // A guard type of 0 is treated like a null star. The view getter is re-read and
        // null-checked before each call.
        if (it != null && it.getGuard_type() != 0) {
            guardStarView = this.topView.getGuardStarView();
            if (guardStarView != null) {
                guardStarView.setUser(it.getKnight_info());
            }

            guardStarView = this.topView.getGuardStarView();
            if (guardStarView != null) {
                guardStarView.showGuardFrame();
            }
        } else {
            guardStarView = this.topView.getGuardStarView();
            if (guardStarView != null) {
                guardStarView.setHeadResource(R.drawable.ic_guard_star_default);
            }

            guardStarView = this.topView.getGuardStarView();
            if (guardStarView != null) {
                guardStarView.showGuardFrame();
            }
        }

    }

    GuardStarObserver(LiveTopView view) {
        this.topView = view;
    }
}
