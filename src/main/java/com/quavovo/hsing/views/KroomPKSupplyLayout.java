package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

/**
 * The supporters of the two PK sides during a K room PK: two rows of small avatars, ours on the
 * left (supplyContainers[0]) and the opponent's on the right (supplyContainers[1]), at most
 * MAX_PER_SIDE each. A new supporter fades in at the front; the oldest fades out and is removed
 * (PKSupplyLeftRemover / PKSupplyRightRemover). getSeatLocation finds a supporter's avatar centre
 * on screen, for the gift swoop. Views are built in code.
 */
public class KroomPKSupplyLayout extends LinearLayout {
    public static final int MAX_PER_SIDE = 3;
    private static final long FADE_MS = 300;

    final LinearLayout[] supplyContainers = new LinearLayout[2];
    private final int avatarSize;

    public KroomPKSupplyLayout(Context context) {
        this(context, null);
    }

    public KroomPKSupplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        avatarSize = DensityUtils.dip2px(24f);
        for (int side = 0; side < 2; side++) {
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(HORIZONTAL);
            container.setGravity(side == 0 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.END | Gravity.CENTER_VERTICAL);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            addView(container, params);
            supplyContainers[side] = container;
        }
    }

    /** A supporter joins side 0 (ours) or 1 (the opponent's). */
    public void addSupply(int side, KRoomUserInfo user) {
        if (user == null || side < 0 || side > 1) {
            return;
        }
        LinearLayout container = supplyContainers[side];
        if (findSeat(container, user.getUid()) != null) {
            return;
        }
        RoundImageView1 avatar = new RoundImageView1(getContext(), null);
        avatar.setType(0);
        avatar.setTag(user.getUid());
        ImageLoader.getInstance().displayUrl(avatar, user.getSmallHeadImg(), ImageOptions.loginAvatarOptions);
        LayoutParams params = new LayoutParams(avatarSize, avatarSize);
        params.setMarginStart(DensityUtils.dip2px(2f));
        params.setMarginEnd(DensityUtils.dip2px(2f));
        container.addView(avatar, side == 0 ? 0 : container.getChildCount(), params);
        fade(avatar, 0f, 1f);
        int live = 0;
        View oldest = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(side == 0 ? container.getChildCount() - 1 - i : i);
            if (child.getTag() != null) {
                live++;
                if (oldest == null) {
                    oldest = child;
                }
            }
        }
        if (live > MAX_PER_SIDE) {
            removeSeat(side, oldest);
        }
    }

    /** A supporter leaves its side. */
    public void removeSupply(int side, int uid) {
        if (side < 0 || side > 1) {
            return;
        }
        View seat = findSeat(supplyContainers[side], uid);
        if (seat != null) {
            removeSeat(side, seat);
        }
    }

    /** Both sides empty, at once. */
    public void clear() {
        for (LinearLayout container : supplyContainers) {
            for (int i = 0; i < container.getChildCount(); i++) {
                container.getChildAt(i).clearAnimation();
            }
            container.removeAllViews();
        }
    }

    /** The screen position of the supporter's avatar centre, or null when uid supports neither side. */
    public int[] getSeatLocation(int uid) {
        for (LinearLayout container : supplyContainers) {
            View seat = findSeat(container, uid);
            if (seat != null && seat.getVisibility() == VISIBLE) {
                int[] location = new int[2];
                seat.getLocationOnScreen(location);
                location[0] += seat.getWidth() / 2;
                location[1] += seat.getHeight() / 2;
                return location;
            }
        }
        return null;
    }

    private static View findSeat(LinearLayout container, int uid) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof Integer && (Integer) tag == uid) {
                return child;
            }
        }
        return null;
    }

    private void removeSeat(int side, View seat) {
        seat.setTag(null);
        fade(seat, 1f, 0f);
        Runnable remover = side == 0 ? new PKSupplyLeftRemover(this, seat) : new PKSupplyRightRemover(this, seat);
        postDelayed(remover, FADE_MS);
    }

    private void fade(View view, float from, float to) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(FADE_MS);
        animation.setFillAfter(true);
        animation.setAnimationListener(new KroomPKSupplyFadeListener(this, to, view));
        view.setVisibility(VISIBLE);
        view.startAnimation(animation);
    }
}
