/*
 * Runnable that starts on the owner's view the animation
 * EnterBayWindowView.getMiddleToStartAnimation builds for that same view.
 */
package com.quavovo.hsing.views;

final class EnterBayStartTask implements Runnable {
    final EnterBayWindowAnimListener owner;

    @Override
    public final void run() {
        owner.view.startAnimation(EnterBayWindowView.getMiddleToStartAnimation(owner.view));
    }

    EnterBayStartTask(EnterBayWindowAnimListener owner) {
        this.owner = owner;
    }
}
