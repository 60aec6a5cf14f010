/*
 * Shows mall props in a RecyclerView as rows of one kind at a time: propType picks which of six
 * layouts and holder classes every row uses, and displayMode picks which parts of a row are shown.
 * Callers configure the adapter with the chaining setters, then the list inflates holders through
 * onCreateViewHolder and fills them in onBindViewHolder from the MallProp at each position.
 * propType, displayMode and the props list are shared state read on every bind, so they must be
 * set before rows are requested and followed by notifyDataChanged when they change. The current
 * user's info is read once in the constructor and is used for the avatar in tire rows.
 */
package com.quavovo.hsing.adapter.mall;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.DrawableHelper;
import com.quavovo.hsing.model.MallProp;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.List;
import java.util.Locale;

/**
 * The adapter is raw, so holders come in as RecyclerView.ViewHolder and onBindViewHolder casts
 * each one to the class that matches propType.
 */
public class PropAdapter extends RecyclerView.Adapter {

    /**
     * Rows in display order; null until setProps is called, which getItemCount treats as an empty
     * list.
     */
    private List<MallProp> props;

    /**
     * Row kind, checked by both switches: 1 car, 2 expression, 3 tire, 4 card, 5 theme, 6 clan. An
     * unknown value inflates car rows but binds nothing except the click listener.
     */
    private int propType = 1;
    /**
     * Controls which parts of a row are visible. 1001 hides the price block and shows remaining
     * time and the in-use mark; 1002 shows the price block and the owned label. 1003 is handled
     * like 1001 only in theme and clan rows.
     */
    private int displayMode = 1001;
    private Context context;
    /**
     * Snapshot of the current user taken at construction; tire rows read its avatar on every bind.
     */
    private UserInfo userInfo;

