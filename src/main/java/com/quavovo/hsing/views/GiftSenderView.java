/*
 * Shows a gift sender as a round avatar with an optional VIP badge, identity image and count,
 * inflated from a layout into this view. Child views are found once: directly in the context-only
 * constructor, or in onFinishInflate on the XML path. A posted task then sizes the badge to the
 * cell width. setUserInfo fills the avatar, noble state, VIP badge and identity in that order, and
 * resetViews clears them for a null user. The noble state changes the scale and the avatar frame,
 * and can hide the badge that setVip shows.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.DrawableHelper;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

public class GiftSenderView extends LinearLayout {
    private RoundImageView1 avatarView;
    private TextView vipView;
    /**
     * Read in onMeasure to decide whether the badge text is resized.
     */
    private boolean vip;
    private TextView countView;
    private ImageView identityView;
    private boolean compact;
    /**
     * Noble flag and level stored by setNoble; setVip reads them to hide the badge for a noble at
     * any level other than 100.
     */
    private boolean noble;
    private int level;

    public GiftSenderView(Context context, AttributeSet attrs) {
        // No view setup happens here; when the view is inflated from XML, onFinishInflate calls
        // initViews.
        super(context, attrs);
    }

    public GiftSenderView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.gift_sender_item, this);
        avatarView = rootView.findViewById(R.id.gift_sender_riv);
        countView = rootView.findViewById(R.id.gift_count_tv);
        vipView = rootView.findViewById(R.id.vip_tag);
        identityView = rootView.findViewById(R.id.identity);
        // Posted so the cell's own layout params exist when read. A negative width such as
        // WRAP_CONTENT (-2) is replaced by the cell's laid-out width.
        post(() -> {
            int itemWidth = getLayoutParams().width;
            if (itemWidth < 0) {
                itemWidth = getWidth();
            }
            ViewGroup.LayoutParams vipParams = vipView.getLayoutParams();
            // Badge width follows cell width: up to 35 dp gives 21 dp, under 77 dp gives 26 dp,
            // and anything wider gives 35 dp, each capped at the cell width. At 3 px per dp, a 180
            // px cell gets 78 px, with height (int)(0.42 × 78) = 32 px.
            if (itemWidth <= DensityUtils.dpToPx(35)) {

                vipParams.width = Math.min(DensityUtils.dpToPx(21), itemWidth);
            } else if ((itemWidth > DensityUtils.dpToPx(35)) && itemWidth < DensityUtils.dpToPx(77)) {
                vipParams.width = Math.min(DensityUtils.dpToPx(26), itemWidth);
            } else {
                vipParams.width = Math.min(DensityUtils.dpToPx(35), itemWidth);
            }

            vipParams.height = (int)(0.42f * vipParams.width);
            vipView.setLayoutParams(vipParams);
        });

        // Thin border in the background color around the avatar.
        avatarView.setBorder(0.33f, getResources().getColor(R.color.bg_color));


    }

    public void setVip(boolean vip, int level, int identity) {
        this.vip = vip;
        if (vip) {
            vipView.setVisibility(View.VISIBLE);
            // The badge drawable is looked up by the name "vip" plus the level; when no id above
            // zero is found, the previous background stays.
            int id = DrawableHelper.getDrawableResId("vip" + level);
            if (id > 0) {
                vipView.setBackgroundResource(id);
            }
        } else {
            vipView.setVisibility(View.GONE);
        }
        // This runs after the visibility set above, so a noble at a level other than 100 ends with
        // the badge hidden even when vip is true; setNoble must be called first for its state to
        // count.
        if (noble) {
            if (this.level != 100) {
                vipView.setVisibility(View.GONE);
            }
        }
    }

    protected TextView getVipTv() {
        TextView textView = vipView;
        if (textView != null) {
            return textView;
        }
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The avatar's params are cast to RelativeLayout params, so the avatar must sit in a
        // RelativeLayout in the inflated layout; it is made a square as wide as this view.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
        params.height = params.width = getMeasuredWidth();
        if (vip && !compact) {
            // Badge text is 20% of the measured width, for example 36 px for a 180 px view.
            vipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (getMeasuredWidth() * 0.2));
        }
    }

    public void setAvatar(int resourceId) {
        if (resourceId != 0) {
            avatarView.setImageResource(resourceId);
            // Setting a resource avatar also clears any winner-place frame, whereas setAvatarId
            // leaves the frame as it is.
            avatarView.setWinnerPlaceImage(true, RoundImageView1.WinnerPlace.NONE);
        }
    }

    public void setAvatarId(int resourceId) {
        if (resourceId != 0) {
            avatarView.setImageResource(resourceId);
        }
    }

    public void setAvatarUrl(String url) {
        ImageLoader.getInstance().displayUrl(avatarView, url, ImageOptions.loginAvatarOptions);
    }

    public void setCount(int count) {
        countView.setVisibility(View.VISIBLE);
        // Each call makes the count view visible and formats the number with
        // StringUtils.formatCount.
        countView.setText(StringUtils.formatCount(count));
    }

    public void setIdentity(String url) {
        // Nothing happens when the layout has no identity view.
        if (identityView == null) return;
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayUrl(identityView, url);
            identityView.setVisibility(View.VISIBLE);
        } else {
            identityView.setVisibility(View.GONE);
        }
    }

    public void setScale(float scale) {
        setScaleY(scale);
        setScaleX(scale);
    }

    public void setUserInfo(UserInfo user) {
        if (user == null) {
            resetViews();
            return;
        }
        setAvatarUrl(user.getSmallHeadImg());
        // setNoble runs before setVip so that the noble check inside setVip sees this user's
        // values.
        setNoble(user.isNoble(), user.nb_type);
        setVip(user.isVip(), user.mVipLevel, user.mIdentity);
        setIdentity(user.mTagImg);
    }



    public void setAvatar(Bitmap avatar) {
        if (avatar != null) {
            avatarView.setImageBitmap(avatar);
            avatarView.setWinnerPlaceImage(true, RoundImageView1.WinnerPlace.NONE);
        }
    }

    public void setUserInfo(KRoomUserInfo user) {

        if (user == null) {
            resetViews();
            return;
        }
        setAvatarUrl(user.getSmallHeadImg());
        // nb_type arrives as a string and is parsed, so a non-numeric value makes parseInt throw
        // NumberFormatException.
        setNoble(user.getPropers().getIs_noble(), Integer.parseInt(user.getPropers().getNb_type()));
        setVip(user.isVip(), user.getPropers().getVipLevel(), user.getPropers().getIdentity());
        setIdentity(user.getPropers().getTag_img());
    }

    public void setAvatarFrame(int place) {
        // Places 1 to 3 pick the matching winner frame; any other value shows no frame.
        switch (place) {
            case 1: {
                avatarView.setWinnerPlaceImage(true, RoundImageView1.WinnerPlace.FIRST);
                break;
            }
            case 2: {
                avatarView.setWinnerPlaceImage(true, RoundImageView1.WinnerPlace.SECOND);
                break;
            }
            case 3: {
                avatarView.setWinnerPlaceImage(true, RoundImageView1.WinnerPlace.THIRD);
                break;
            }
            default: {
                avatarView.setWinnerPlaceImage(true, RoundImageView1.WinnerPlace.NONE);
            }
        }
    }

    public void resetViews() {
        avatarView.setImageDrawable(null);
        setNoble(false, 0);
        setVip(false, 0, 0);
        setIdentity(null);
    }

    public void setNoble(boolean flag, int level) {
        this.noble = flag;
        this.level = level;
        // Level 100 resets the scale, turns the frame off and returns before the badge is touched,
        // though the noble flag and level are still stored.
        if (level == 100) {
            setScale(1.0f);
            avatarView.setFrame(false, 0);
            return;
        }
        if (flag) {
            // Other nobles are shown 21% larger and lose the badge.
            setScale(1.21f);
            vipView.setVisibility(View.GONE);
        } else {
            setScale(1.0f);
        }
        avatarView.setFrame(flag, level);
    }

    public void setAvatarBorder(float width, int color) {
        avatarView.setBorder(width, color);
    }

}
