/*
 * Starts a search when the keyboard's search action is pressed. It also reports event 100056 and a
 * click record with a fixed click_content label.
 */
package com.quavovo.hsing.ui.recorded;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

class SearchEditorActionListener implements TextView.OnEditorActionListener{
    final SearchActivity searchActivity;

    SearchEditorActionListener(SearchActivity searchActivity){
        this.searchActivity = searchActivity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other action id is ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ReportUtil.reportEventLater(100056);
            SearchActivity.startSearch(searchActivity, true, "");
            HashMap<String,String> infoMsg = new HashMap<>();
            infoMsg.put("click_content","搜索歌曲-点击搜索");
            ReportUtil.trackAppClick(infoMsg);
        }
        // Returns false for every action, so the text view's own default handling still runs after
        // this listener.
        return false;
    }
}
