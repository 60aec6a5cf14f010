/*
 * Feeds a recommendation grid made of song posts plus one slot at index 9. Each post cell's size,
 * rank badge, cover and text sizes depend on its position. getItemType splits positions into one
 * large cell, eight medium cells, the slot, and small cells after it. onBindItemViewHolder then
 * sends post cells to bindRecommend and the slot to bindAds. Covers load asynchronously through
 * CoverImageCallback, which ties each download to the URL last bound to its holder. insertRows
 * keeps a placeholder object at index 9 in items3, the list also handed to setItems.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.image2.DownloadListenerAdapter;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.AutoScrollViewPager;
import com.quavovo.hsing.views.CirclePageIndicator;
import com.quavovo.hsing.views.NickLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Also acts as the click listener for post cells, forwarding their tagged rank index to
 * OnChildClickListener.
 */
public class RecommendAdapter extends BaseLoadMoreAdapter implements View.OnClickListener {
    protected LayoutInflater inflater;
    protected Context context;

    protected OnChildClickListener childClickListener;
    /**
     * When false, the zone text is blanked in each bound cell rather than hidden.
     */
    protected boolean showZone = true;
    /**
     * Set by disableRank. Hides the rank badge on every cell bound afterwards.
     */
    private boolean rankHidden = false;
    /**
     * Set through setRecycleEnabled(false), which makes onViewRecycled leave holders untouched.
     */
    private boolean recycleDisabled = false;

    /**
     * Holds SongFriendsCircleItem posts, plus a plain Object placeholder at index 9 once the list
     * reaches nine entries.
     */
    protected ArrayList<Object> items3;
    protected ArrayList<Banner> banners;
    /**
     * One pager adapter shared by every ads holder, built over the same banners list that the
     * click handler reads.
     */
    private BannerPagerAdapter bannerAdapter;

    protected OnItemClickListener itemClickListener2;

    /**
     * Its bitmap is the fallback shown when a cover download fails.
     */
    private Drawable defaultCover = HSingApplication.getInstance().getResources().getDrawable(R.drawable.hsing_list_bg);

