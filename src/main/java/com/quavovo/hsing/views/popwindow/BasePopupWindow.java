/*
 * Base popup that fills the screen width, wraps its height, takes focus, slides in from the bottom
 * and has a transparent background. Showing it through showAtLocation dims the whole activity
 * window to half alpha. onDismiss restores full alpha and then calls the listener from
 * setDismissListener. Every show method returns without showing when no Activity is known or it is
 * finishing, and errors from show and dismiss are logged instead of thrown.
 */
package com.quavovo.hsing.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.LogUtil;

public class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener, View.OnTouchListener {
    /**
     * Kept apart from PopupWindow's own dismiss listener, which the constructor points at this
     * window so it can restore the alpha; callers register through setDismissListener.
     */
    private OnDismissListener dismissListener;
    protected Context context;
    /**
     * The popup's content area for onTouch; while it is null, onTouch returns false and lets
     * touches through.
     */
    protected View anchorView;
    public Activity activity;
    private boolean dimBackground = true;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        // Only an Activity context sets activity here, and unless it is assigned later every show
        // method does nothing.
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.showFromBottom);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOnDismissListener(this);
    }

    public void setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtil.error("TEST", "BasePopupWindow dismiss error " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss() {
        if (this.dimBackground) {
            // Also runs after showAsDropDown, which never dimmed, so alpha simply stays at 1.
            setWindowAlpha(1.0f);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (anchorView == null) {
            return false;
        }
        int bottomEdge = anchorView.getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Compares the release y with anchorView's top: with a top of 300, y 120 dismisses and
            // y 450 does not.
            if (y < bottomEdge) {
                // a tap above the content view closes the popup
                dismiss();
            }
        }
        // Once anchorView is set, every touch is consumed, including ones that do not dismiss.
        return true;
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (activity == null || activity.isFinishing()) return;
        try {
            super.showAsDropDown(anchor);
        } catch (Exception e) {
            LogUtil.error("TEST", "BasePopupWindow showAsDropDown error " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (activity == null || activity.isFinishing()) return;
        try {
            super.showAsDropDown(anchor, xoff, yoff);
        } catch (Exception e) {
            LogUtil.error("TEST", "BasePopupWindow showAsDropDown error " + e.getMessage());
            e.printStackTrace();
        }
    }

	@Override
    public void showAsDropDown(final View anchor, final int xoff, final int yoff, final int gravity) {
        if (activity == null || activity.isFinishing()) return;
        try {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        } catch (Exception e) {
            LogUtil.error("TEST", "BasePopupWindow showAsDropDown error " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (activity == null || activity.isFinishing()) return;
        try {
            super.showAtLocation(parent, gravity, x, y);
            // Dimming follows only a show that did not throw.
            if (this.dimBackground) {
                setWindowAlpha(0.5f);
            }
        } catch (Exception e) {
            LogUtil.error("TEST", "BasePopupWindow showAtLocation error " + e.getMessage());
            e.printStackTrace();
        }
    }

    protected void setWindowAlpha(float alpha) {
        if (this.activity == null) {
            return;
        }
        // The alpha applies to the activity's own window, fading everything behind the popup.
        WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
        lp.alpha = alpha;
        this.activity.getWindow().setAttributes(lp);
    }

    public void setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
