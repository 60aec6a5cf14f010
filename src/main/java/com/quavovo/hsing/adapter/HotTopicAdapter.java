/*
 * Data-binding recycler adapter that shows one hot-topic row per list entry. Each bind sets the
 * topic on the binding, attaches a TopicClickListener carrying this adapter, the holder and the
 * position, and then flushes the bindings.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.HotTopicItemBinding;
import com.quavovo.hsing.model.HotTopic;
import com.quavovo.hsing.room.live.base.BindingViewHolder;

import java.util.List;

public final class HotTopicAdapter extends RecyclerView.Adapter<BindingViewHolder<HotTopicItemBinding>> {
	/**
	 * The list is kept by reference, so outside edits to it appear only once the owner notifies
	 * the adapter.
	 */
	private final List<HotTopic> topics;

	public HotTopicAdapter(List<HotTopic> dataList) {
		super();
		topics = dataList;
	}

	@Override
	public void onBindViewHolder(BindingViewHolder<HotTopicItemBinding> holder, int position) {
		holder.getBinding().setTopic(topics.get(position));
		View rootView = holder.getBinding().getRoot();
		rootView.setOnClickListener(new TopicClickListener(this, holder, position));
		// Pending bindings are executed now so the new topic is applied during this bind rather
		// than on a later frame.
		holder.getBinding().executePendingBindings();
	}

	@Override
	public int getItemCount() {
		return topics.size();
	}

	public final List<HotTopic> getTopics() {
		return topics;
	}

	@Override
	public BindingViewHolder<HotTopicItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_search_hot_topic_list, parent, false);
		// The cast relies on the item layout generating a HotTopicItemBinding.
		return new BindingViewHolder<>((HotTopicItemBinding) binding);
	}
}
