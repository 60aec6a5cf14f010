/*
 * An Observer that keeps a strong reference to the SongCatalogActivity it was built with and
 * passes each list on unchanged, null included, to onCatalogLoaded.
 */
package com.quavovo.hsing.ui.songbook;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.SongTagsBean;

import java.util.List;

/**
 * Hands each delivered catalog to the activity.
 */
final class CatalogObserver implements Observer<List<SongTagsBean>> {
    final SongCatalogActivity activity;

    CatalogObserver(SongCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<SongTagsBean> data) {
        activity.onCatalogLoaded(data);
    }
}
