/*
 * Loads the ratings bar's filled and empty star bitmaps on its own thread from attribute indices 1
 * and 0, falls back to two default drawables, and then asks the bar to redraw.
 */
package com.quavovo.hsing.views;

import android.content.res.TypedArray;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.image2.ImageLoader;

class RatingsBarIconLoader extends Thread {
    final HSingRatingsBar bar;
    final TypedArray array;

    RatingsBarIconLoader(HSingRatingsBar bar, TypedArray array) {
        super();
        this.bar = bar;

        this.array = array;
    }

    @Override
    public void run() {
        super.run();
        this.bar.filledStar = ImageLoader.getInstance().loadBitmapSync(this.array.getResourceId(1, R.drawable.fire_normal));
        this.bar.emptyStar = ImageLoader.getInstance().loadBitmapSync(this.array.getResourceId(0, R.drawable.fire_non));
        // The array can no longer be read after recycle, so both lookups must come first.
        this.array.recycle();
        this.bar.postInvalidate();
    }
}
