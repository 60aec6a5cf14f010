package com.quavovo.hsing.activity;

import android.widget.RelativeLayout;

import com.valtemex.hsing.R;
import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.KingOfSingAdapter;
import com.quavovo.hsing.utils.ResponseUtils;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

class KingOfSingRankCallback implements HttpRequest.ResponseListener {
    final KingOfSingDialog dialog;

    KingOfSingRankCallback(KingOfSingDialog kingOfSingDialog) {
        dialog = kingOfSingDialog;
    }

    @Override
    public void onResponse(int i, String str, int unused, Object obj) {
        // rank type 1 is shown on the first page, any other on the second
        int i2;
        if (((Integer) obj).intValue() == 1) {
            i2 = 0;
        } else {
            i2 = 1;
        }
        dialog.pagerAdapter.loadingViews[i2].hide();
        if (i == 200 && dialog.isVisible()) {
            try {
                JSONObject jSONObject = new JSONObject(str);
                if (ResponseUtils.isSuccess(jSONObject)) {
                    JSONObject data = ResponseUtils.getData(jSONObject);
                    if (data != null) {
                        if (data.has("list")) {
                            List list = (List) new Gson().fromJson(data.getString("list"), new KingOfSingRankTypeToken(this).getType());
                            if (list != null) {
                                ((KingOfSingAdapter) dialog.pagerAdapter.rankRecyclerViews[i2].getAdapter()).setRankList(list);
                            }
                            if (list == null || list.isEmpty()) {
                                dialog.pagerAdapter.noDataViews[i2].showEmpty();
                            }
                        }
                        if (data.has("self")) {
                            jSONObject = data.getJSONObject("self");
                            int i3 = jSONObject.getInt("win");
                            long j = jSONObject.getLong("coin");
                            int optInt = jSONObject.optInt("rank");
                            if (optInt > 0) {
                                dialog.pagerAdapter.numLayouts[i2].setVisibility(0);
                                dialog.pagerAdapter.noRankViews[i2].setVisibility(8);
                                ((RelativeLayout.LayoutParams) dialog.pagerAdapter.headPortraits[i2].getLayoutParams()).setMarginStart(0);
                                dialog.pagerAdapter.headPortraits[i2].requestLayout();
                                dialog.pagerAdapter.titleViews[i2].setText("" + optInt);
                                dialog.pagerAdapter.contentViews[i2].setText(String.format(Locale.US, HSingApplication.getAppString(R.string.rank_content_d), new Object[]{Integer.valueOf(i3), Long.valueOf(j)}));
                            }
                        }
                    } else {
                        dialog.pagerAdapter.noDataViews[i2].showEmpty();
                    }
                } else {
                    dialog.pagerAdapter.noDataViews[i2].showError();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dialog.pagerAdapter.noDataViews[i2].showError();
        }
    }
}
