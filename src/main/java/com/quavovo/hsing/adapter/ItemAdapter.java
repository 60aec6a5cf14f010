/*
 * Two-level list: the outer adapter shows each RecomModule as a bold title over a horizontal
 * RecyclerView, and each bind gives that inner list a new WorksAdapter over the module's songs. A
 * tap on a work goes to openWorks. openWorks turns the module's songs into a list of song ids plus
 * a start index, opens FriendsSongActivity with them, and then tells the listener. Every view is
 * built in code, so the holders find their children by construction order, not by id.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.RecomModule;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.ui.songfriends.FriendsSongActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;

/**
 * Past Good Voice rankings: per module its name over a horizontal row of its works (cover and
 * song name, spaced by DividerDecoration). A tapped work opens the works player on that module's
 * works. Rows are built in code.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {
    final Context context;
    private final ArrayList<RecomModule> modules;
    private final OnIdValueListener listener;

    public ItemAdapter(Context context, ArrayList<RecomModule> modules, OnIdValueListener listener) {
        this.context = context;
        this.modules = modules;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null module list counts as empty, so binding is never asked for a row.
        return modules == null ? 0 : modules.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        RecomModule module = modules.get(position);
        holder.title.setText(module.getModuleName());
        // A fresh WorksAdapter on every bind replaces whatever the recycled holder's inner list
        // showed before.
        holder.works.setAdapter(new WorksAdapter(module.getSongList()));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final RecyclerView works;

        ItemHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            int padding = DensityUtils.dip2px(13.33f);
            root.setPadding(padding, DensityUtils.dip2px(12f), padding, DensityUtils.dip2px(4f));
            // RecyclerView.LayoutParams are needed because this LinearLayout is the item view
            // placed directly in the outer RecyclerView.
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(Color.parseColor("#333333"));
            title.getPaint().setFakeBoldText(true);
            root.addView(title);
            works = new RecyclerView(context);
            works.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The decoration is given this holder and the outer adapter and supplies the spacing
            // between work cells.
            works.addItemDecoration(new DividerDecoration(this, ItemAdapter.this));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtils.dip2px(8f);
            root.addView(works, params);
        }
    }

    /** One module's works. */
    private final class WorksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final ArrayList<SongFriendsCircleItem> songs;

        WorksAdapter(ArrayList<SongFriendsCircleItem> songs) {
            // A null song list becomes empty, so counting and binding need no null checks.
            this.songs = songs == null ? new ArrayList<>() : songs;
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is 100dp wide: a square 100dp cover with the single-line song name under
            // it.
            LinearLayout cell = new LinearLayout(parent.getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            int width = DensityUtils.dip2px(100f);
            cell.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView cover = new ImageView(parent.getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(cover, new LinearLayout.LayoutParams(width, width));
            TextView name = new TextView(parent.getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(Color.parseColor("#333333"));
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            cell.addView(name);
            // A bare anonymous holder is enough, because binding reaches the cover and name as
            // children 0 and 1 of the cell, in the order they were added here.
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SongFriendsCircleItem item = songs.get(position);
            LinearLayout cell = (LinearLayout) holder.itemView;
            ImageView cover = (ImageView) cell.getChildAt(0);
            TextView name = (TextView) cell.getChildAt(1);
            // Cover fallback order: the song's non-empty music_cover, else the uploader's headImg,
            // else null handed to the loader.
            String coverUrl = item.mSong != null && !TextUtils.isEmpty(item.mSong.music_cover) ? item.mSong.music_cover
                    : (item.mUserInfo != null ? item.mUserInfo.headImg : null);
            ImageLoader.getInstance().displayUrl(cover, coverUrl);
            name.setText(item.mSong != null ? item.mSong.songName : "");
            // The position is read when the tap happens, not at bind time; it is -1 for a detached
            // holder, which openWorks ignores.
            cell.setOnClickListener(v -> openWorks(songs, holder.getAdapterPosition()));
        }
    }

    /**
     * Only items with an mSong go into ids, so the start index counts only such items before the
     * tapped one. Example: items [A, B without song, C, D] tapped at 3 give ids [A, C, D] and
     * idsPosition 2. A tapped item without a song gives the index of the next item that has one.
     */
    private void openWorks(ArrayList<SongFriendsCircleItem> songs, int position) {
        if (position < 0) {
            return;
        }
        ArrayList<Integer> ids = new ArrayList<>();
        int idsPosition = 0;
        for (int i = 0; i < songs.size(); i++) {
            SongFriendsCircleItem item = songs.get(i);
            if (item.mSong != null) {
                if (i < position) {
                    idsPosition++;
                }
                ids.add(item.mSong.getSongId());
            }
        }
        Intent intent = new Intent(context, FriendsSongActivity.class);
        intent.putExtra("extra_ids", ids);
        intent.putExtra("extra_position", idsPosition);
        ActivityLauncher.startActivity(context, intent);
        if (listener != null) {
            // The listener gets id 0 and the raw tapped position within the module, not the index
            // into ids.
            listener.onActionSelected(0, position);
        }
    }
}
