/*
 * Builds a horizontal row of round avatars, one per user, entirely in the constructor. The row is
 * aligned to start or end by Alignment and centred vertically. Each avatar loads its user's
 * headImg URL, gets a click listener when clickable is set, and optionally gets margins: the first
 * only a right gap, the last only a left gap, the rest both, all mirrored for right-to-left
 * languages.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.model.UserItem;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoundImageListLayout extends LinearLayout {
    /**
     * items and userItems both refer to the users list passed in, not to a copy.
     */
    ArrayList<UserItem> items;
    List<RoundImageView1> imageViews;
    UserItem lastItem;

    private ArrayList<UserItem> userItems;

    public enum Alignment {
        RIGHT(Gravity.END),
        LEFT(Gravity.START);

        private int gravity;

        Alignment(int gravity) {
            this.gravity = gravity;
        }

        public int getGravity() {
            return gravity;
        }
    }

    /**
     * start and end become each avatar's top and bottom margins; others is the left gap and margin
     * the right gap.
     */
    public RoundImageListLayout(Context context, ArrayList<UserItem> users, BaseLoadMoreAdapter adapter, boolean isMargin, boolean clickable, Alignment alignment, int others, int margin, int start, int end) {
        super(context);
        userItems = users;
        items = userItems;
        int count = items.size();
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setGravity(alignment.getGravity() | Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.TRANSPARENT);
        if (imageViews == null) {
            imageViews = new ArrayList<>();
        }
        // Example with 3 users, others 4 and margin 6: avatar 0 gets (0, 6), avatar 1 gets (4, 6),
        // avatar 2 gets (4, 0). With one user only the i == 0 case applies.
        for (int i = 0; i < count; i++) {
            RoundImageView1 imageView = (RoundImageView1) View.inflate(getContext(), R.layout.item_roundimagelistlayout, null);
            imageView.setClickable(clickable);
            UserItem item = userItems.get(i);
            if (imageView.isClickable()) {
                imageView.setOnClickListener(new RoundImageClickListener(this, imageView, users, adapter));
            }
            // Each item needs non-null mUserInfo, or this line throws.
            String userIcon = item.mUserInfo.headImg;
            ImageLoader.getInstance().displayUrl(imageView, userIcon, ImageOptions.loginAvatarOptions);

            if (isMargin) {
                if (i == 0) {
                    setItemMargins(imageView, 0, margin, start, end);
                } else if (i == count - 1) {
                    setItemMargins(imageView, others, 0, start, end);
                } else {
                    setItemMargins(imageView, others, margin, start, end);
                }
            }
            addView(imageView);
            imageViews.add(imageView);
        }
    }

    /**
     * Each avatar is 34.67 dp square; setMargins takes absolute left and right, so swapping them
     * in right-to-left mode mirrors the spacing.
     */
    public void setItemMargins(RoundImageView1 view, int left, int right, int top, int bottom) {
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(DimenUtil.dp2px(34.67f), DimenUtil.dp2px(34.67f));
        if (AppUrls.isRtlLanguage()) {
            imageViewParams.setMargins(right, top, left, bottom);
        } else {
            imageViewParams.setMargins(left, top, right, bottom);
        }
        view.setLayoutParams(imageViewParams);

    }
}
