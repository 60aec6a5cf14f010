/*
 * Static helpers that fill profile layouts with views built at run time: gift tiles, medal images,
 * overlapping admirer avatars and transport images. Each takes the fragment's activity as the view
 * context, caps how many entries it shows (four gifts or medals, three admirers, every transport),
 * sizes views in dp through DensityUtils, and loads images asynchronously with a placeholder
 * drawable. Gifts load through the app's ImageLoader and medals and transports through Glide. Only
 * addMedals clears its layout first; the other helpers append to whatever the layout already
 * holds.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.AdmireItem;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.Medal;
import com.quavovo.hsing.model.UserCatItem;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.HeadPortraitView;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileViewHelper {

    /**
     * Tiles get view ids 1 to n, and each tile after the first is placed END_OF the previous id,
     * so the ids must start at 1 and must not clash with other children of the RelativeLayout.
     * Example: six gifts give four tiles with ids 1 to 4 and start margins 0, 14, 14 and 14 dp.
     * When the activity is null, the loop breaks on its first pass and adds nothing.
     */
    public static void addGiftItems(final Fragment fragment, ArrayList<FriendsSongMenuGiftItem> items, final RelativeLayout layout) {
        final FragmentActivity activity = fragment.getActivity();
        // 最多四个
        int showSize = items.size() > 4 ? 4 : items.size();
        for (int i = 1; i <= showSize; i++) {
            final FriendsSongMenuGiftItem giftItem = items.get(i - 1);
            if (activity == null) {
                break;
            }
            final HSingTextXView item = new HSingTextXView(activity);
            final int id = i;
            item.setId(id);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    DensityUtils.dp2px(62),
                    DensityUtils.dp2px(82));
            if (id == 1) {
                params.setMarginStart(DensityUtils.dp2px(0));
            } else if (id > 1) {
                params.addRule(RelativeLayout.END_OF, id - 1);
                params.setMarginStart(DensityUtils.dp2px(14));
            }

            item.setLayoutParams(params);
            item.setTextColor(HSingApplication.getResColor(R.color.font_gray));
            item.setTextSize(12);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            // The local gift drawable is shown as the top compound image at 62 dp until
            // GiftIconLoader receives the remote image.
            Drawable dr = activity.getResources().getDrawable(ResourceHelper.getDrawableId("ic_achieve_gift"));
            dr.setBounds(0, 0, DensityUtils.dp2px(62), DensityUtils.dp2px(62));
            item.setCompoundDrawablesRelative(null, dr, null, null);
            item.setCompoundDrawablePadding(DensityUtils.dp2px(2));

            ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
            builder.setUrl(giftItem.mImage);
            builder.setCornerRadius(ResourceHelper.getDrawableId("ic_achieve_gift"));
            builder.setSize(DensityUtils.dp2px(62), DensityUtils.dp2px(62));
            ImageRequest request = builder.build();
            ImageLoader.getInstance().submitRequest(request, new GiftIconLoader(fragment, activity, item, giftItem));
            layout.addView(item);
        }
    }

    /**
     * Removes the existing children first, so repeated calls replace the medals instead of adding
     * more. All medal views share one LayoutParams object, and each gets the same 62 dp size and
     * 14 dp start margin.
     */
    public static void addMedals(final Fragment fragment, ArrayList<Medal> medals, final LinearLayout layout) {
        final FragmentActivity activity = fragment.getActivity();
        // 最多四个
        int showSize = medals.size() > 4 ? 4 : medals.size();
        layout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(62), DensityUtils.dp2px(62));
        for (int i = 0; i < showSize; i++) {
            final Medal medal = medals.get(i);
            final RoundImageView1 item = new RoundImageView1(activity);
            item.setType(1);
            item.setBorderRadius(DensityUtils.dp2px(2));
            com.bumptech.glide.Glide.with((Activity) activity).asBitmap().load(medal.mUrl).placeholder(ResourceHelper.getDrawableId("ic_achieve_badge")).into(item);
            params.setMarginStart(DensityUtils.dp2px(14));
            item.setLayoutParams(params);
            layout.addView(item);
        }
    }

    /**
     * Walks the shown admirers from the last index down to 0, so index 0 is added last and sits on
     * top in the FrameLayout. Example: five admirers show three, with j = 2, 1, 0 giving start
     * margins of 48, 24 and 0 dp for the 26 dp avatars. A JSONException ends the method but keeps
     * the avatars already added.
     */
    public static void addAdmirers(final Fragment fragment, JSONArray array, FrameLayout layout) {
        final FragmentActivity activity = fragment.getActivity();
        int admirerSize = array.length();
        int shownAdmirerSize = admirerSize > 3 ? 3 : admirerSize;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int j = shownAdmirerSize - 1; j < shownAdmirerSize && j >= 0; j--) {
            JSONObject item;
            try {
                item = array.getJSONObject(j);
            } catch (JSONException e) {
                return;
            }
            UserItem admirer = AdmireItem.parseFromJson(item);

            final HeadPortraitView view = new HeadPortraitView(activity);
            view.setSupportVip(false);
            params.width = params.height = DensityUtils.dp2px(26);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.setMarginStart(DensityUtils.dp2px(j * 24.0f));
            view.setRoundCorner(0.33f, -1776412);
            view.setSupportIdentity(false);
            view.setUser(admirer.mUserInfo);
            // The frame index is j + 1, so the first admirer gets frame 1.
            view.showAdmireFrame(j + 1);
            view.setLayoutParams(params);
            layout.addView(view);
        }
    }

    /**
     * Shows every item with no cap, each with its own 62 dp params and a 14 dp end margin,
     * appended after whatever the layout already contains.
     */
    public static void addTransports(final Fragment fragment, List<UserCatItem> items, final LinearLayout layout) {
        final FragmentActivity activity = fragment.getActivity();
        for (int i = 0; i < items.size(); i++) {
            final UserCatItem cat = items.get(i);
            final RoundImageView1 item = new RoundImageView1(activity);
            item.setType(1);
            item.setBorderRadius(DensityUtils.dp2px(2));
            com.bumptech.glide.Glide.with((Activity) activity).asBitmap().load(cat.getPicture()).placeholder(ResourceHelper.getDrawableId("ic_achieve_transport")).into(item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(62), DensityUtils.dp2px(62));
            params.setMarginEnd(DensityUtils.dp2px(14));
            layout.addView(item, params);
        }
    }
}
