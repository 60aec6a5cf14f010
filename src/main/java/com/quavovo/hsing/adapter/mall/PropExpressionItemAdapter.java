/*
 * Shows a prop's emoticons as rows with an image and a name. setEmoticons returns the adapter for
 * chaining but does not notify it, so the list must be set before the adapter is attached, or be
 * followed by a refresh.
 */
package com.quavovo.hsing.adapter.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valtemex.hsing.R;
import com.quavovo.hsing.model.MallProp;
import com.quavovo.hsing.views.HSingTextXView;

import java.util.List;

public class PropExpressionItemAdapter extends RecyclerView.Adapter<PropExpressionItemAdapter.PropExpressionHolder> {
    /**
     * Null until setEmoticons is called; getItemCount reports 0 for null.
     */
    private List<MallProp.Emoticon> emoticons;
    private Context context;


    public PropExpressionItemAdapter(Context context) {
        this.context = context;
    }

    public PropExpressionItemAdapter setEmoticons(List<MallProp.Emoticon> emoticons) {
        this.emoticons = emoticons;
        return this;
    }

    @Override
    public int getItemCount() {
        return emoticons == null ? 0 : emoticons.size();
    }

    @Override
    public void onBindViewHolder(PropExpressionHolder holder, int position) {
        MallProp.Emoticon emoticon = emoticons.get(position);
        // The emoticon is loaded as a bitmap, so an animated emoticon shows as a still frame.
        Glide.with(context).asBitmap().load(emoticon.getPic_url()).into(holder.mIvExpressionItem);
        holder.mTvPropExpressionName.setText(emoticon.getName());
    }

    @Override
    public PropExpressionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_prop_expression_item, parent, false);
        PropExpressionHolder holder = new PropExpressionHolder(itemView);
        return holder;
    }

    /**
     * The generated binding fills these fields during ButterKnife.bind, before the first
     * onBindViewHolder.
     */
    public class PropExpressionHolder extends RecyclerView.ViewHolder {
        ImageView mIvExpressionItem;
        HSingTextXView mTvPropExpressionName;

        public PropExpressionHolder(View root) {
            super(root);
            ButterKnife.bind(this, root);
        }
    }
}
