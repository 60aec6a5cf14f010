/*
 * Tears down a LiveShowLayout when an animation on it ends. It hides the layout and its video view
 * and removes the camera layout if a camera view exists. It then gives up the user's own mic
 * through KMicJNI, drops the background and recycles the bitmap.
 */
package com.quavovo.hsing.views;

import JNI.pack.KMicJNI;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;

class LiveShowAnimationListener implements Animation.AnimationListener {
    final LiveShowLayout layout;

    LiveShowAnimationListener(LiveShowLayout this_) {
        layout = this_;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.setVisibility(View.GONE);
        layout.videoView.setVisibility(View.GONE);
        if (layout.cameraView != null) {
            layout.removeView(layout.magicCameraLayout);
            layout.cameraView = null;
            layout.magicCameraLayout = null;
        }
        if (layout.currentMic != null && layout.currentMic.isMyMic()) {
            if (!KMicJNI.removeItem(layout.currentMic.getId(), 2)) {
                Toast.makeText(layout.getContext(), ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
                // When KMicJNI.removeItem fails, the toast is shown and this return skips the
                // rest, so currentMic, the background and the bitmap all stay as they were.
                return;
            }
            layout.currentMic = null;
        }
        layout.setBackground(null);
        if (layout.bitmap != null) {
            layout.bitmap.recycle();
            layout.bitmap = null;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
