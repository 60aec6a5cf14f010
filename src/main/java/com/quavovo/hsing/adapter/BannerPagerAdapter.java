package com.quavovo.hsing.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;

/**
 * Banner pages for an AutoScrollViewPager: one image per banner, with rounded corners when asked.
 * Taps are handled by the pager's OnPageClickListener. A new view is made for every page, so the
 * pager may show a banner on several pages at once.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private final ArrayList<Banner> banners;
    private final boolean rounded;
    private final boolean fitCenter;

    public BannerPagerAdapter(ArrayList<Banner> banners, boolean rounded) {
        this(banners, rounded, false);
    }

    /**
     * @param rounded   corners rounded by 4dp
     * @param fitCenter the whole image is shown inside the page instead of cropped to fill it
     */
    public BannerPagerAdapter(ArrayList<Banner> banners, boolean rounded, boolean fitCenter) {
        this.banners = banners;
        this.rounded = rounded;
        this.fitCenter = fitCenter;
    }

    public int getRealCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public int getCount() {
        return getRealCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        RoundImageView1 imageView = new RoundImageView1(container.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(fitCenter ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        // type 1 (a rectangle) either way; RoundImageView1's default would clip the banner to a circle
        imageView.setType(1);
        imageView.setBorderRadius(rounded ? 4f : 0f);
        Banner banner = banners.get(position);
        imageView.setTag(banner);
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        if (rounded) {
            // the builder's rounded-corner radius (setCornerRadius takes the loading image)
            builder.setBlurRadius(DensityUtils.dpToPx(4));
        }
        ImageLoader.getInstance().displayUrl(imageView, banner.mImage, builder.build());
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        view.clearAnimation();
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
