/*
 * Takes pages of hot topics and copies them into the search screen's list. Each topic is numbered
 * by its position, then the adapter is told to redraw.
 */
package com.quavovo.hsing.ui.recorded;

import android.view.View;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.HotTopic;
import com.quavovo.hsing.model.HotTopicPage;

class HotTopicObserver implements Observer<HotTopicPage> {
    final SearchActivity searchActivity;

    HotTopicObserver(SearchActivity searchActivity){
        this.searchActivity = searchActivity;
    }


    @Override
    public void onChanged(HotTopicPage page) {
        // A null page, a null list and an empty list all take the else branch, which hides the
        // section title. The success branch does not change the title's visibility.
        if (page != null && page.getList() != null && page.getList().size() > 0) {
            // Clearing first makes each new page replace the old list rather than add to it.
            searchActivity.hotTopics.clear();
            int i = 0;
            for (HotTopic item : page.getList()) {
                // Pre-increment makes ranks start at 1, so a three-item page gets ranks 1, 2 and
                // 3.
                item.setRank(++i);
                searchActivity.hotTopics.add(item);
            }
            searchActivity.hotTopicAdapter.notifyDataSetChanged();
        }else {
            searchActivity.hotTopicTitle.setVisibility(View.GONE);
        }

    }
}
