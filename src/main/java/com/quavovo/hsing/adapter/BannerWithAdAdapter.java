/*
 * Live data adapter that, on refresh, inserts a placeholder object at index 4 of its item list
 * when it holds at least four items.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.model.Banner;

import java.util.ArrayList;

public final class BannerWithAdAdapter extends LiveDataAdapter {

    @Override
    public void refreshItems() {

        if (getItems2().size() >= 4) {
            getItems2().add(4, new Object());
        }
    }

    public BannerWithAdAdapter(ArrayList<Banner> bannerList) {
        super(bannerList);
    }
}
