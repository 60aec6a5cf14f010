package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Topic activity click listener.
 */
class TopicClickListener extends DebouncingOnClickListener {

    /**
     * Topic activity view binding.
     */
    final TopicActivity_ViewBinding binding;

    /**
     * Topic activity.
     */
    final TopicActivity activity;

    /**
     * Constructor
     *
     * @param topicActivityViewBinding topic activity view binding
     * @param topicActivity            topic activity
     */
    TopicClickListener(TopicActivity_ViewBinding topicActivityViewBinding, TopicActivity topicActivity) {
        binding = topicActivityViewBinding;
        activity = topicActivity;
    }

    /**
     * Forwards the clicked view unchanged to TopicActivity.onViewClicked.
     */
    @Override
    public void doClick(View view) {
        activity.onViewClicked(view);
    }
}
