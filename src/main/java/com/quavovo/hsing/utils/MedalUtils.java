/*
 * Medal helpers. showRecentMedals fills a LinearLayout with icons for a user's recent medals,
 * reusing existing ImageViews and removing extras. adornMedals posts the chosen medal ids; on
 * success it shows a toast and posts bus event 10006 carrying the same id string. fetchMedalList
 * requests a peer's medal list and parses the reply through MedalListCallback.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Medal;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.AppToast;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MedalUtils {

    /**
     * Called with owned medals first and the rest second.
     */
    public interface MedalListListener {
        void onMedalList(ArrayList<Medal> adornedMedals, ArrayList<Medal> unadornedMedals);
    }

    /**
     * Every existing child of medalContainer must be an ImageView, because reused children are
     * cast. maxMedals caps how many icons are shown.
     */
    public static void showRecentMedals(LinearLayout medalContainer, UserInfo userInfo, int maxMedals) {
        int count = medalContainer.getChildCount(); // 原有的子控件个数
        int[] medalId = userInfo.recentMedals;
        // With no recent medals, the container is emptied and hidden.
        if (medalId == null || medalId.length == 0) {
            medalContainer.removeAllViews();
            medalContainer.setVisibility(View.GONE);
            return;
        }

        medalContainer.setVisibility(View.VISIBLE);

        // For example, 5 medal ids with maxMedals 3 shows 3 icons.
        int userCount = Math.min(medalId.length, maxMedals); // 用户最近的medal个数
        for (int i = 0; i < userCount; i++) {
            ImageView iv;
            // The first count children are reused; new views are created only past them.
            if (i < count) {
                int index = i;
                iv = (ImageView) medalContainer.getChildAt(index);
            } else {
                Context context = HSingApplication.getContext();
                iv = createMedalView(context);
                // A new first icon gets no start margin, so the row begins at the container edge.
                // Later icons keep the 4dp start margin from createMedalView.
                if (i == 0) {
                    // setMarginStart exists from API 17 (JELLY_BEAN_MR1); older versions set
                    // leftMargin.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                        params.setMarginStart(0);
                    } else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                        params.leftMargin = 0;
                    }
                }
                medalContainer.addView(iv);
            }
            int id = medalId[i];
            // For example, id 7 loads medalImageBaseUrl + "7/middle.png".
            String url = AppUrls.medalImageBaseUrl + id + "/middle.png";
            ImageLoader.getInstance().displayUrl(iv, url);
        }

        // Removes leftover children at index userCount until only userCount remain. For example, 5
        // children and userCount 3 removes index 3 twice, as count drops 5, 4, 3.
        for (; userCount < count; ) {
            medalContainer.removeViewAt(userCount);
            count = medalContainer.getChildCount();
        }
    }

    /**
     * Builds a square icon 16.67dp wide with a 4dp start margin.
     */
    private static ImageView createMedalView(Context context) {
        ImageView medalView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(16.67F), DensityUtils.dp2px(16.67F));
        params.setMarginStart(DensityUtils.dp2px(4));
        medalView.setLayoutParams(params);
        return medalView;
    }

    /**
     * medalIdsStr is sent unchanged as "mids" and reused unchanged as the event payload.
     */
    public static void adornMedals(String medalIdsStr) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("action", "medal.adornMultiMedal");
        request.put("mids", medalIdsStr);
        request.put("uid", HSingApplication.getContext().getUid());
        request.put("token", HSingApplication.getContext().getToken());
        String url = AppUrls.indexPhpUrl;
        HttpRequest.request(url, "medal.adornMedal", HttpRequest.HttpMethod.POST, request, new HttpRequest.ResponseListener2() {
            @Override
            public void onResponse(int resCode, String medalResponse, int id, Object extraData) {
                if (resCode == HttpURLConnection.HTTP_OK) {
                    try {
                        JSONObject json = new JSONObject(medalResponse);
                        // ResponseParser.isSuccess decides between the success and failure toasts.
                        // A non-200 status or a JSON error shows no toast.
                        boolean codeZero = ResponseParser.isSuccess(json);
                        if (codeZero) {
                            AppToast.showText(HSingApplication.getContext(), HSingApplication.getResString(R.string.save_succ));
                            EventBus.BusEvent event = new EventBus.BusEvent(10006);
                            event.payload = medalIdsStr;
                            EventBus.getDefault().post(event);
                        } else {
                            AppToast.showText(HSingApplication.getContext(), HSingApplication.getResString(R.string.save_failed));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, null);
    }

    /**
     * Sends a GET with peerUid plus the caller's uid and token. The listener is reached
     * asynchronously through MedalListCallback, and only on HTTP 200.
     */
    public static void fetchMedalList(final int peerUid, final MedalListListener listener) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("action", "GetMedalList");
        request.put("peerUid", peerUid);
        request.put("uid", HSingApplication.getContext().getUid());
        request.put("token", HSingApplication.getContext().getToken());
        String url = AppUrls.indexPhpUrl;
        HttpRequest.request(url, "GetMedalList", HttpRequest.HttpMethod.GET, request, new MedalListCallback(listener), 0, null);
    }

}
