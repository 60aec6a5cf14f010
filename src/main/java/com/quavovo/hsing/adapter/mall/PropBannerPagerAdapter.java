/*
 * Feeds a ViewPager with one full-size ImageView per prop, each showing that prop's cover.
 * instantiateItem creates a page, adds it to the container and returns the view itself as its key.
 * isViewFromObject then matches pages by identity, and destroyItem removes the same view.
 */
package com.quavovo.hsing.adapter.mall;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.valtemex.hsing.R;
import com.quavovo.hsing.model.MallProp;

import java.util.List;

public class PropBannerPagerAdapter extends PagerAdapter {
    /**
     * A null list gives zero pages.
     */
    private List<MallProp> props;


    public PropBannerPagerAdapter(List<MallProp> props) {
        this.props = props;
    }

    /**
     * A fresh view is built on every call, so pages are not reused between positions.
     */
    private View createImageView(ViewGroup container, int position) {

        ImageView imageview = new ImageView(container.getContext());
        imageview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the cover to fill the page exactly, ignoring its aspect ratio.
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);

        String cover = props.get(position).getCover();
        // With no cover URL, the placeholder itself is loaded as the image; otherwise the
        // placeholder shows only until the cover loads.
        if (TextUtils.isEmpty(cover)) {
            Glide.with(container.getContext()).asBitmap().load(R.drawable.ic_mall_placeholder_1).into(imageview);
        } else {
            Glide.with(container.getContext()).asBitmap().load(cover).placeholder(R.drawable.ic_mall_placeholder_1).into(imageview);
        }

        return imageview;
    }

    @Override
    public int getCount() {
        return props == null ? 0 : props.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createImageView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Stops any running animation before the view is detached.
        view.clearAnimation();
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
