/*
 * Shows song cards from a friends' circle feed in a load-more list, with one layout and one view
 * type for all rows. The constructor keeps the list and also hands it to setItems, and binding
 * reads rows from that kept list by position. Each bind sets the cover, title, author, listen
 * count and a tag. It then attaches a SongItemClickListener that calls the listener stored by
 * bindFooter.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;

public class SongFriendsAdapter extends BaseLoadMoreAdapter<SongFriendsCircleItem> {

    private Context context;
    private ArrayList<SongFriendsCircleItem> songs;

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_topic, parent, false);
        return new SongViewHolder(view);
    }

    public interface OnSongItemClickListener {
        void onItemClick(SongFriendsCircleItem item, int position);
    }

    /**
     * Read by SongItemClickListener; while it is null, clicks are only tracked.
     */
    OnSongItemClickListener listener;
    public void bindFooter(OnSongItemClickListener listener) {
        this.listener = listener;
    }


    public SongFriendsAdapter(Context context, ArrayList<SongFriendsCircleItem> songs) {
        this.context = context;
        this.songs = songs;
		setItems( songs );
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SongViewHolder h = (SongViewHolder) holder;
        // Rows are read from the kept list by position, so that list must hold the items the base
        // adapter counts.
        SongFriendsCircleItem item = songs.get(position);

        // mType 0 uses the song cover, and any other type uses the MV cover.
        if (item.mType == 0) {
            ImageLoader.getInstance().displayUrl(h.headImg, item.mSongCover, ImageOptions.listBgOptions);
        } else {
            ImageLoader.getInstance().displayUrl(h.headImg, item.mMVCover, ImageOptions.listBgOptions);
        }

        Song s = item.mSong;
        // Name and author are set when present. Otherwise they are cleared so a reused row
        // shows no previous text.
        if(s != null) {
            h.nameText.setText(s.songName);
        } else {
            h.nameText.setText("");
        }
        UserInfo user = item.mUserInfo;
        if (user != null) {
            h.authorText.setText(user.nick);
        } else {
            h.authorText.setText("");
        }
        // The listen count goes through StringUtils.formatCount before display.
        h.headsetText.setText(StringUtils.formatCount(item.mListenCount));
        // The tag is hidden first, so a reused row loses its old tag when no case below applies.
        h.tagText.setVisibility(View.GONE);
        // Modes 1 and 2 get a chorus tag, the MV chorus variant when mType is 1. Otherwise mType 1
        // gets the MV tag, and anything else shows no tag.
        if (item.mMode == 1 || item.mMode == 2) {
            h.tagText.setVisibility(View.VISIBLE);
            if (item.mType == 1) {
                h.tagText.setBackgroundResource(R.drawable.tag_chorus_mv2);
                h.tagText.setText(ResourceHelper.getInstance().getString(R.string.mv_chorus));
            } else {
                h.tagText.setBackgroundResource(R.drawable.tag_chorus2);
                h.tagText.setText(ResourceHelper.getInstance().getString(R.string.chorus));
            }
        } else if (item.mType == 1) { //MV独唱
            h.tagText.setVisibility(View.VISIBLE);
            h.tagText.setBackgroundResource(R.drawable.tag_mv3);
            h.tagText.setText(ResourceHelper.getInstance().getString(R.string.mv));
        }

        // A new listener per bind captures this row's item and position.
        h.itemView.setOnClickListener(new SongItemClickListener(this,item,position));
    }


    @Override
    protected int getItemType(int position) {
        // Every row uses the single view type 0.
        return 0;
    }

    private static class SongViewHolder extends RecyclerView.ViewHolder {

        private final ImageView headImg;
        private final TextView nameText;
        private final TextView authorText;
        private final TextView tagText;
        private final TextView headsetText;

        private SongViewHolder(View v) {
            super(v);
            headImg = (ImageView) v.findViewById(R.id.head);
            nameText  = (TextView) v.findViewById(R.id.name);
            authorText  = (TextView) v.findViewById(R.id.author);
            tagText  = (TextView) v.findViewById(R.id.tag);
            headsetText  = (TextView) v.findViewById(R.id.headset);
        }
    }
}
