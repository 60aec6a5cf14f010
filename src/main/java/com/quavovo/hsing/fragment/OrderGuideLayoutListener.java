/*
 * Waits until the ordered-song fragment's orderSingLayout has a real height, then shows the order
 * guide popup once and sends an app-click event. The popup is shown through PopupManager, anchored
 * to the parent fragment's view at bottom centre.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewTreeObserver;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.PopupManager;
import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

class OrderGuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    OrderGuideLayoutListener(final OrderedSongFragment fragment, final Activity activity) {

        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Global layout callbacks can arrive before measuring is done. A height of 0 means keep
        // waiting for a later pass.
        if (fragment.orderSingLayout.getHeight() != 0) {
            // The listener removes itself before showing anything, so later layout passes cannot
            // show the popup or send the event again.
            fragment.orderSingLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int shadow = fragment.orderSingLayout.getHeight();
            // The measured layout height is passed as the vertical offset, so the popup position
            // follows that layout's size.
            PopupManager.getInstance().showPopup(activity, fragment.getParentFragment().getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, shadow, 3, HSingApplication.getResString(R.string.guide_ktv_order), null);
            HashMap<String, String> map = new HashMap<>();
            map.put("click_content", "点击排麦按钮");
            ReportUtil.trackAppClick(map);
        }
    }

    private final OrderedSongFragment fragment;

    private final Activity activity;
}