    public RecommendAdapter(Context context, ArrayList<Object> objects, ArrayList<Banner> banners) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items3 = objects;
        this.banners = banners;
        this.bannerAdapter = new BannerPagerAdapter(this.banners, false);
        setItems(this.items3);
    }

    public void setChildClickListener(OnChildClickListener listener) {
        this.childClickListener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Types 3, 4 and 5 share one grid layout. The type is passed on so that small cells (type
        // 3) can shrink their MV icon.
        if (viewType == 3 || viewType == 4 || viewType == 5) {
            View inflate = inflater.inflate(R.layout.grid_item_recommend, parent, false);
            return new RecommendViewHolder(inflate, viewType);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(HSingApplication.getInstance()).inflate(R.layout.include_home_ads, parent, false);
            view.setPaddingRelative(0, 0, 0, DensityUtils.dp2px(12));
            return new AdsViewHolder(view);
        }
        // Any other type, including 2 for a slot with no banners, gets an empty View so that
        // nothing shows.
        return new BaseItemHolder(new View(HSingApplication.getInstance()));
    }

    /**
     * Cover request size in pixels: 331dp for position 0, 160dp for 1 to 8, and 105dp from 9 on.
     */
    private int coverSize(int pos) {
        if (pos == 0) {
            return DensityUtils.dp2px(331);
        } else if (pos >= 9) {
            return DensityUtils.dp2px(105);
        }
        return DensityUtils.dp2px(160);
    }

    /**
     * The song tag may span 92dp, except in small cells (position 9 and up), where it is limited
     * to 58dp.
     */
    private int tagMaxWidth(int pos) {
        if (pos == 0) {
            return DensityUtils.dp2px(92);
        } else if (pos >= 9) {
            return DensityUtils.dp2px(58);
        } else {
            return DensityUtils.dp2px(92);
        }
    }

    /**
     * Binds a post cell. The item is read at the real position, but every later decision uses a
     * rank index that skips the slot at 9.
     */
    protected void bindRecommend(RecyclerView.ViewHolder holder, int pos) {
        final RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
        SongFriendsCircleItem item = (SongFriendsCircleItem) items3.get(pos);
        // A post without user info is left unbound, so a reused holder keeps whatever it showed
        // before.
        if (item.mUserInfo == null) {
            return;
        }
        // Positions after the slot move back by one. For example, adapter item 10 becomes rank
        // index 9 and shows "10", with small-cell sizing.
        if (pos > 9) {
            pos--;
        }
        // The portrait tag records the rank index. CoverImageCallback reads it to decide whether
        // to crop for the large first cell.
        viewHolder.portrait.setTag(pos);
        viewHolder.portrait.getViewTreeObserver().addOnGlobalLayoutListener(new CoverLayoutListener(this, viewHolder, pos));
        // The top three ranks use the drawables rank_1 to rank_3, looked up by name, and carry no
        // text.
        if (pos < 3 && !rankHidden) {
            viewHolder.rankText.setVisibility(View.VISIBLE);
            viewHolder.rankText.setText("");
            int resId = context.getResources().getIdentifier("rank_" + (pos + 1), "drawable", context.getPackageName());
            viewHolder.rankText.setBackgroundResource(resId);
        } else if (pos < 99 && !rankHidden) {
            viewHolder.rankText.setVisibility(View.VISIBLE);
            viewHolder.rankText.setText(String.valueOf(pos + 1));
            viewHolder.rankText.setBackgroundResource(R.drawable.rank_other);
        } else {
            viewHolder.rankText.setVisibility(View.GONE);
        }
        viewHolder.nickLayout.setNick(item.mUserInfo.nick, item.mUserInfo.isVip());
        viewHolder.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        viewHolder.nickLayout.setMaxEms(5);
        viewHolder.nickLayout.setIdentity(item.mUserInfo.mTagImg);

        if (showZone) {
            viewHolder.zone.setText(item.mUserInfo.zone);
        } else {
            viewHolder.zone.setText("");
        }
        viewHolder.songName.setText(item.mSong.getSongName());
        String descString = StringUtils.collapseBlankLines(item.mSong.desc);
        viewHolder.desc.setText(descString);

        int count = item.mListenCount;
        viewHolder.listenCount.setText(StringUtils.formatCount(count));

        // The click listener and tag are attached only if a child listener already exists, so
        // onClick can rely on both being set.
        if (childClickListener != null) {
            viewHolder.itemView.setTag(pos);
            viewHolder.itemView.setOnClickListener(this);
        }

        // Both views are reset first because holders are reused, and only the chorus and MV
        // branches below turn them back on.
        viewHolder.typeTag.setVisibility(View.GONE);
        viewHolder.mvPlayIcon.setVisibility(View.GONE);
        if (item.mMode == 1) {//合唱
            viewHolder.typeTag.setVisibility(View.VISIBLE);
            if (item.mType == 1) {//mv
                viewHolder.typeTag.setBackgroundResource(R.drawable.tag_chorus_mv2);
                viewHolder.typeTag.setText(ResourceHelper.getInstance().getString(R.string.mv_chorus));
                viewHolder.mvPlayIcon.setVisibility(View.VISIBLE);
                ImageRequest.ImageRequestBuilder imageRequestBuilder = new ImageRequest.ImageRequestBuilder();
                imageRequestBuilder.setUrl(item.mMVCover);
                imageRequestBuilder.setSize(coverSize(pos), coverSize(pos));
                ImageRequest request = imageRequestBuilder.build();
                // MV posts request the MV cover. The callback records that URL on the holder, so a
                // late reply for an older URL is ignored.
                ImageLoader.getInstance().submitRequest(request, new CoverImageCallback(viewHolder, item.mMVCover, ((BitmapDrawable) defaultCover).getBitmap()));
            } else {
                viewHolder.typeTag.setBackgroundResource(R.drawable.tag_chorus2);
                viewHolder.typeTag.setText(ResourceHelper.getInstance().getString(R.string.chorus));
                ImageRequest.ImageRequestBuilder imageRequestBuilder = new ImageRequest.ImageRequestBuilder();
                // Non-MV posts use the poster's head image, in full size for the first cell and
                // mid-size elsewhere.
                imageRequestBuilder.setUrl(getCoverUrl(pos, item.mUserInfo));
                imageRequestBuilder.setSize(coverSize(pos), coverSize(pos));
                ImageRequest request = imageRequestBuilder.build();
                ImageLoader.getInstance().submitRequest(request, new CoverImageCallback(viewHolder, getCoverUrl(pos, item.mUserInfo), ((BitmapDrawable) defaultCover).getBitmap()));
            }
        } else {
            if (item.mType == 1) {//mv
                viewHolder.typeTag.setVisibility(View.VISIBLE);
                viewHolder.typeTag.setBackgroundResource(R.drawable.shape_tag_mv);
                viewHolder.typeTag.setText(ResourceHelper.getInstance().getString(R.string.mv));
                viewHolder.mvPlayIcon.setVisibility(View.VISIBLE);
                ImageRequest.ImageRequestBuilder imageRequestBuilder = new ImageRequest.ImageRequestBuilder();
                imageRequestBuilder.setUrl(item.mMVCover);
                imageRequestBuilder.setSize(coverSize(pos), coverSize(pos));
                ImageRequest request = imageRequestBuilder.build();
                ImageLoader.getInstance().submitRequest(request, new CoverImageCallback(viewHolder, item.mMVCover, ((BitmapDrawable) defaultCover).getBitmap()));
            } else {
                ImageRequest.ImageRequestBuilder imageRequestBuilder = new ImageRequest.ImageRequestBuilder();
                imageRequestBuilder.setUrl(getCoverUrl(pos, item.mUserInfo));
                imageRequestBuilder.setSize(coverSize(pos), coverSize(pos));
                ImageRequest request = imageRequestBuilder.build();
                ImageLoader.getInstance().submitRequest(request, new CoverImageCallback(viewHolder, getCoverUrl(pos, item.mUserInfo), ((BitmapDrawable) defaultCover).getBitmap()));
            }
        }

        // An empty or null tag hides the label. Otherwise its width is capped by cell size.
        if (!TextUtils.isEmpty(item.mSongTag)) {
            viewHolder.songTag.setVisibility(View.VISIBLE);
            viewHolder.songTag.setText(item.mSongTag);
            viewHolder.songTag.setMaxWidth(tagMaxWidth(pos));
        } else {
            viewHolder.songTag.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams lp = viewHolder.infoLayout.getLayoutParams();
        //小格
        if (pos >= 9) {
            // Small-cell styling. It clears the rank_other background set above and switches to
            // black 10dp text, so the badge in these cells is plain text.
            lp.height = DensityUtils.dp2px(27.67F);
            viewHolder.rankText.setBackground(null);
            viewHolder.rankText.setTextColor(Color.BLACK);
            viewHolder.rankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            viewHolder.rankText.setPaddingRelative(0, 0, 0, 0);
            viewHolder.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            viewHolder.zone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            viewHolder.songName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {//大格
            // Large cells use white rank text with a 2dp bottom inset and bigger text throughout.
            lp.height = DensityUtils.dp2px(29);
            viewHolder.rankText.setTextColor(Color.WHITE);
            viewHolder.rankText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            viewHolder.rankText.setPaddingRelative(0, 0, 0, DensityUtils.dp2px(2));
            viewHolder.nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            viewHolder.zone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            viewHolder.songName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
    }

    /**
     * Passing false stops onViewRecycled from clearing covers and stopping the banner auto-scroll.
     */
    public void setRecycleEnabled(boolean enabled) {
        this.recycleDisabled = !enabled;
    }

    /**
     * Position 0 gets the full-size head image for the 331dp cover. All other cells use the
     * mid-size image.
     */
    private String getCoverUrl(int pos, UserInfo userInfo){
        if(pos == 0){
            return userInfo.headImg;
        }else{
            return userInfo.getMiddleHeadImg();
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Types with no case here, such as 2, are left unbound.
        int type = getItemViewType(position);
        switch (type) {
            case 3:
            case 4:
            case 5:
                bindRecommend(holder, position);
                break;
            case 1:
                bindAds(holder, position);
                break;
        }
    }

    /**
     * Covers are cleared so a recycled cell does not flash its old image before the new download
     * arrives.
     */
    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (recycleDisabled) {
            return;
        }
        if (holder instanceof RecommendViewHolder) {
            RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
            viewHolder.portrait.getDrawable();
            viewHolder.portrait.setImageDrawable(null);
        } else if (holder instanceof AdsViewHolder) {
            ((AdsViewHolder) holder).adsPager.stopAutoScroll();
        }
    }

    /**
     * Every bind reattaches the shared banner adapter and indicator, so the pager reflects any
     * change to the banners list.
     */
    protected void bindAds(RecyclerView.ViewHolder holder, int i) {
        AdsViewHolder gridAdsHolder = (AdsViewHolder) holder;
        gridAdsHolder.adsLayout.setVisibility(View.VISIBLE);
        gridAdsHolder.adsPager.setAdapter(bannerAdapter);
        gridAdsHolder.adsIndicator.setViewPager(gridAdsHolder.adsPager);
        gridAdsHolder.adsIndicator.requestLayout();

        // With more than one page, the pager jumps back to the first page without animation before
        // auto-scroll restarts.
        if (bannerAdapter.getCount() > 1) {
            gridAdsHolder.adsPager.setCurrentItem(0, false);
        }
        gridAdsHolder.adsPager.startAutoScroll(5000);
    }

    //分格属性
    @Override
    protected int getItemType(int pos) {
        //如果是广告格，返回广告格
        if (pos == 9) {
            // The slot at 9 is a banner cell only while banners is non-empty. Otherwise it is type
            // 2 and renders as an empty view.
            if (banners != null && banners.size() > 0) {
                return 1;
            } else {
                return 2;
            }
            //创建大格子
        } else if (pos < 1) {
            // Position 0 is the single large cell.
            return 4;
            //创建大格子
        } else if (pos < 9) {
            // Positions 1 to 8 are the medium cells.
            return 5;
            //创建小格子
        } else {
            // Everything past the slot is a small cell.
            return 3;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The tag is the rank index from bindRecommend, so for cells past the slot the listener
        // receives one less than the adapter position.
        int position = (int) view.getTag();
        childClickListener.onChildClick(view, position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * There is no way to show ranks again once this is called, and it affects only cells bound
     * afterwards.
     */
    public void disableRank() {
        rankHidden = true;
    }

    /**
     * Rebinds the slot after the header rows so that getItemType can switch it to the banner type
     * once banners has been filled.
     */
    public void addAdsBanner() {
        notifyItemChanged(9 + getHeaderCount());
    }

    public void setItemClickListener(OnItemClickListener listener2) {
        this.itemClickListener2 = listener2;
    }

    /**
     * Call this after appending rowCount items at index i of items3. It keeps exactly one
     * placeholder at index 9 before notifying.
     */
    public void insertRows(int i, int rowCount) {
        //在第10的位置插入占位格子
        if (items3.size() >= 9) {
            // A non-post already at 9 is an earlier placeholder. Removing it before adding again
            // stops placeholders from piling up over repeated calls.
            if (items3.size() > 9 && !(items3.get(9) instanceof SongFriendsCircleItem)) {
                items3.remove(9);
            }
            // When the list has exactly nine posts, the placeholder ends up last. For example, 9
            // items become 10 with the Object at index 9.
            items3.add(9, new Object());
        }

        // The first page rebuilds everything. Later pages report only the inserted range, shifted
        // by the header count.
        if (i == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(i + getHeaderCount(), rowCount);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view);
    }

    public interface OnChildClickListener {
        public void onChildClick(View view, int position);
    }

    /**
     * Caches the grid cell's views. coverUrl is the URL most recently requested for this holder,
     * which is used to ignore stale downloads.
     */
    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        View gridItem;
        RelativeLayout infoLayout;
        ImageView portrait;
        ImageView mvPlayIcon;
        TextView rankText;
        NickLayout nickLayout;
        TextView songName;
        TextView desc;
        TextView listenCount;
        TextView zone;
        TextView typeTag;
        TextView songTag;
        String coverUrl;

        public RecommendViewHolder(View view, int type) {
            super(view);
            gridItem = view.findViewById(R.id.grid_item_recommend_grid_item);
            infoLayout = view.findViewById(R.id.grid_item_recommend_info_layout);
            portrait = view.findViewById(R.id.grid_item_recommend_portrait);
            mvPlayIcon = view.findViewById(R.id.mv_cover_play);
            rankText = view.findViewById(R.id.grid_item_recommend_rank_tv);
            nickLayout = view.findViewById(R.id.nick_layout);
            songName = view.findViewById(R.id.grid_item_recommend_song);
            desc = view.findViewById(R.id.grid_item_recommend_desc);
            listenCount = view.findViewById(R.id.grid_item_recommend_listen_count);
            zone = view.findViewById(R.id.grid_item_recommend_zone);
            typeTag = view.findViewById(R.id.grid_item_type);
            songTag = view.findViewById(R.id.grid_item_tag);

            // Gives the song tag a purple left-to-right gradient with rounded corners.
            BackgroundBuilder backgroundBuilder = BackgroundBuilder.Companion.forView(songTag);
            backgroundBuilder.setGradientBackground(new int[]{0xffc348ff, 0xff794aff}, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0.0F, 0, 0);
            backgroundBuilder.setCornerRadii2(DensityUtils.dp2pxFloat(9), 0, 0, DensityUtils.dp2pxFloat(9));
            // Multi-region builds always hide the zone, whatever showZone says.
            if (AppUrls.isMultiRegionBuild()) {
                zone.setVisibility(View.GONE);
            }
            // Small cells get an 18dp play icon and tighter 4dp bottom margins.
            if (type == 3) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mvPlayIcon.getLayoutParams();
                lp.width = DensityUtils.dp2px(18);
                lp.height = DensityUtils.dp2px(18);
                lp.bottomMargin = DensityUtils.dp2px(4);
                lp.rightMargin = DensityUtils.dp2px(4);

                RelativeLayout.LayoutParams tv_lp = (RelativeLayout.LayoutParams) listenCount.getLayoutParams();
                tv_lp.bottomMargin = DensityUtils.dp2px(4);
            }
        }
    }

    /**
     * A non-static inner class, because the page click handler reads the adapter's banners list.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder {
        View adsLayout;
        public AutoScrollViewPager adsPager;
        CirclePageIndicator adsIndicator;

        public AdsViewHolder(View v) {
            super(v);
            initViews();
        }

        private void initViews() {
            adsLayout = itemView.findViewById(R.id.new_ads_banner_layout);
            adsPager = itemView.findViewById(R.id.ads_viewpager);

            adsIndicator = itemView.findViewById(R.id.ads_viewpagerindicator);

            adsPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {

                @Override
                public void onPageClick(AutoScrollViewPager v, int position) {
                    // Ignores taps on a page index that the current banner list no longer has.
                    if (banners == null || (banners.size() <= position)) {
                        return;
                    }
                    Banner banner = banners.get(position);
                    // If goToAppUrl returns false, the banner opens in ActivityWebActivity, using
                    // its name as the title and its link as the URL.
                    boolean interceptResult = banner.goToAppUrl();
                    if (!interceptResult) {
                        Intent intent = new Intent(HSingApplication.getInstance(), ActivityWebActivity.class);
                        intent.putExtra("extra_object", banner);
                        intent.putExtra("actionbar_title", banner.mName);
                        intent.putExtra("base_webview_url", banner.mLink);
                        ActivityLauncher.start(HSingApplication.getInstance(), intent);
                    }
                }
            });
            // Auto-scroll starts as soon as the holder is created. bindAds restarts it, and
            // onViewRecycled stops it.
            adsPager.startAutoScroll(5000);
        }
    }

    /**
     * Delivers a downloaded cover to a holder it does not keep alive. The holder's coverUrl is the
     * current-binding check.
     */
    private static class CoverImageCallback extends DownloadListenerAdapter {
        private final WeakReference<RecommendViewHolder> holderRef;
        private final Bitmap fallbackBitmap;
        private String url;
        private ImageRequest displayOptions;

        CoverImageCallback(RecommendViewHolder holder, String url, Bitmap fallbackBitmap) {
            this.holderRef = new WeakReference<>(holder);
            this.url = url;
            this.fallbackBitmap = fallbackBitmap;
            // Writing the URL onto the holder marks this request as the latest one. Any earlier
            // callback for the same holder then fails the URL match.
            holder.coverUrl = url;
            ImageRequest.ImageRequestBuilder imageRequestBuilder = new ImageRequest.ImageRequestBuilder();
            imageRequestBuilder.setCornerRadius(R.drawable.hsing_list_bg);
            imageRequestBuilder.setFallbackRes(R.drawable.hsing_list_bg);
            imageRequestBuilder.setErrorRes(R.drawable.hsing_list_bg);
            imageRequestBuilder.setBlurRadius(DensityUtils.dp2px(9));
            displayOptions = imageRequestBuilder.build();
        }

        @Override public void onDownloadComplete(Bitmap bitmap, String target) {
            // The holder may already be garbage collected, in which case the result is dropped.
            if (holderRef.get() == null) {
                return;
            }
            // The result is shown only if it is for this request's URL and the holder has not been
            // rebound to another URL since.
            if (target != null && target.equals(url) && url.equals(holderRef.get().coverUrl)) {
                // The first (large) cell shows a 4:3 band cut from the image
                if (((Integer) holderRef.get().portrait.getTag()) == 0) {
                    // For an 800x800 bitmap, index is 100 and height is 600, so rows 100 to 699
                    // are kept. The crop is skipped if the image is too short.
                    int index = bitmap.getWidth() / 4 / 2;
                    int height = bitmap.getWidth() / 4 * 3;
                    if (index + height <= bitmap.getHeight()) {
                        bitmap = Bitmap.createBitmap(bitmap, 0, index, bitmap.getWidth(), height);
                    }
                }
                ImageLoader.getInstance().displayBitmap(holderRef.get().portrait, bitmap, displayOptions);
            }
        }

        @Override public void onDownloadFailed(String target) {
            // TextUtils.equals treats two null URLs as equal, so a request with no URL still falls
            // back when the holder's coverUrl is null.
            if (holderRef.get() == null || !TextUtils.equals(url, holderRef.get().coverUrl)) {
                return;
            }
            // Applies the same first-cell crop to the default cover, so the placeholder matches
            // the shape of a loaded cover.
            Bitmap displayBitmap = fallbackBitmap;
            if (((Integer) holderRef.get().portrait.getTag()) == 0) {
                int index = displayBitmap.getWidth() / 4 / 2;
                int height = displayBitmap.getWidth() / 4 * 3;
                if (index + height <= displayBitmap.getHeight()) {
                    displayBitmap = Bitmap.createBitmap(displayBitmap, 0, index, displayBitmap.getWidth(), height);
                }
            }
            ImageLoader.getInstance().displayBitmap(holderRef.get().portrait, displayBitmap, displayOptions);
        }
    }
}
