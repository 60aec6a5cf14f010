/*
 * Each run shows the next red envelope. It flips which of the two message views is active,
 * advances currentIndex with wraparound, and binds the envelope into the now-active view. It then
 * slides both views up by margin over 300 ms and schedules rotateRunnable on the view's handler
 * 3000 ms later. The envelope list must not be empty.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.quavovo.hsing.model.RoomRedEnvelope;

class RedEnvelopeSwitcher implements Runnable {
    final RedEnvelopeMessageScrollView scrollView;

    RedEnvelopeSwitcher(RedEnvelopeMessageScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        RedEnvelopeMessageScrollView view = this.scrollView;
        view.firstActive = !this.scrollView.firstActive;
        view = this.scrollView;
        ++view.currentIndex;
        // Wraparound example: with three envelopes, index 2 becomes 3, which equals the size, so
        // it resets to 0.
        if(this.scrollView.currentIndex == this.scrollView.envelopes.size()) {
            this.scrollView.currentIndex = 0;
        }

        RoomRedEnvelope envelope = this.scrollView.envelopes.get(this.scrollView.currentIndex);
        if(this.scrollView.firstActive) {
            // The second argument is true only when more than one envelope exists.
            this.scrollView.firstMessage.bind(envelope, this.scrollView.envelopes.size() > 1);
        } else {
            this.scrollView.secondMessage.bind(envelope, this.scrollView.envelopes.size() > 1);
        }

        // The active view rises from margin to 0 while the other rises from 0 to -margin, so the
        // new message pushes the old one out the top.
        float firstFrom = this.scrollView.firstActive?(float)this.scrollView.margin:0.0F;
        float firstTo = this.scrollView.firstActive?0.0F:(float)(-this.scrollView.margin);
        ObjectAnimator firstAnim = ObjectAnimator.ofFloat(this.scrollView.firstMessage, "translationY", new float[]{firstFrom, firstTo});
        firstAnim.setDuration(300L);
        float secondFrom = this.scrollView.firstActive?0.0F:(float)this.scrollView.margin;
        float secondTo = this.scrollView.firstActive?(float)(-this.scrollView.margin):0.0F;
        ObjectAnimator secondAnim = ObjectAnimator.ofFloat(this.scrollView.secondMessage, "translationY", new float[]{secondFrom, secondTo});
        secondAnim.setDuration(300L);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300L);
        set.playTogether(new Animator[]{firstAnim, secondAnim});
        set.addListener(this.scrollView.animatorListener);
        set.start();
        this.scrollView.handler.postDelayed(this.scrollView.rotateRunnable, 3000L);
    }
}
