/*
 * Filters the invite friend list by nickname as the search text changes. While a search is active,
 * candidateList holds a snapshot of the full list, and friendList is restored from it when the
 * text is cleared.
 */
package com.quavovo.hsing.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.model.UserItem;

import java.util.ArrayList;
import java.util.List;

class SearchTextWatcher implements TextWatcher {
    final InviteFriendChorusActivity activity;

    SearchTextWatcher(InviteFriendChorusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // With both lists empty there is nothing to filter or restore, so the edit is ignored.
        if (activity.friendList.size() == 0 && activity.candidateList.size() == 0) {

        } else {
            String keyword = s.toString().trim();
            // keep a copy of the full list so it can be restored when the search is cleared
            if (activity.candidateList.size() == 0) {
                for (UserItem user : activity.friendList) {
                    activity.candidateList.add(user);
                }
            }
            // Trace: with friendList [Ann, Bob], typing "B" copies both into candidateList and
            // leaves friendList as [Bob]. Typing "Bx" matches nothing and empties friendList.
            // Clearing the text refills friendList with [Ann, Bob] and empties candidateList.
            if (keyword.length() > 0) {
                activity.deleteButton.setVisibility(View.VISIBLE);
                if (activity.candidateList.size() > 0) {
                    List<UserItem> resultList = new ArrayList<UserItem>();
                    for (UserItem user : activity.candidateList) {
                        UserInfo userInfo = user.mUserInfo;
                        if (userInfo != null) {
                            // The match is a case-sensitive substring test, and entries without
                            // user info never match.
                            if (userInfo.nick.contains(keyword)) {
                                resultList.add(user);
                            }
                        }
                    }
                    if (resultList.size() > 0) {
                        activity.adapter.setKeyword(keyword);
                        activity.friendList.clear();
                        for (UserItem user : resultList) {
                            activity.friendList.add(user);
                        }
                        activity.adapter.refresh();
                    } else {
                        activity.friendList.clear();
                        activity.adapter.refresh();
                    }
                    resultList.clear();
                }
            } else {
                activity.deleteButton.setVisibility(View.INVISIBLE);
                activity.adapter.setKeyword(null);
                activity.friendList.clear();
                for (UserItem user : activity.candidateList) {
                    activity.friendList.add(user);
                }
                activity.adapter.refresh();
                // Emptying the snapshot makes the next search take a fresh copy of friendList.
                activity.candidateList.clear();
            }
        }
    }
}
