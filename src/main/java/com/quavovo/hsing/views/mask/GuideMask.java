/*
 * Paints the overlay colour over the activity content and cuts a circle or rectangle out of it at
 * the target view. It also hosts an inflated guide layout whose Guideline follows that hole. The
 * Builder fills the fields before show: setActivity supplies the content layout that show and
 * dismiss post to, setLayout must come before setGuideline, and the anchor id must name a view in
 * that layout. show posts an AddViewRunnable and makes the anchor dismiss the mask; dismiss posts
 * a RemoveViewRunnable.
 */
package com.quavovo.hsing.views.mask;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.quavovo.hsing.HSingApplication;

public class GuideMask extends FrameLayout {
    private static int DEFAULT_OVERLAY_COLOR = Color.parseColor("#B3000000");
    private int shape;
    private float radius;
    private View target;
    private Activity activity;
    /**
     * The activity's android.R.id.content frame; the mask is added to it, and its screen top
     * converts target coordinates into mask coordinates.
     */
    FrameLayout contentLayout;
    private int anchorViewId;
    private Guideline guideline;

    GuideDismissListener dismissListener;

    private int overlayColor = DEFAULT_OVERLAY_COLOR;
    private Rect targetRect;
    private RectF highlightRect;
    private View contentView;
    private Rect contentRect;
    private PorterDuffXfermode xfermode;
    private Paint clearPaint;

    private int layoutResId;
    private int targetPaddingLeft;
    private int targetPaddingRight;
    private int targetPaddingTop;
    private int targetPaddingBottom;

    public interface GuideDismissListener {
        void onDismiss();
    }

    public static class Builder {
        private GuideMask mask;

        public Builder(Context context) {
            mask = new GuideMask(context);
        }

        public Builder setTarget(View target) {
            mask.target = target;
            return this;
        }

        public Builder setGuideline(int resid) {
            // Needs setLayout first, since contentView is only assigned there.
            mask.guideline = mask.contentView.findViewById(resid);
            return this;
        }

        public Builder setAnchorView(int resid) {
            mask.anchorViewId = resid;
            return this;
        }

        public Builder setLayout(int resid) {
            mask.layoutResId = resid;
            // With attachToRoot true, inflate returns the root, so contentView is the mask itself
            // and later lookups search the whole guide layout.
            mask.contentView = LayoutInflater.from(HSingApplication.getInstance()).inflate(mask.layoutResId, mask, true);
            // Every touch on the overlay is consumed, so only the anchor's click can dismiss it.
            mask.contentView.setOnTouchListener(new ConsumeTouchListener(this));
            return this;
        }

        public Builder setShape(int shape) {
            mask.shape = shape;
            return this;
        }

        public Builder setActivity(Activity activity) {
            mask.activity = activity;
            mask.contentLayout = activity.findViewById(android.R.id.content);
            return this;
        }

        public Builder setRadius(float radius) {
            mask.radius = radius;
            return this;
        }

        public Builder setMaskColor(int color) {
            mask.overlayColor = color;
            return this;
        }

        public GuideMask build() {
            return mask;
        }
    }

    private GuideMask(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // FrameLayout skips onDraw by default; without this call the overlay is never painted.
        setWillNotDraw(false);
        contentRect = new Rect();
        targetRect = new Rect();
        initPaint();
    }

    private void initPaint() {
        highlightRect = new RectF();
        clearPaint = new Paint();
        clearPaint.setColor(0x00000000);
        // CLEAR on a software layer erases the view's own pixels to transparent, so the hole shows
        // the content underneath.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        clearPaint.setXfermode(xfermode);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(overlayColor);
        if (target != null) {
            // Both rects are in screen coordinates; subtracting the content layout's top moves
            // them into mask coordinates, e.g. a target top of 400 and a content top of 72 give a
            // hole top of 328.
            target.getGlobalVisibleRect(targetRect);
            contentLayout.getGlobalVisibleRect(contentRect);
            int statusBarHeight = contentRect.top;
            highlightRect.left = targetRect.left - targetPaddingLeft;
            highlightRect.right = targetRect.right + targetPaddingRight;
            highlightRect.top = targetRect.top - targetPaddingTop - statusBarHeight;
            highlightRect.bottom = targetRect.bottom + targetPaddingBottom - statusBarHeight;
            // shape 1 cuts a circle out of the overlay, any other value a rectangle
            if (shape == 1) {
                canvas.drawCircle(highlightRect.centerX(), highlightRect.centerY(), radius, clearPaint);
                if (guideline != null) {
                    ConstraintLayout.LayoutParams pa = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
                    // Places the guideline at the circle's top edge: a centre y of 500 and a
                    // radius of 80 give 420.
                    pa.guideBegin = (int) (highlightRect.centerY() - radius);
                    guideline.setLayoutParams(pa);
                }
            } else {
                canvas.drawRect(highlightRect, clearPaint);
                if (guideline != null) {
                    ConstraintLayout.LayoutParams pa = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
                    pa.guideBegin = (int) (highlightRect.top);
                    guideline.setLayoutParams(pa);
                }
            }

        }
    }

    public void show() {
        // The add is posted to the content layout's queue, while the anchor listener is set at
        // once and only when an anchor id was given.
        contentLayout.post(new AddViewRunnable(this));
        if (this.anchorViewId != 0) {
            contentView.findViewById(anchorViewId).setOnClickListener(new DismissClickListener(this));
        }
    }

    public void dismiss() {
        // Removal is posted to the same queue, so it runs after an add that is still pending.
        contentLayout.post(new RemoveViewRunnable(this));
    }

    /**
     * A later call replaces an earlier listener; GuideManager.addMask sets one that shows the next
     * mask.
     */
    public GuideMask setOnDismissListener(GuideDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

}
