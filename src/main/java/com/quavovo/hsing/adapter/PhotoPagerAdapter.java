/*
 * Pages through a list of photos and creates an AlbumDetailFragment for each one from the photo's
 * path.
 */
package com.quavovo.hsing.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quavovo.hsing.fragment.AlbumDetailFragment;
import com.quavovo.hsing.model.Photo;

import java.util.ArrayList;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Photo> photos;

    public PhotoPagerAdapter(FragmentManager fm, ArrayList<Photo> photos) {
        super(fm);
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so the count follows any changes the caller makes.
        return photos.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built whenever the pager asks for a page; it gets only the path.
        return AlbumDetailFragment.newInstance(photos.get(position).path);
    }
}
