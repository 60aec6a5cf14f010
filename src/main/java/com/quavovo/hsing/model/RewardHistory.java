/*
 * Builds a three-rank history from a JSON object: parseFromJson reads each period's object through
 * RewardHistoryItem.parse, which turns list entries into RewardHistoryUserItem records with parsed
 * UserInfo, and toList orders the three items for display.
 */
package com.quavovo.hsing.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The winners of the last daily, weekly and monthly charm ranks ("daily", "weekly", "monthly"). */
public class RewardHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    public RewardHistoryItem mDaily;
    public RewardHistoryItem mWeekly;
    public RewardHistoryItem mMonthly;

    /**
     * A null object or a missing key still yields an item, so the three fields are never null
     * after this call; e.g. {"daily":{...}} gives empty weekly and monthly items.
     */
    public static RewardHistory parseFromJson(JSONObject o) {
        RewardHistory history = new RewardHistory();
        history.mDaily = RewardHistoryItem.parse(o == null ? null : o.optJSONObject("daily"));
        history.mWeekly = RewardHistoryItem.parse(o == null ? null : o.optJSONObject("weekly"));
        history.mMonthly = RewardHistoryItem.parse(o == null ? null : o.optJSONObject("monthly"));
        return history;
    }

    /** The three ranks in the order the history page shows them: monthly, weekly, daily. */
    public static List<RewardHistoryItem> toList(RewardHistory history) {
        // Adds the fields as they stand, so the list always has three entries; a field left unset
        // adds null.
        List<RewardHistoryItem> list = new ArrayList<>();
        list.add(history.mMonthly);
        list.add(history.mWeekly);
        list.add(history.mDaily);
        return list;
    }

    /** One past rank: its title, its period and its winners. */
    public static class RewardHistoryItem implements Serializable {
        private static final long serialVersionUID = 1L;
        public String mTitle;
        public String mDate;
        public List<RewardHistoryUserItem> mItems = new ArrayList<>();

        static RewardHistoryItem parse(JSONObject o) {
            RewardHistoryItem item = new RewardHistoryItem();
            // A missing object leaves mTitle and mDate null and mItems empty, whereas a present
            // object with no title or date gets empty strings.
            if (o == null) return item;
            item.mTitle = o.optString("title", "");
            item.mDate = o.optString("date", "");
            JSONArray list = o.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject u = list.optJSONObject(i);
                    // Entries that are not objects are skipped, so mItems can be shorter than the
                    // array.
                    if (u == null) continue;
                    RewardHistoryUserItem user = new RewardHistoryUserItem();
                    user.mUserInfo = UserInfo.parseFromJson(u);
                    // The uid comes from the parsed UserInfo rather than from a separate key.
                    user.mUid = user.mUserInfo.uid;
                    user.mCharm = u.optInt("charm");
                    user.mAward = u.optString("award", "");
                    item.mItems.add(user);
                }
            }
            return item;
        }
    }
}
