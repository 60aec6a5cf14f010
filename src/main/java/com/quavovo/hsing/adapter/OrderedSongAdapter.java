/*
 * Adapter for the queue of ordered songs, using one view type. The row at selectedPosition shows a
 * singing indicator instead of the cancel icon: animated while playing is true, a static frame
 * otherwise. Every other row shows the cancel icon, and its container posts a radio deselect
 * through SongRadioClickListener. Tapping any row posts a cancel event through
 * CancelOrderClickListener. setSelectedPosition and setPlaying each rebind every row.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.Song;

import java.util.ArrayList;

public class OrderedSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Song> songs = null;

    private Context context;

    /**
     * -1 selects no row, so every row shows the cancel icon.
     */
    private int selectedPosition = -1;

    private boolean playing = false;

    public OrderedSongAdapter(Context context, ArrayList<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_order_song_list, parent, false);
        RecyclerView.ViewHolder orderedSongHolder = new OrderedSongHolder(inflate);
        return orderedSongHolder;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // songs must not be null; the adapter reads the caller's list directly.
        return songs.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final OrderedSongHolder orderedSongHolder = (OrderedSongHolder) holder;
        final Song song = songs.get(position);
        orderedSongHolder.nameView.setText(song.getSongName());
        if (selectedPosition == position) {
            // The selected row's cancel area gets no handler.
            orderedSongHolder.cancelLayout.setOnClickListener(null);
            orderedSongHolder.cancelView.setVisibility(View.GONE);
            orderedSongHolder.animView.setVisibility(View.VISIBLE);
            if (playing) {
                orderedSongHolder.animView.setBackgroundResource(R.drawable.kroom_sing_animation);
                AnimationDrawable animationDrawable = (AnimationDrawable) orderedSongHolder.animView.getBackground();
                // The isRunning check keeps an animation that is already running from being
                // started again.
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            } else {
                // Stops a running animation before the static mini_load1 frame is swapped in.
                Drawable background = orderedSongHolder.animView.getBackground();
                if (background instanceof AnimationDrawable) {
                    ((AnimationDrawable) background).stop();
                }
                orderedSongHolder.animView.setBackgroundResource(R.drawable.mini_load1);
            }
        } else {
            orderedSongHolder.cancelLayout.setOnClickListener(new SongRadioClickListener(this,song,position));
            orderedSongHolder.cancelView.setVisibility(View.VISIBLE);
            orderedSongHolder.animView.setVisibility(View.GONE);
            // Clearing the background removes any animation left over from when this recycled view
            // was the selected row.
            orderedSongHolder.animView.setBackground(null);
        }

        //点击事件，发送一条事件
        orderedSongHolder.itemView.setOnClickListener(new CancelOrderClickListener(this,position));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Holder that caches the row's name, cancel area, cancel icon and indicator views.
     */
    private static class OrderedSongHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public RelativeLayout cancelLayout;

        private ImageView cancelView;

        private ImageView animView;

        public OrderedSongHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.song_name);
            cancelLayout = (RelativeLayout) itemView.findViewById(R.id.cancel_layout);
            animView = (ImageView) itemView.findViewById(R.id.sing_anim_iv);
            cancelView = (ImageView) itemView.findViewById(R.id.cancel_order);
        }
    }
}
