package com.quavovo.hsing.utils;

import android.widget.ImageView;

/**
 * Shows a picture from the net in a view through the app's image loader (image2.ImageLoader).
 */
public class ImageLoader {

    public static void loadInto(ImageView view, String url) {
        com.quavovo.hsing.utils.image2.ImageLoader.getInstance().displayUrl(view, url);
    }
}
