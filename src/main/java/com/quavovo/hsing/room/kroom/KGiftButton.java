/*
 * Gift button for the room's bottom bar. Its KGiftLayout stacks a frame-animated gift icon with
 * two bottom-aligned badges, first-pay and new, and the first-pay badge always keeps the new badge
 * hidden.
 */
package com.quavovo.hsing.room.kroom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;

public class KGiftButton extends ChatBottomItem {
    public KGiftButton(int width, int height) {
        super(width, height);
    }

    public static class KGiftLayout extends FrameLayout {
        private ImageView animView;
        private ImageView newBadge;
        private ImageView firstPayBadge;
        /**
         * The requested new-badge state, remembered so that badge can return when the first-pay
         * badge is hidden.
         */
        private boolean showNewBadge;

        public KGiftLayout(Context context) {
            super(context);
            initViews();
        }

        /**
         * Children are added as icon, new badge, then first-pay badge, so the later badge draws on
         * top. Both badges start hidden.
         */
        private void initViews() {
            animView = new ImageView(getContext());
            animView.setBackgroundResource(R.drawable.anim_kroom_gift);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    DensityUtils.dp2px(35f),
                    DensityUtils.dp2px(35f)
            );
            addView(animView, params);

            newBadge = new ImageView(getContext());
            newBadge.setBackgroundResource(R.drawable.gift_new);
            newBadge.setVisibility(View.GONE);
            params = new FrameLayout.LayoutParams(
                    DensityUtils.dp2px(35f),
                    DensityUtils.dp2px(15f),
                    Gravity.BOTTOM
            );
            newBadge.setLayoutParams(params);
            addView(newBadge, params);

            firstPayBadge = new ImageView(getContext());
            firstPayBadge.setBackgroundResource(R.drawable.first_pay_gift);
            firstPayBadge.setVisibility(View.GONE);
            params = new FrameLayout.LayoutParams(
                    DensityUtils.dp2px(35f),
                    DensityUtils.dp2px(11.67f),
                    Gravity.BOTTOM
            );
            firstPayBadge.setLayoutParams(params);
            addView(firstPayBadge, params);
        }

        /**
         * Showing the first-pay badge hides the new badge. Hiding it brings the new badge back
         * only if setNewBadgeShown last asked for it.
         */
        public void setPayBadgeVisible(boolean isVisible) {
            firstPayBadge.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if (isVisible) {
                newBadge.setVisibility(View.GONE);
            } else if (showNewBadge) {
                newBadge.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The request is stored even while the first-pay badge is visible, and is applied when
         * that badge is hidden.
         */
        public void setNewBadgeShown(boolean show) {
            showNewBadge = show;
            if (firstPayBadge.getVisibility() == View.VISIBLE) {
                newBadge.setVisibility(View.GONE);
            } else {
                newBadge.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        public void startAnimation() {
            // Casts the background set in initViews, so anim_kroom_gift must be an
            // AnimationDrawable or this throws ClassCastException.
            AnimationDrawable anim = (AnimationDrawable) animView.getBackground();
            anim.start();
        }

        public void stopAnimation() {
            AnimationDrawable anim = (AnimationDrawable) animView.getBackground();
            anim.stop();
        }
    }
}
