/*
 * Adds a recommended topic to the upload screen while fewer than three are chosen. Example: with
 * two topics chosen, a click adds the third, marks the item selected and redraws that row; with
 * three chosen, further clicks change nothing.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.adapter.TopicRecommendAdapter;
import com.quavovo.hsing.model.TopicHotModel;

final class UploadCustomMVTopicClickListener
        implements TopicRecommendAdapter.OnTopicItemClickListener {

    final UploadCustomMVActivity activity;

    @Override
    public final void onTopicClick(TopicHotModel item, int position) {
        if (UploadCustomMVActivity.getTopicCount(activity) < 3) {
            UploadCustomMVActivity.addTopicByName(activity, item.getTopic());
            item.setSelected(true);
            UploadCustomMVActivity.getTopicRecommendAdapter(activity).notifyItemChanged(position);
        }

    }

    UploadCustomMVTopicClickListener(UploadCustomMVActivity activity) {
        this.activity = activity;
    }
}
