/*
 * Forwards a tap on the album photo to the host activity's click handler, so the host activity
 * must implement View.OnClickListener or the cast throws.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class AlbumTapListener implements PhotoViewAttacher.OnViewTapListener {
    final AlbumDetailFragment albumFragment;

    AlbumTapListener(AlbumDetailFragment albumDetailFragment) {
        albumFragment = albumDetailFragment;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        ((View.OnClickListener) albumFragment.getActivity()).onClick(view);
    }
}
