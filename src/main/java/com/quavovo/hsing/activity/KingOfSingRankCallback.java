/*
 * Handles the HTTP response for one KingOfSingDialog rank list and fills the matching pager page.
 * The request tag picks page 0 or 1, the list goes into that page's RecyclerView adapter, and the
 * user's own rank row appears when a positive rank is returned. Failure paths show the page's
 * error or empty state.
 */
package com.quavovo.hsing.activity;

import android.view.View;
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
    public void onResponse(int httpStatus, String body, int requestCode, Object tag) {
        // rank type 1 is shown on the first page, any other on the second
        int page;
        // The tag must be an Integer; any other type throws ClassCastException before the loading
        // view is hidden.
        if (((Integer) tag).intValue() == 1) {
            page = 0;
        } else {
            page = 1;
        }
        // The loading view is hidden first, so it goes away on every path that follows, including
        // parse failures.
        dialog.pagerAdapter.loadingViews[page].hide();
        // A 200 response that arrives after the dialog is no longer visible is not parsed and
        // shows the error state instead.
        if (httpStatus == 200 && dialog.isVisible()) {
            try {
                JSONObject json = new JSONObject(body);
                if (ResponseUtils.isSuccess(json)) {
                    JSONObject data = ResponseUtils.getData(json);
                    if (data != null) {
                        if (data.has("list")) {
                            // Gson reads the list from its JSON text, and the TypeToken makes it
                            // build OrderSongRank elements.
                            List list = (List) new Gson().fromJson(data.getString("list"), new KingOfSingRankTypeToken(this).getType());
                            if (list != null) {
                                ((KingOfSingAdapter) dialog.pagerAdapter.rankRecyclerViews[page].getAdapter()).setRankList(list);
                            }
                            // A null or empty list shows the empty state; if the "list" key is
                            // missing, neither this branch nor the adapter update runs.
                            if (list == null || list.isEmpty()) {
                                dialog.pagerAdapter.noDataViews[page].showEmpty();
                            }
                        }
                        if (data.has("self")) {
                            json = data.getJSONObject("self");
                            // "win" and "coin" are required; if either is absent, the exception
                            // goes to the catch below and the self row is skipped. "rank" defaults
                            // to 0 when missing, which leaves the row unchanged.
                            int wins = json.getInt("win");
                            long coins = json.getLong("coin");
                            int rank = json.optInt("rank");
                            if (rank > 0) {
                                dialog.pagerAdapter.numLayouts[page].setVisibility(View.VISIBLE);
                                dialog.pagerAdapter.noRankViews[page].setVisibility(View.GONE);
                                ((RelativeLayout.LayoutParams) dialog.pagerAdapter.headPortraits[page].getLayoutParams()).setMarginStart(0);
                                // requestLayout makes the zeroed start margin take effect.
                                dialog.pagerAdapter.headPortraits[page].requestLayout();
                                dialog.pagerAdapter.titleViews[page].setText("" + rank);
                                // Example: rank 3 with 12 wins and 500 coins sets the title to "3"
                                // and formats 12 and 500 into rank_content_d using US digits.
                                dialog.pagerAdapter.contentViews[page].setText(String.format(Locale.US, HSingApplication.getAppString(R.string.rank_content_d), new Object[]{Integer.valueOf(wins), Long.valueOf(coins)}));
                            }
                        }
                    } else {
                        dialog.pagerAdapter.noDataViews[page].showEmpty();
                    }
                } else {
                    dialog.pagerAdapter.noDataViews[page].showError();
                }
            } catch (Exception e) {
                // Errors raised after the loading view is hidden are only logged, and the page
                // keeps whatever state it already had.
                e.printStackTrace();
            }
        } else {
            dialog.pagerAdapter.noDataViews[page].showError();
        }
    }
}
