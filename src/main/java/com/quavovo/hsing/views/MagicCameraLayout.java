/*
 * Holds one MagicCameraView and sizes it to cover this layout while keeping the aspect ratio of
 * its preview type. The view is created in the constructor, and onLayout picks a reference size
 * from previewType.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.view.ViewGroup;

import com.ixnono.magicfilter.widget.MagicCameraView;

public class MagicCameraLayout extends ViewGroup {

    public MagicCameraView cameraView;

    public MagicCameraLayout(Context context) {
        super(context);
        cameraView = new MagicCameraView(context);
        addView(cameraView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Values of cameraView.previewType other than 0, 1 and 3 keep the 368x640 size.
        if (cameraView != null) {

            int width = 368;
            int height = 640;
            if (cameraView.previewType == 0) { // 方屏
                width = 480;
                height = 480;
            } else if (cameraView.previewType == 3) {
                width = 540;
                height = 960;
            } else if (cameraView.previewType == 1) {
                width = 480;
                height = 378;
            }

            // Overflow the camera view on the longer side so it keeps its preview aspect ratio
            float wRatio = r * 1.0f / b;
            float oRatio = width * 1.0f / height;
            if (wRatio > oRatio) {
                // Example: type 3 (540x960) in a 1080x1800 area gives wRatio 0.6 > 0.5625, so
                // offset = (960*1080/540 - 1800)/2 = 60 and the view spans -60 to 1860. The
                // division is integer division on r and b, used here as width and height.
                int offset = (int) ((height * r / width - b) / 2 + 0.5);
                cameraView.layout(l, t - offset, r, b + offset);
            } else {
                int offset = (int) ((width * b / height - r) / 2 + 0.5);
                cameraView.layout(l - offset, t, r + offset, b);
            }
        }
    }
}
