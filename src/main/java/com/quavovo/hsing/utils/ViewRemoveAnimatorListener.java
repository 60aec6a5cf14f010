/*
 * Animator listener that takes a finished view out of the manager's container and, unless the
 * manager is released, adds it to recycledViews.
 */
package com.quavovo.hsing.utils;

import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ViewRemoveAnimatorListener extends AnimatorListenerAdapter {
    final View view;
    final SwoopGiftViewManager outer;

    ViewRemoveAnimatorListener(SwoopGiftViewManager manager, View view) {
        super();
        this.outer = manager;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animation) {
        if (this.outer.container != null) {
            this.outer.container.removeView(this.view);
        }

        if (!this.outer.released) {
            this.outer.recycledViews.add(this.view);
        }

    }

    @Override
    public void onAnimationCancel(android.animation.Animator animation) {
        // A cancelled animation only removes the view; it is not added to recycledViews.
        if (this.outer.container != null) {
            this.outer.container.removeView(this.view);
        }

    }
}
