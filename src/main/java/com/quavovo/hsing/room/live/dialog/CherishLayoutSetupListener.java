/*
 * Styles the settled-state panel of a LiveCherishDialog once its views have been laid out. On the
 * first layout callback it unregisters itself and then styles two views. The settled container and
 * the tab strip each get a white solid background from BackgroundBuilder, with 10 dp radii on two
 * corners and 0 on the other two.
 */
package com.quavovo.hsing.room.live.dialog;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.SpaceTabLayout2;

final class CherishLayoutSetupListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LiveCherishDialog dialog;

    @Override
    public final void onGlobalLayout() {
        RelativeLayout tabLayout = dialog.binding.includeCherishHasSettled.spaceTabCherish;
        // Removing the listener first makes the styling run once; otherwise every later layout
        // pass would rebuild both backgrounds.
        tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // spaceTabCherish is read as a RelativeLayout above and as a SpaceTabLayout2 below, so
        // this same view gets a flat white color before the builder styles it.
        dialog.binding.includeCherishHasSettled.spaceTabCherish
            .setBackgroundColor(HSingApplication.getAppColor(R.color.white));
        ConstraintLayout settledLayout = dialog.binding.includeCherishHasSettled.clCherishHasSettled;
        BackgroundBuilder settledBuilder = BackgroundBuilder.Companion.create(settledLayout);
        settledBuilder.setSolidBackground(HSingApplication.getAppColor(R.color.white), DensityUtils.dpToPxFloat(0f));
        // The first two radii are 10 dp converted to pixels and the last two are 0;
        // setCornerRadii2 decides which corners those are.
        settledBuilder.setCornerRadii2(DensityUtils.dpToPxFloat(10f), DensityUtils.dpToPxFloat(10f),
                0f, 0f);
        SpaceTabLayout2 spaceTab = dialog.binding.includeCherishHasSettled.spaceTabCherish;
        BackgroundBuilder tabBuilder = BackgroundBuilder.Companion.create(spaceTab);
        tabBuilder.setSolidBackground(HSingApplication.getAppColor(R.color.white), DensityUtils.dpToPxFloat(0f));
        tabBuilder.setCornerRadii2(DensityUtils.dpToPxFloat(10f), DensityUtils.dpToPxFloat(10f),
                0f, 0f);
    }

    CherishLayoutSetupListener(LiveCherishDialog dialog) {
        this.dialog = dialog;
    }
}
