/*
 * Builds each catalog row in code. onCreateViewHolder makes a vertical LinearLayout holding a bold
 * title and a GridLayout. onBindViewHolder empties the grid and adds one cell per tag at the row
 * and column given by the tag's index. Each cell's click listener keeps its group and tag and
 * calls openTag, which reads songType at tap time, so setSongType also affects cells already
 * bound.
 */
package com.quavovo.hsing.ui.songbook;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.model.SongTagsBean;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.List;

/**
 * The song catalog: one row per group (its name over a four-column grid of its tags, each an icon
 * and a name). A tapped tag opens AccompaniesActivity with the songs of that tag (extras "title",
 * "kind" = the group id, "tagId", "songType" and "type" 0). Rows are built in code.
 */
public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.GroupHolder> {
    /**
     * Cell i goes to grid row i / 4 and column i % 4; the sixth tag (i = 5) lands in row 1, column
     * 1.
     */
    private static final int COLUMNS = 4;
    /** AccompaniesActivity's type for a song list by tag. */
    static final int TYPE_TAG = 0;

    private final Context context;
    private final List<SongTagsBean> groups;
    /**
     * 0 until setSongType is called.
     */
    private int songType;

    public CatalogAdapter(Context context, List<SongTagsBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    /** The song-choosing entry (see AccompaniesActivity's songType) the opened lists belong to. */
    public void setSongType(int songType) {
        this.songType = songType;
    }

    @Override
    public int getItemCount() {
        // A null group list shows an empty catalog.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dip2px(13.33f);
        // No bottom padding: the tag cells' own bottom margins space the row from the next one.
        root.setPadding(padding, padding, padding, 0);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#333333"));
        title.getPaint().setFakeBoldText(true);
        root.addView(title);
        GridLayout grid = new GridLayout(parent.getContext());
        grid.setColumnCount(COLUMNS);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridParams.topMargin = DensityUtils.dip2px(10f);
        root.addView(grid, gridParams);
        return new GroupHolder(root, title, grid);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        final SongTagsBean group = groups.get(position);
        holder.title.setText(group.getName());
        // Holders are recycled, so the previous group's cells must be cleared before this group's
        // are added.
        holder.grid.removeAllViews();
        List<SongTagsBean.TagBean> tags = group.getTags();
        // A group without tags shows only its title.
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            final SongTagsBean.TagBean tag = tags.get(i);
            View cell = createTagView(holder.grid.getContext(), tag);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(i / COLUMNS), GridLayout.spec(i % COLUMNS, 1f));
            params.width = 0;
            params.bottomMargin = DensityUtils.dip2px(12f);
            holder.grid.addView(cell, params);
            cell.setOnClickListener(v -> openTag(group, tag));
        }
    }

    private View createTagView(Context context, SongTagsBean.TagBean tag) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The oval background shows behind the icon and is all that shows when the tag has no icon
        // url.
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(Color.parseColor("#8FA8D8"));
        icon.setBackground(placeholder);
        int size = DensityUtils.dip2px(48f);
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));
        // Empty or null icon urls are not handed to the image loader.
        if (!TextUtils.isEmpty(tag.getIcon())) {
            ImageLoader.getInstance().displayUrl(icon, tag.getIcon());
        }
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setTextColor(Color.parseColor("#666666"));
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setGravity(Gravity.CENTER);
        name.setText(tag.getName());
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = DensityUtils.dip2px(5f);
        cell.addView(name, nameParams);
        return cell;
    }

    private void openTag(SongTagsBean group, SongTagsBean.TagBean tag) {
        Intent intent = new Intent(context, AccompaniesActivity.class);
        intent.putExtra("title", tag.getName());
        intent.putExtra("type", TYPE_TAG);
        // The group id is sent as a string under "kind", while tagId keeps the tag's own id type.
        intent.putExtra("kind", String.valueOf(group.getId()));
        intent.putExtra("tagId", tag.getId());
        intent.putExtra("songType", songType);
        context.startActivity(intent);
    }

    static final class GroupHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final GridLayout grid;

        GroupHolder(View itemView, TextView title, GridLayout grid) {
            super(itemView);
            this.title = title;
            this.grid = grid;
        }
    }
}
