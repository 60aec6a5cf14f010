/*
 * Steps a frame animation on a view's background. Each run takes the next frame resource from the
 * shared FrameAnimator, reposts itself after frameDuration, and paints the frame. The frame is
 * painted as a freshly decoded bitmap while the animator holds a bitmap, or as a plain resource
 * background otherwise. When playing is off, the view is gone or the frame is 0, it clears paused,
 * calls the end listener and hides the view if running is set.
 */
package com.quavovo.hsing.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

class BackgroundUpdater implements Runnable {
    final AnimationFactory.FrameAnimator holder;

    BackgroundUpdater(AnimationFactory.FrameAnimator holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The view is held weakly, so it may already be collected; a null view ends the animation
        // like a finished one.
        View v = this.holder.viewRef.get();
        int animFrame = this.holder.nextFrame();
        // A frame id of 0 means there are no more frames and leads to the end branch.
        if (this.holder.playing && v != null && animFrame != 0) {
            this.holder.paused = true;
            // The next step is scheduled before drawing, so a failed decode or a hidden view does
            // not stop the timing.
            this.holder.handler.postDelayed(this, (long)this.holder.frameDuration);
            // Hidden views keep stepping frames but skip the background change.
            if (v.isShown()) {
                if (this.holder.bitmap != null) {
                    Bitmap b = null;

                    try {
                        b = BitmapFactory.decodeResource(v.getResources(), animFrame, this.holder.decodeOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (b != null) {
                        v.setBackground(new BitmapDrawable(v.getResources(), b));
                    } else {
                        // When decoding yields no bitmap, the frame is shown as a resource and the
                        // animator's bitmap is dropped, so later frames take the plain resource
                        // path.
                        v.setBackgroundResource(animFrame);
                        this.holder.bitmap.recycle();
                        this.holder.bitmap = null;
                    }
                } else {
                    v.setBackgroundResource(animFrame);
                }
            }

        } else {
            this.holder.paused = false;
            if (this.holder.listener != null) {
                this.holder.listener.onFrameAnimationEnd();
            }

            if (this.holder.running && v != null) {
                v.setVisibility(View.GONE);
            }

        }
    }
}
