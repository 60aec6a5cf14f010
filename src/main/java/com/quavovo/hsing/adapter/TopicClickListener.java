/*
 * Row click handler for the hot-topic list. It opens TopicActivity with the topic of the clicked
 * position, then reports the click to analytics. The context for both the intent and the launch is
 * taken from the bound row's root view.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valtemex.hsing.binding.HotTopicItemBinding;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.TopicActivity;
import com.quavovo.hsing.room.live.base.BindingViewHolder;

final class TopicClickListener implements View.OnClickListener {

    final HotTopicAdapter adapter;

    final BindingViewHolder holder;

    /**
     * Set when the row is bound, and used at click time to index adapter.getTopics().
     */
    final int position;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view){
        View rootView = ((HotTopicItemBinding) holder.getBinding()).getRoot();
        Context context = rootView.getContext();
        View intentRootView = ((HotTopicItemBinding) holder.getBinding()).getRoot();
        Context intentContext = intentRootView.getContext();
        Intent intent = new Intent(intentContext, TopicActivity.class);
        // The topic is read from the adapter's list when the click happens, not from the binding.
        intent.putExtra("topic", adapter.getTopics().get(position).getTopic());
        context.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    TopicClickListener(HotTopicAdapter hotTopicAdapter, BindingViewHolder bindingViewHolder, int i)
    {
        adapter = hotTopicAdapter;
        holder = bindingViewHolder;
        position = i;
    }
}
