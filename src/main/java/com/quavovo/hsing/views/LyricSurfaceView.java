/*
 * Transparent SurfaceView that owns a LyricDrawer and records in surfaceValid whether its surface
 * exists, set true on create and false on destroy. It starts invisible, and during measure it
 * sizes the drawer from the measure specs.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

/**
 * SurfaceView drawn by a LyricDrawer. It tracks whether its surface currently exists.
 */
public class LyricSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    LyricDrawer drawer = null;

    private Thread renderThread = null;
    private Canvas canvas = null;
    private SurfaceHolder holder = null;

    private boolean running = false;

    public LyricSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public LyricDrawer getDrawer() {
        return drawer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width and fade height come from the measure specs only while the drawer's text size is
        // still 0; the default text size is set right after.
        if(drawer != null && drawer.getTextSize() == 0) {
            drawer.setViewWidth(MeasureSpec.getSize(widthMeasureSpec));
            drawer.setFadeHeight(MeasureSpec.getSize(heightMeasureSpec));
            drawer.setDefaultTextSize();
        }
    }

    /**
     * Written only from the SurfaceHolder callbacks below.
     */
    private boolean surfaceValid = false;
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        surfaceValid = true;
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceValid = false;
    }

    public void init(Context context) {
        this.setVisibility(View.INVISIBLE);
        drawer = new LyricDrawer(context);

        holder = getHolder();
        holder.addCallback(this);

        // TRANSPARENT lets pixels left clear on the surface show what lies beneath it.
        holder.setFormat(PixelFormat.TRANSPARENT);

        ViewTreeObserver layout = getViewTreeObserver();
        // The listener gets this view and is called on every global layout pass of the tree.
        OnGlobalLayoutListener listener = new LyricSurfaceLayoutListener(this);
        layout.addOnGlobalLayoutListener(listener);
    }
}
