package com.quavovo.hsing.activity;

import android.view.View;

import butterknife.a.b_2;

/**
 * Topic activity click listener.
 */
class TopicClickListener extends b_2 {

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
    public void a(View view) {
        activity.onViewClicked(view);
    }
}
