/*
 * Shows one row per HandTool group: the group's icon is loaded from its image URL, and a nested
 * horizontal list shows the group's FUTool items. Each view holder owns its own items list and
 * builds one FUToolsAdapter over it when the holder is created. Binding refills that list and
 * refreshes the nested adapter. When selectedToolsJson has an entry for the group's type, the item
 * whose source_img matches that entry is marked as the initial selection. The click listener is
 * read when a holder is built, so setOnItemClickListener must be called before the RecyclerView
 * creates holders.
 */
package com.quavovo.hsing.room.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.model.FUTool;
import com.quavovo.hsing.model.HandTool;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HandToolAdapter extends BaseLoadMoreAdapter<HandTool> {
    private Context context;
    private View.OnClickListener itemClickListener;
    /**
     * Keyed by a group's type as a decimal string, each value holding a "source_img" field. When
     * this is null, no item is preselected.
     */
    private JSONObject selectedToolsJson;


    public HandToolAdapter(Context ctx, List<HandTool> data, JSONObject selectedTools){
        this.context = ctx;
        this.selectedToolsJson = selectedTools;
        setItems(data);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        return new HandToolViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hand_tools, parent, false));
    }

    /**
     * Only holders created after this call get the listener, because the holder constructor copies
     * the current value into its nested adapter.
     */
    public void setOnItemClickListener(View.OnClickListener clickListener) {
        itemClickListener = clickListener;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        HandToolViewHolder handHolder = (HandToolViewHolder) holder;
        HandTool handTool = getItem(position);
        ImageLoader.getInstance().displayUrl(handHolder.typeIcon, handTool.img_url);
        // The list is cleared and refilled in place, not replaced, because the nested adapter was
        // handed this same list object when the holder was built.
        handHolder.items.clear();
        handHolder.items.addAll(handTool.list);
        // The key is the type turned into a string, so type 3 looks up "3".
        if (null != selectedToolsJson && selectedToolsJson.has(handTool.type + "")) {
            try {
                JSONObject tool_obj = selectedToolsJson.getJSONObject(handTool.type + "");
                for (int i = 0; i < handHolder.items.size(); i++) {
                    // The first item whose source_img matches wins and the loop stops. A
                    // JSONException, such as a missing "source_img", is swallowed and leaves no
                    // preselection.
                    if (handHolder.items.get(i).source_img.equals(tool_obj.getString("source_img"))) {
                        ((FUToolsAdapter) handHolder.toolList.getAdapter()).setInitialSelection(i);
                        break;
                    }
                }
            } catch (JSONException e) { }
        }
        ((FUToolsAdapter)(handHolder.toolList.getAdapter())).notifyDataSetChanged();
    }

    @Override
    protected int getItemType(int position) {
        // Every row uses the same layout, so a single view type is reported.
        return 0;
    }

    /**
     * An inner, non-static class, so it reads context and itemClickListener from the enclosing
     * adapter.
     */
    class HandToolViewHolder extends RecyclerView.ViewHolder{
        public ArrayList<FUTool> items = new ArrayList<>();
        public RelativeLayout typeBackground;
        public ImageView typeIcon;
        public RecyclerView toolList;

        public HandToolViewHolder(View itemView) {
            super(itemView);

            typeBackground = itemView.findViewById(R.id.head_tools_type_bg);
            typeIcon = itemView.findViewById(R.id.head_tools_type);
            toolList = itemView.findViewById(R.id.head_tools_rv);

            // Gives the type area a solid pure_white_5 background, with 5 dp converted to pixels
            // as the second argument.
            BackgroundBuilder.Companion.bindView(typeBackground).setSolidBackground(HSingApplication.getResColor(R.color.pure_white_5), DensityUtils.dp2px(5.0F));
            toolList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
            // The nested adapter is set up once per holder, over the holder's items list, and is
            // reused across binds.
            FUToolsAdapter adapter = new FUToolsAdapter(context, items, R.layout.item_hand_tools2);
            adapter.setFooterHidden(true);
            adapter.showSelectedView();
            adapter.finishInit();
            adapter.setClickListener(itemClickListener);

            toolList.setAdapter(adapter);
            // The decoration receives both this holder and the outer adapter.
            toolList.addItemDecoration(new SpacingItemDecoration(this, HandToolAdapter.this));
        }
    }
}
