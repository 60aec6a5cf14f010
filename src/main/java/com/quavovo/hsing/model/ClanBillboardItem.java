/*
 * Builds one clan leaderboard row from a JSON object. User fields come from
 * UserInfo.parseFromJson, and one value slot holds whichever ranking figure the object carries.
 */
package com.quavovo.hsing.model;

import org.json.JSONObject;

public class ClanBillboardItem extends UserItem {
    public int mValue; // 根据榜单类型，可能是累计登陆天数，可能是家族周贡献值
    public int rank; // 排名
    public int isSigned; // 签到状态

    public static ClanBillboardItem parseFromJson(JSONObject o) {
        ClanBillboardItem item = new ClanBillboardItem();
        try {
            UserInfo userInfo = UserInfo.parseFromJson(o);
            item.mUid = userInfo.uid;
            item.mUserInfo = userInfo;
            // When both keys are present, days wins. When neither is present, mValue stays 0.
            if (o.has("days")) {
                item.mValue = o.optInt("days"); // 累计登录
            }else if(o.has("rank_score")){
                item.mValue = o.optInt("rank_score"); // 家族周贡献
            }
            item.rank = o.optInt("rank");
            item.isSigned = o.optInt("isSigned");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
}
