/*
 * A ranking row whose label is the contribution string resource and whose value comes from the
 * contirbuteRankingValue key.
 */
package com.quavovo.hsing.model;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class ContributionItem extends CharmUserItem {

    @Override
    public String getItemValueText() {
        return ResourceHelper.getInstance().getString(R.string.contribution_value);
    }

    public static ContributionItem parseFromJson(JSONObject o) {
    	ContributionItem item = new ContributionItem();
    	try {
    		item.mUserInfo = UserInfo.parseFromJson(o);
    		// The key is spelled exactly as the JSON carries it. If it is absent, mValue is left
    		// untouched. A type error is caught and logged, and the item is returned partly
    		// filled.
    		if (o.has("contirbuteRankingValue")) {
    			item.mValue = o.getInt("contirbuteRankingValue");
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return item;
    	
    }
}