    /**
     * The user is read only here, so later changes to UserInfoManager's current user are not seen
     * by this adapter.
     */
    public PropAdapter(Context context) {
        this.context = context;
        userInfo = UserInfoManager.getInstance().getCurrentUser();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (propType) {
            case 1:
            // The default shares the car layout, so a propType outside 1 to 6 still yields a valid
            // holder.
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_prop_car, parent, false);
                // Each holder constructor runs ButterKnife.bind, which throws if the inflated
                // layout lacks any view the holder requires.
                return new PropCarHolder(view);
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.item_prop_expression, parent, false);
                return new PropExpressionHolder(view);
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_prop_tire, parent, false);
                return new PropTireHolder(view);
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.item_prop_card, parent, false);
                return new PropCardHolder(view);
            case 5:
                view = LayoutInflater.from(context).inflate(R.layout.item_prop_theme, parent, false);
                return new PropThemeHolder(view);
            case 6:
                view = LayoutInflater.from(context).inflate(R.layout.item_prop_clan, parent, false);
                return new PropClanHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, so onBindViewHolder is never asked for a row before
        // setProps has supplied one.
        return props == null ? 0 : props.size();
    }

    /**
     * propType must be set before the first holder is created, because onBindViewHolder casts
     * every holder to the class for the current propType. Like the other setters, it returns this
     * for chaining and does not notify the RecyclerView.
     */
    public PropAdapter setPropType(int propType) {
        this.propType = propType;
        return this;
    }

    /**
     * Takes effect on the next bind, so an attached list needs notifyDataChanged to redraw rows
     * already on screen.
     */
    public PropAdapter setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        return this;
    }

    /**
     * Keeps the caller's list reference itself, so later edits to that list appear on the next
     * bind once the RecyclerView is notified.
     */
    public PropAdapter setProps(List<MallProp> props) {
        this.props = props;
        return this;
    }

    /**
     * Package-private and set through setListener; each row's PropClickListener is built from this
     * adapter and that row's prop.
     */
    OnPropClickListener listener;

    public PropAdapter setListener(OnPropClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder_in, int position) {
        // position is always below getItemCount, so props is non-null here.
        MallProp prop = props.get(position);
        // Number of days the price covers. Every branch's price switch maps 0 to forever_peer, 7
        // to week_peer, 30 to month_peer, and any other value to day_peer.
        int duration = prop.getDuration();

        // A fresh listener is set on every bind, so a recycled row reports the prop now at this
        // position rather than the one it showed before.
        holder_in.itemView.setOnClickListener(new PropClickListener(this, prop));
        switch (propType) {
            case 1:
                PropCarHolder holder = (PropCarHolder) holder_in;
                // Only 1001 and 1002 change the price block; any other mode leaves whatever
                // visibility the row had from its layout or its last bind.
                switch (displayMode) {
                    case 1001:
                        holder.mRlPropCenterCoin.setVisibility(View.GONE);
                        break;
                    case 1002:
                        holder.mRlPropCenterCoin.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // The new tag shows only for a new prop that is not in use. For example, is_new 1
                // with is_using 0 shows it, is_new 1 with is_using 1 hides it, and is_new 0 hides
                // it whatever is_using is.
                if (prop.getIs_new() == 1) {
                    if (prop.getIs_using() == 1) {
                        holder.mTvPropExpressionNew.setVisibility(View.GONE);
                    } else {
                        holder.mTvPropExpressionNew.setVisibility(View.VISIBLE);
                        // The tag text is reset on every show, which keeps a reused row's label
                        // consistent.
                        holder.mTvPropExpressionNew.setText(HSingApplication.getStringById(R.string.tag_new));
                    }
                } else {
                    holder.mTvPropExpressionNew.setVisibility(View.GONE);
                }

                switch (displayMode) {
                    case 1001:
                        // TextUtils.isEmpty treats null like an empty string, so a prop without a
                        // remaining time hides both the clock icon and the text.
                        if (TextUtils.isEmpty(prop.getRemaining_time())) {
                            holder.mIvLeftTime.setVisibility(View.GONE);
                            holder.mTvLeftTime.setVisibility(View.GONE);
                        } else {
                            holder.mIvLeftTime.setVisibility(View.VISIBLE);
                            holder.mTvLeftTime.setVisibility(View.VISIBLE);
                            holder.mTvLeftTime.setText(prop.getRemaining_time());
                        }
                        // The in-use mark is updated only in mode 1001; the other modes leave it
                        // as it was.
                        if (prop.getIs_using() == 1) {
                            holder.mIvPropUsing.setVisibility(View.VISIBLE);
                        } else {
                            holder.mIvPropUsing.setVisibility(View.GONE);
                        }
                        break;
                    // Any mode other than 1001 hides the remaining time and shows the owned label
                    // only when has_owned is 1.
                    default:
                        holder.mIvLeftTime.setVisibility(View.GONE);
                        holder.mTvLeftTime.setVisibility(View.GONE);
                        if (prop.getHas_owned() == 1) {
                            holder.mTvStatus.setVisibility(View.VISIBLE);
                            holder.mTvStatus.setText(HSingApplication.getStringById(R.string.already_own));
                        } else {
                            holder.mTvStatus.setVisibility(View.GONE);
                        }
                        break;
                }
                // With no preview URL, a bundled placeholder found by name through DrawableHelper
                // is loaded instead. Loading through Glide in both cases also replaces any request
                // still pending on a recycled ImageView.
                if (TextUtils.isEmpty(prop.getPreview_img())) {
                    Glide.with(context)
                            .asBitmap()
                            .load(DrawableHelper.getDrawableResId("ic_mall_placeholder_prop"))
                            .into(holder.mIvCar);
                } else {
                    Glide.with(context).asBitmap().load(prop.getPreview_img()).into(holder.mIvCar);
                }
                holder.mTvPropName.setText(prop.getName());
                // For example, duration 30 selects month_peer and formats the price into it.
                // Locale.US keeps the number in ASCII digits whatever the device locale is.
                switch (duration) {
                    case 0:
                        holder.mTvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.forever_peer), prop.getPrice()));
                        break;
                    case 7:
                        holder.mTvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.week_peer), prop.getPrice()));
                        break;
                    case 30:
                        holder.mTvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.month_peer), prop.getPrice()));
                        break;
                    default:
                        holder.mTvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.day_peer), prop.getPrice()));
                        break;
                }
                break;
            // Expression rows follow the car steps, then also cap the name width and fill a
            // description line.
            case 2:
                PropExpressionHolder holder2 = (PropExpressionHolder) holder_in;
                // Same rule as the car branch: the price block changes only for 1001 and 1002.
                switch (displayMode) {
                    case 1001:
                        holder2.mRlPropCenterCoin.setVisibility(View.GONE);
                        break;
                    case 1002:
                        holder2.mRlPropCenterCoin.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // Shows the new tag only when is_new is 1 and the prop is not in use.
                if (prop.getIs_new() == 1) {
                    if (prop.getIs_using() == 1) {
                        holder2.mTvPropExpressionNew.setVisibility(View.GONE);
                    } else {
                        holder2.mTvPropExpressionNew.setVisibility(View.VISIBLE);
                        holder2.mTvPropExpressionNew.setText(HSingApplication.getStringById(R.string.tag_new));
                    }
                } else {
                    holder2.mTvPropExpressionNew.setVisibility(View.GONE);
                }

                // 1001 shows the remaining time and in-use mark; any other mode hides the time and
                // shows the owned label when has_owned is 1.
                switch (displayMode) {
                    case 1001:
                        if (TextUtils.isEmpty(prop.getRemaining_time())) {
                            holder2.mIvLeftTime.setVisibility(View.GONE);
                            holder2.mTvLeftTime.setVisibility(View.GONE);
                        } else {
                            holder2.mIvLeftTime.setVisibility(View.VISIBLE);
                            holder2.mTvLeftTime.setVisibility(View.VISIBLE);
                            holder2.mTvLeftTime.setText(prop.getRemaining_time());
                        }
                        if (prop.getIs_using() == 1) {
                            holder2.mIvPropUsing.setVisibility(View.VISIBLE);
                        } else {
                            holder2.mIvPropUsing.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        holder2.mIvLeftTime.setVisibility(View.GONE);
                        holder2.mTvLeftTime.setVisibility(View.GONE);
                        if (prop.getHas_owned() == 1) {
                            holder2.mTvStatus.setVisibility(View.VISIBLE);
                            holder2.mTvStatus.setText(HSingApplication.getStringById(R.string.already_own));
                        } else {
                            holder2.mTvStatus.setVisibility(View.GONE);
                        }
                        break;
                }
                // An empty or null preview falls back to the ic_mall_placeholder_prop image, the
                // same placeholder car and tire rows use.
                if (TextUtils.isEmpty(prop.getPreview_img())) {
                    Glide.with(context)
                            .asBitmap()
                            .load(DrawableHelper.getDrawableResId("ic_mall_placeholder_prop"))
                            .into(holder2.mIvExpression);
                } else {
                    Glide.with(context).asBitmap().load(prop.getPreview_img()).into(holder2.mIvExpression);
                }
                holder2.mTvPropName.setText(prop.getName());
                // Caps the name at the screen width minus 200dp. For example, if dpToPx(200f)
                // gives 600 on a 1080-pixel-wide screen, names are limited to 480 pixels.
                holder2.mTvPropName.setMaxWidth(DensityUtils.getScreenWidth() - DensityUtils.dpToPx(200f));
                String description = prop.getDescription();
                // A null or empty description shows the default_expression_desc string instead, so
                // the line is never blank.
                holder2.mTvPropDesc.setText(TextUtils.isEmpty(description) ? HSingApplication.getStringById(R.string.default_expression_desc) : description);
                // Picks the price format by duration: 0 forever, 7 week, 30 month, anything else
                // per day.
                switch (duration) {
                    case 0:
                        holder2.mTvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.forever_peer), prop.getPrice()));
                        break;
                    case 7:
                        holder2.mTvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.week_peer), prop.getPrice()));
                        break;
                    case 30:
                        holder2.mTvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.month_peer), prop.getPrice()));
                        break;
                    default:
                        holder2.mTvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.day_peer), prop.getPrice()));
                        break;
                }
                break;
            // Tire rows bind like car rows and also load the current user's avatar into the
            // preview.
            case 3:
                PropTireHolder holder3 = (PropTireHolder) holder_in;
                switch (displayMode) {
                    case 1001:
                        holder3.rlPropCenterCoin.setVisibility(View.GONE);
                        break;
                    case 1002:
                        holder3.rlPropCenterCoin.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // The new tag shows only for is_new 1 when is_using is not 1.
                if (prop.getIs_new() == 1) {
                    if (prop.getIs_using() == 1) {
                        holder3.tvPropExpressionNew.setVisibility(View.GONE);
                    } else {
                        holder3.tvPropExpressionNew.setVisibility(View.VISIBLE);
                        holder3.tvPropExpressionNew.setText(HSingApplication.getStringById(R.string.tag_new));
                    }
                } else {
                    holder3.tvPropExpressionNew.setVisibility(View.GONE);
                }

                // Under 1001 the remaining time shows when it is non-empty; other modes hide it
                // and show the owned label instead.
                switch (displayMode) {
                    case 1001:
                        if (TextUtils.isEmpty(prop.getRemaining_time())) {
                            holder3.ivLeftTime.setVisibility(View.GONE);
                            holder3.tvLeftTime.setVisibility(View.GONE);
                        } else {
                            holder3.ivLeftTime.setVisibility(View.VISIBLE);
                            holder3.tvLeftTime.setVisibility(View.VISIBLE);
                            holder3.tvLeftTime.setText(prop.getRemaining_time());
                        }
                        if (prop.getIs_using() == 1) {
                            holder3.mIvPropUsing.setVisibility(View.VISIBLE);
                        } else {
                            holder3.mIvPropUsing.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        holder3.ivLeftTime.setVisibility(View.GONE);
                        holder3.tvLeftTime.setVisibility(View.GONE);
                        if (prop.getHas_owned() == 1) {
                            holder3.tvStatus.setVisibility(View.VISIBLE);
                            holder3.tvStatus.setText(HSingApplication.getStringById(R.string.already_own));
                        } else {
                            holder3.tvStatus.setVisibility(View.GONE);
                        }
                        break;
                }
                // The tire preview goes into ivTire, and the avatar below is layered into
                // ivTireAvatar on every bind.
                if (TextUtils.isEmpty(prop.getPreview_img())) {
                    Glide.with(context)
                            .asBitmap()
                            .load(DrawableHelper.getDrawableResId("ic_mall_placeholder_prop"))
                            .into(holder3.ivTire);
                } else {
                    // The avatar request that follows reads userInfo from construction time and
                    // shows the prop placeholder until the image loads.
                    Glide.with(context).asBitmap().load(prop.getPreview_img()).into(holder3.ivTire);
                }
                // Current user's avatar for the preview
                ((RequestBuilder) Glide.with(context).asBitmap()
                        .load(userInfo.getMiddleHeadImg())
                        .placeholder(DrawableHelper.getDrawableResId("ic_mall_placeholder_prop")))
                        .into(holder3.ivTireAvatar);
                holder3.tvPropName.setText(prop.getName());
                // Duration 0 uses forever_peer, 7 week_peer, 30 month_peer, and anything else
                // day_peer.
                switch (duration) {
                    case 0:
                        holder3.tvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.forever_peer), prop.getPrice()));
                        break;
                    case 7:
                        holder3.tvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.week_peer), prop.getPrice()));
                        break;
                    case 30:
                        holder3.tvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.month_peer), prop.getPrice()));
                        break;
                    default:
                        holder3.tvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.day_peer), prop.getPrice()));
                        break;
                }
                break;
            // Card rows set the name and price before the image, and use the ic_mall_placeholder_4
            // placeholder when there is no preview.
            case 4:
                PropCardHolder holder4 = (PropCardHolder) holder_in;
                switch (displayMode) {
                    case 1001:
                        holder4.rlPropCenterCoin.setVisibility(View.GONE);
                        break;
                    case 1002:
                        holder4.rlPropCenterCoin.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // The new tag is visible only for a new prop that is not in use.
                if (prop.getIs_new() == 1) {
                    if (prop.getIs_using() == 1) {
                        holder4.tvPropExpressionNew.setVisibility(View.GONE);
                    } else {
                        holder4.tvPropExpressionNew.setVisibility(View.VISIBLE);
                        holder4.tvPropExpressionNew.setText(HSingApplication.getStringById(R.string.tag_new));
                    }
                } else {
                    holder4.tvPropExpressionNew.setVisibility(View.GONE);
                }

                // Mode 1001 shows the remaining time and in-use mark; any other mode hides the
                // time and shows the owned label only for has_owned 1.
                switch (displayMode) {
                    case 1001:
                        if (TextUtils.isEmpty(prop.getRemaining_time())) {
                            holder4.ivLeftTime.setVisibility(View.GONE);
                            holder4.tvLeftTime.setVisibility(View.GONE);
                        } else {
                            holder4.ivLeftTime.setVisibility(View.VISIBLE);
                            holder4.tvLeftTime.setVisibility(View.VISIBLE);
                            holder4.tvLeftTime.setText(prop.getRemaining_time());
                        }
                        if (prop.getIs_using() == 1) {
                            holder4.mIvPropUsing.setVisibility(View.VISIBLE);
                        } else {
                            holder4.mIvPropUsing.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        holder4.ivLeftTime.setVisibility(View.GONE);
                        holder4.tvLeftTime.setVisibility(View.GONE);
                        if (prop.getHas_owned() == 1) {
                            holder4.tvStatus.setVisibility(View.VISIBLE);
                            holder4.tvStatus.setText(HSingApplication.getStringById(R.string.already_own));
                        } else {
                            holder4.tvStatus.setVisibility(View.GONE);
                        }
                        break;
                }
                holder4.tvPropName.setText(prop.getName());
                // Same duration mapping as the other kinds: 0, 7 and 30 get their own strings, and
                // any other value is priced per day.
                switch (duration) {
                    case 0:
                        holder4.tvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.forever_peer), prop.getPrice()));
                        break;
                    case 7:
                        holder4.tvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.week_peer), prop.getPrice()));
                        break;
                    case 30:
                        holder4.tvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.month_peer), prop.getPrice()));
                        break;
                    default:
                        holder4.tvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.day_peer), prop.getPrice()));
                        break;
                }
                // Card previews fill rivCardBg, with the card-style placeholder used when the URL
                // is empty or null.
                if (TextUtils.isEmpty(prop.getPreview_img())) {
                    Glide.with(context)
                            .asBitmap()
                            .load(DrawableHelper.getDrawableResId("ic_mall_placeholder_4"))
                            .into(holder4.rivCardBg);
                } else {
                    Glide.with(context).asBitmap().load(prop.getPreview_img()).into(holder4.rivCardBg);
                }
                break;
            // Theme rows treat mode 1003 like 1001 in both mode switches and give the preview
            // image rounded styling.
            case 5:
                PropThemeHolder holder5 = (PropThemeHolder) holder_in;
                switch (displayMode) {
                    case 1001:
                    // 1003 hides the price block just as 1001 does.
                    case 1003:
                        holder5.mRlPropCenterCoin.setVisibility(View.GONE);
                        break;
                    case 1002:
                        holder5.mRlPropCenterCoin.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                if (prop.getIs_new() == 1) {
                    if (prop.getIs_using() == 1) {
                        holder5.mTvPropExpressionNew.setVisibility(View.GONE);
                    } else {
                        holder5.mTvPropExpressionNew.setVisibility(View.VISIBLE);
                        holder5.mTvPropExpressionNew.setText(HSingApplication.getStringById(R.string.tag_new));
                    }
                } else {
                    holder5.mTvPropExpressionNew.setVisibility(View.GONE);
                }

                // For 1001 and 1003 the remaining time and in-use mark are shown; other modes hide
                // the time and show the owned label when has_owned is 1.
                switch (displayMode) {
                    case 1001:
                    case 1003:
                        if (TextUtils.isEmpty(prop.getRemaining_time())) {
                            holder5.mIvLeftTime.setVisibility(View.GONE);
                            holder5.mTvLeftTime.setVisibility(View.GONE);
                        } else {
                            holder5.mIvLeftTime.setVisibility(View.VISIBLE);
                            holder5.mTvLeftTime.setVisibility(View.VISIBLE);
                            holder5.mTvLeftTime.setText(prop.getRemaining_time());
                        }
                        if (prop.getIs_using() == 1) {
                            holder5.mIvPropUsing.setVisibility(View.VISIBLE);
                        } else {
                            holder5.mIvPropUsing.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        holder5.mIvLeftTime.setVisibility(View.GONE);
                        holder5.mTvLeftTime.setVisibility(View.GONE);
                        if (prop.getHas_owned() == 1) {
                            holder5.mTvStatus.setVisibility(View.VISIBLE);
                            holder5.mTvStatus.setText(HSingApplication.getStringById(R.string.already_own));
                        } else {
                            holder5.mTvStatus.setVisibility(View.GONE);
                        }
                        break;
                }

                // The theme preview uses the ic_mall_placeholder_4 placeholder when the URL is
                // empty or null.
                if (TextUtils.isEmpty(prop.getPreview_img())) {
                    Glide.with(context)
                            .asBitmap()
                            .load(DrawableHelper.getDrawableResId("ic_mall_placeholder_4"))
                            .into(holder5.rivTheme);
                } else {
                    Glide.with(context).asBitmap().load(prop.getPreview_img()).into(holder5.rivTheme);
                }

                // Gives the theme image a white solid background, with the first two corner radii
                // set to 8dp and the last two set to zero. It is reapplied on each bind so that a
                // recycled row keeps the same styling.
                BackgroundBuilder backgroundBuilder = BackgroundBuilder.Companion.bindView(holder5.rivTheme);
                backgroundBuilder.setSolidBackground(HSingApplication.getColorById(R.color.pure_white), 0f);
                backgroundBuilder.setCornerRadii2(DensityUtils.dpToPx(8f),
                        DensityUtils.dpToPx(8f),
                        0f,
                        0f);

                holder5.mTvPropName.setText(prop.getName());
                // Duration 0 is forever, 7 weekly, 30 monthly, and any other value per day.
                switch (duration) {
                    case 0:
                        holder5.mTvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.forever_peer), prop.getPrice()));
                        break;
                    case 7:
                        holder5.mTvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.week_peer), prop.getPrice()));
                        break;
                    case 30:
                        holder5.mTvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.month_peer), prop.getPrice()));
                        break;
                    default:
                        holder5.mTvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.day_peer), prop.getPrice()));
                        break;
                }
                break;
            // Clan rows treat 1003 like 1001, style the background image like theme rows, and hide
            // the status, the use-background label and the unlock frame in every mode.
            case 6:
                PropClanHolder holder6 = (PropClanHolder) holder_in;
                switch (displayMode) {
                    case 1001:
                    case 1003:
                        holder6.rlPropCenterCoin.setVisibility(View.GONE);
                        break;
                    case 1002:
                        holder6.rlPropCenterCoin.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                // The new tag shows only for a new prop that is not in use.
                if (prop.getIs_new() == 1) {
                    if (prop.getIs_using() == 1) {
                        holder6.tvPropExpressionNew.setVisibility(View.GONE);
                    } else {
                        holder6.tvPropExpressionNew.setVisibility(View.VISIBLE);
                        holder6.tvPropExpressionNew.setText(HSingApplication.getStringById(R.string.tag_new));
                    }
                } else {
                    holder6.tvPropExpressionNew.setVisibility(View.GONE);
                }

                // For 1001 and 1003 the remaining time and in-use mark follow the prop.
                switch (displayMode) {
                    case 1001:
                    case 1003:
                        if (TextUtils.isEmpty(prop.getRemaining_time())) {
                            holder6.ivLeftTime.setVisibility(View.GONE);
                            holder6.tvLeftTime.setVisibility(View.GONE);
                        } else {
                            holder6.ivLeftTime.setVisibility(View.VISIBLE);
                            holder6.tvLeftTime.setVisibility(View.VISIBLE);
                            holder6.tvLeftTime.setText(prop.getRemaining_time());
                        }
                        if (prop.getIs_using() == 1) {
                            holder6.mIvPropUsing.setVisibility(View.VISIBLE);
                        } else {
                            holder6.mIvPropUsing.setVisibility(View.GONE);
                        }
                        break;
                    // Outside 1001 and 1003, clan rows hide the status text whatever has_owned
                    // says, unlike the other kinds, which show the owned label.
                    default:
                        holder6.ivLeftTime.setVisibility(View.GONE);
                        holder6.tvLeftTime.setVisibility(View.GONE);
                        holder6.tvStatus.setVisibility(View.GONE);
                        break;
                }

                // An empty or null preview falls back to ic_mall_placeholder_4 in the clan
                // background view.
                if (TextUtils.isEmpty(prop.getPreview_img())) {
                    Glide.with(context)
                            .asBitmap()
                            .load(DrawableHelper.getDrawableResId("ic_mall_placeholder_4"))
                            .into(holder6.rivClanBackground);
                } else {
                    Glide.with(context)
                            .asBitmap()
                            .load(prop.getPreview_img())
                            .into(holder6.rivClanBackground);
                }

                // White solid background with 8dp radii on the first two corners and zero on the
                // last two, applied to the clan background on every bind.
                BackgroundBuilder backgroundBuilder2 = BackgroundBuilder.Companion.bindView(holder6.rivClanBackground);
                backgroundBuilder2.setSolidBackground(HSingApplication.getColorById(R.color.pure_white), 0f);
                backgroundBuilder2.setCornerRadii2(DensityUtils.dpToPx(8f),
                        DensityUtils.dpToPx(8f),
                        0f,
                        0f);

                holder6.tvPropName.setText(prop.getName());
                // The same duration mapping applies: 0, 7 and 30 have their own strings, and any
                // other value uses day_peer.
                switch (duration) {
                    case 0:
                        holder6.tvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.forever_peer), prop.getPrice()));
                        break;
                    case 7:
                        holder6.tvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.week_peer), prop.getPrice()));
                        break;
                    case 30:
                        holder6.tvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.month_peer), prop.getPrice()));
                        break;
                    default:
                        holder6.tvCoinPrice.setText(
                                String.format(Locale.US, HSingApplication.getStringById(R.string.day_peer), prop.getPrice()));
                        break;
                }

                // The use-background label and the unlock level frame are hidden on every bind;
                // nothing in this adapter makes them visible.
                holder6.tvUseClanBg.setVisibility(View.GONE);
                holder6.flClanUnLockLevel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return propType;
    }

    /**
     * An inner holder class, so it holds a reference to the adapter. Its fields are
     * package-private so that the binding class in this package can assign them directly.
     */
    public class PropCarHolder extends RecyclerView.ViewHolder {
        ImageView mIvPropUsing;
        ImageView mIvCar;
        HSingTextXView mTvPropName;
        ImageView mIvCoinCenter;
        TextView mTvCoinPrice;
        RelativeLayout mRlPropCenterCoin;
        ImageView mIvLeftTime;
        HSingTextXView mTvLeftTime;
        HSingTextXView mTvStatus;
        TextView mTvPropExpressionNew;

        public PropCarHolder(View view) {
            super(view);
            // Fills the fields through PropAdapter$PropCarHolder_ViewBinding and throws if any
            // required view is missing from item_prop_car.
            ButterKnife.bind(this,
                    view);
        }
    }

    /**
     * The holder for expression rows. It is the only kind with a description view and a left-time
     * container, and the only one whose name and new tag are HSingTextXView.
     */
    public class PropExpressionHolder extends RecyclerView.ViewHolder {
        ImageView mIvLeftTime;
        HSingTextXView mTvLeftTime;
        ImageView mIvPropUsing;
        HSingTextXView mTvPropExpressionNew;
        HSingTextXView mTvStatus;
        ImageView mIvExpression;
        HSingTextXView mTvPropName;
        ConstraintLayout mClLeftTime;
        HSingTextXView mTvPropDesc;
        ImageView mIvCoinCenter;
        RelativeLayout mRlPropCenterCoin;
        TextView mTvCoinPrice;

        public PropExpressionHolder(View view) {
            super(view);
            // Binds through PropAdapter$PropExpressionHolder_ViewBinding, which requires all
            // twelve views in item_prop_expression.
            ButterKnife.bind(this,
                    view);
        }
    }

    /**
     * The holder for tire rows, with a separate RoundImageView1 for the current user's avatar
     * inside the preview.
     */
    public class PropTireHolder extends RecyclerView.ViewHolder {
        ImageView mIvPropUsing;
        ImageView ivTire;
        RoundImageView1 ivTireAvatar;
        HSingTextXView tvPropName;
        ImageView ivCoinCenter;
        TextView tvCoinPrice;
        RelativeLayout rlPropCenterCoin;
        ImageView ivLeftTime;
        HSingTextXView tvLeftTime;
        HSingTextXView tvStatus;
        TextView tvPropExpressionNew;

        public PropTireHolder(View view) {
            super(view);
            // Binds through PropAdapter$PropTireHolder_ViewBinding, which requires all eleven
            // views in item_prop_tire.
            ButterKnife.bind(this,
                    view);
        }
    }

    /**
     * The holder for card rows, whose preview is a RoundImageView1 background.
     */
    public class PropCardHolder extends RecyclerView.ViewHolder {
        ImageView mIvPropUsing;
        RoundImageView1 rivCardBg;
        TextView tvPropName;
        ImageView ivCoinCenter;
        TextView tvCoinPrice;
        RelativeLayout rlPropCenterCoin;
        ImageView ivLeftTime;
        HSingTextXView tvLeftTime;
        HSingTextXView tvStatus;
        TextView tvPropExpressionNew;

        public PropCardHolder(View view) {
            super(view);
            // Binds through PropAdapter$PropCardHolder_ViewBinding, which requires all ten views
            // in item_prop_card.
            ButterKnife.bind(this,
                    view);
        }
    }

    /**
     * The holder for theme rows; onBindViewHolder styles rivTheme with a white background and
     * rounded corners.
     */
    public class PropThemeHolder extends RecyclerView.ViewHolder {
        ImageView mIvPropUsing;
        RoundImageView1 rivTheme;
        TextView mTvPropName;
        ImageView mIvCoinCenter;
        RelativeLayout mRlPropCenterCoin;
        HSingTextXView mTvStatus;
        ImageView mIvLeftTime;
        HSingTextXView mTvLeftTime;
        TextView mTvPropExpressionNew;
        TextView mTvCoinPrice;

        public PropThemeHolder(View view) {
            super(view);
            // Binds through PropAdapter$PropThemeHolder_ViewBinding, which requires all ten views
            // in item_prop_theme.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The holder for clan rows. Several views here, such as the mask and unlock level, are bound
     * but never set by onBindViewHolder apart from being hidden.
     */
    public class PropClanHolder extends RecyclerView.ViewHolder {
        ImageView mIvPropUsing;
        RoundImageView1 rivClanBackground;
        RoundImageView1 rivClanMask;
        HSingTextXView tvUnLockLevel;
        FrameLayout flClanUnLockLevel;
        View viewInfoTop;
        TextView tvPropName;
        ImageView ivCoinCenter;
        TextView tvCoinPrice;
        RelativeLayout rlPropCenterCoin;
        View viewInfoBottom;
        ConstraintLayout llPropCenterCoin;
        HSingTextXView tvStatus;
        ImageView ivLeftTime;
        HSingTextXView tvLeftTime;
        TextView tvPropExpressionNew;
        HSingTextXView tvUseClanBg;

        public PropClanHolder(View view) {
            super(view);
            // Binds through PropAdapter$PropClanHolder_ViewBinding, which requires all seventeen
            // views in item_prop_clan.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Callback that receives the MallProp of a chosen row; supplied through setListener.
     */
    public interface OnPropClickListener {
        void onPropClick(MallProp prop);
    }

    /** The props changed: every row is rebound. */
    public void notifyDataChanged() {
        // notifyDataSetChanged treats every item as changed, so after any setter call all visible
        // rows rerun onBindViewHolder with the current propType, displayMode and list.
        notifyDataSetChanged();
    }
}
