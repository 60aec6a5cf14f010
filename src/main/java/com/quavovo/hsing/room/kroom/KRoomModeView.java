/*
 * Shows a horizontal row of mode tiles, each with an icon, a title and a selection mark, and
 * forwards taps to an OnItemClickListener. The view owns a list that its ModeAdapter reads
 * directly. setDatas refills that list with the caller's own ModeItem objects, so selected flags
 * the caller later changes on those objects show up after refresh. Every constructor ends in
 * initView, so the adapter exists before setCallback or setDatas is called.
 */
package com.quavovo.hsing.room.kroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class KRoomModeView extends FrameLayout {

    private ModeAdapter adapter;
    /**
     * The same list object is handed to the adapter and stays for the view's whole life; it is
     * only cleared and refilled.
     */
    private List<ModeItem> items = new ArrayList<>();

    /**
     * Mutable: the owner flips selected and then calls refresh to redraw.
     */
    public static class ModeItem {
        public int mode;
        public String title;
        public int iconRes;
        public boolean selected;

        public ModeItem(int mode, String title, int iconRes, boolean selected) {
            this.mode = mode;
            this.title = title;
            this.iconRes = iconRes;
            this.selected = selected;
        }

    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_kroom_mode_recy_view, this, true);

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ModeAdapter(context, items);
        rv.setAdapter(adapter);


        KRoomModeItemDecoration decoration = new KRoomModeItemDecoration(this);
        rv.addItemDecoration(decoration);
    }

    public void setCallback(ModeAdapter.OnItemClickListener callback){
        adapter.setListener(callback);
    }

    /**
     * Copies references rather than items, so this list and the caller's list share the same
     * ModeItem objects. A null list leaves the row empty.
     */
    public void setDatas(List<ModeItem> itemList) {
        items.clear();
        if(itemList != null){
            items.addAll(itemList);
        }
        adapter.notifyDataSetChanged();
    }

    public KRoomModeView(Context context) {
        this(context, null);
    }
    public KRoomModeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KRoomModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.ModeViewHolder> {

        private OnItemClickListener listener;

        public interface OnItemClickListener {
            void onItemClick(ModeItem item);
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        private Context context;
        private List<ModeItem> modes;

        ModeAdapter(Context context, List<ModeItem> modes){
            this.context = context;
            this.modes = modes;
        }

        @Override
        public void onBindViewHolder(@NonNull ModeViewHolder holder, int position) {
            // The item is captured at bind time, and each rebind sets a new click listener, so a
            // tap reports the item the row currently shows.
            final ModeItem item = modes.get(position);
            holder.icon.setImageResource(item.iconRes);
            holder.name.setText(item.title);
            // The mark and the select icon both appear only on the selected tile.
            holder.mark.setVisibility(item.selected ? VISIBLE : GONE);
            holder.selectIcon.setVisibility(item.selected ? VISIBLE : GONE);

            holder.itemView.setOnClickListener(v -> {
                if(listener != null){
                    listener.onItemClick(item);
                }
                // The tap is sent to the analytics helper after it has been forwarded to the
                // listener.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        }

        @Override
        public int getItemCount() {
            // With no list, the row is empty.
            if(modes == null) {
                return 0;
            }
            return modes.size();
        }

        @NonNull
        @Override
        public ModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_recycle_item_kroom_mode, parent, false);
            return new ModeViewHolder(view);
        }

        private class ModeViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;
            private final TextView name;
            private final View mark;
            private final ImageView selectIcon;


            ModeViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(com.valtemex.hsing.R.id.icon);
                name = itemView.findViewById(R.id.name);
                mark = itemView.findViewById(R.id.mark);
                selectIcon = itemView.findViewById(R.id.select_icon);
            }
        }
    }

    /**
     * Redraws every tile; this is needed after selected flags change, because changing them does
     * not notify the adapter.
     */
    public void refresh(){
        adapter.notifyDataSetChanged();
    }
}
