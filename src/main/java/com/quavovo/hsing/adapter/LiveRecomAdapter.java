package com.quavovo.hsing.adapter;

import com.quavovo.hsing.model.Banner;

import java.util.ArrayList;

/**
 * The recommended rooms of the live tab: LiveDataAdapter's hot rooms with the banner row.
 */
public class LiveRecomAdapter extends LiveDataAdapter {
    public LiveRecomAdapter(ArrayList<Banner> banners) {
        super(banners);
    }

    @Override
    public void refreshItems() {
        notifyDataSetChanged();
    }
}
