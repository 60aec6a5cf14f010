/*
 * Load-more grid of album photos. Each photo is shown through the image loader, selected ones get
 * a tinted cover and a check mark, and taps are reported to the listener with the tile's position.
 * With addTileMode 1 and layoutMode 0, the first tile shows an add-picture icon instead of its
 * photo, but its Photo entry is still read for the selection state. All tiles share one
 * match-parent layout params object and one image request, both built in the constructor.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.Glide;
import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.SquareFrameLayout;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseLoadMoreAdapter implements View.OnClickListener {

    private Context context;
    /**
     * This is the same list passed to setItems; bindPhoto indexes it by adapter position.
     */
    private ArrayList<Photo> photos;
    private ImageRequest imageOptions;
    private OnIdValueListener clickListener2;
    private AbsListView.LayoutParams itemLayoutParams;
    /**
     * Stays 0, so any tile whose layout height is not 0 gets the shared match-parent params on
     * bind.
     */
    private int itemHeight = 0;

    private int addTileMode = 0;

    private int layoutMode = 0;

    public PhotoGridAdapter(Context context, ArrayList<Photo> photos) {
        this.context = context;
        this.photos = photos;

        // -1 is MATCH_PARENT for both width and height.
        itemLayoutParams = new AbsListView.LayoutParams(-1, -1);
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        builder.setCornerRadius(R.drawable.ic_mall_placeholder_3);
        builder.setErrorRes(R.drawable.ic_mall_placeholder_3);
        builder.setFallbackRes(R.drawable.ic_mall_placeholder_3);
        imageOptions = builder.build();
        setItems(this.photos);
    }

    /**
     * onClick calls this listener directly, so it has to be set before any tile can be tapped.
     */
    public void setClickListener(OnIdValueListener clickListener2) {
        this.clickListener2 = clickListener2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.grid_item_album, parent, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setAddTileMode(int addTileMode) {
        this.addTileMode = addTileMode;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Only the tile container is handled; it passes its id and the position stored under that
        // same id as the tag key.
        switch (view.getId()) {
            case R.id.grid_item_album_layout:
                clickListener2.onActionSelected(view.getId(), (Integer) view.getTag(R.id.grid_item_album_layout));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindPhoto(PhotoViewHolder photoViewHolder, int position) {
        Photo photo = photos.get(position);

        // the first tile shows the add-picture icon in this mode
        boolean showAddIcon = false;
        // Example: addTileMode 1, layoutMode 0 and position 0 show the add icon; position 1, or
        // layoutMode 1, shows the photo from its path.
        if (addTileMode == 1 && layoutMode == 0 && position == 0) {
            showAddIcon = true;
        }

        if (showAddIcon) {
            // The add icon is a local drawable loaded straight through Glide instead of the app
            // image loader, with the same placeholder for loading, error and null sources.
            Glide.with(context).asBitmap().load(Integer.valueOf(R.drawable.ic_album_add_pic))
                    .placeholder(R.drawable.ic_mall_placeholder_3).error(R.drawable.ic_mall_placeholder_3)
                    .fallback(R.drawable.ic_mall_placeholder_3).into(photoViewHolder.photoView);
        } else {
            ImageLoader.getInstance().displayUrl(photoViewHolder.photoView, photo.path, imageOptions);
        }

        if (photo.isSelect) {
            photoViewHolder.coverView.setVisibility(View.VISIBLE);
            photoViewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            photoViewHolder.coverView.setVisibility(View.INVISIBLE);
            photoViewHolder.checkView.setVisibility(View.INVISIBLE);
        }

        // The adapter itself is the click listener; the position goes into a keyed tag so onClick
        // can read it back.
        photoViewHolder.container.setOnClickListener(this);
        photoViewHolder.container.setTag(R.id.grid_item_album_layout, position);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        if (photoViewHolder.container.getLayoutParams().height != itemHeight) {
            photoViewHolder.container.setLayoutParams(itemLayoutParams);
        }
        // The cover's rounded, tinted background is rebuilt on every bind, with an 8dp radius.
        BackgroundBuilder.Companion.with(photoViewHolder.coverView).setRoundColor(HSingApplication.getAppColor(R.color.color_28FD0000), DimenUtil.dp2px(8.0F));
        bindPhoto(photoViewHolder, position);

    }

    @Override
    protected int getItemType(int position) {
        return 0;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        SquareFrameLayout container;
        ImageView photoView;
        View coverView;
        ImageView checkView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            container = (SquareFrameLayout) itemView.findViewById(R.id.grid_item_album_layout);
            photoView = (ImageView) itemView.findViewById(R.id.grid_item_album_photo_iv);
            coverView = itemView.findViewById(R.id.grid_item_album_cover_iv);
            checkView = (ImageView) itemView.findViewById(R.id.grid_item_album_check_iv);
        }
    }
}
