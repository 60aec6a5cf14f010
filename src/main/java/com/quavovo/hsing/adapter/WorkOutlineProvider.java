/*
 * Builds the outline from the view's current width and height each time, so it follows resizes,
 * with 4dp corners from DensityUtils.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * Rounds the work player's corners (4dp), for clipToOutline.
 */
public final class WorkOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dpToPx(4f));
    }
}
