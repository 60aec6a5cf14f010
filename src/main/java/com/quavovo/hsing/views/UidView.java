/*
 * Shows a user id in one of two styled text views from layout_uid_view: normal_uid_tv for the
 * plain id, good_uid_tv for a good id. The constructor reads each view's size, text size, colour,
 * padding and background from XML attributes. showUid applies the chosen set to the visible view
 * and hides the other. The background and colour setters for the plain view store their value so a
 * later showUid reapplies it, while alpha goes to the view only. Every view lookup goes through
 * findCachedView, which remembers findViewById results by id.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public final class UidView extends ConstraintLayout {

    /**
     * Maps a view id to the view findViewById returned for it; made on first lookup.
     */
    private HashMap viewCache;

    /**
     * Dimensions read from XML, in pixels; 0 means unset and leaves the layout's own value.
     */
    private float normalWidth;
    private float normalHeight;
    private float normalTextSize;
    private float normalPaddingLeft;
    private float normalPaddingRight;
    private Drawable normalBackground;
    private int normalColor;
    private float goodWidth;
    private float goodHeight;
    private float goodTextSize;
    private float goodPaddingLeft;
    private float goodPaddingRight;
    private Drawable goodBackground;
    private int goodColor;
    /**
     * Read only by showUid, so setLive takes effect on the next showUid call.
     */
    private boolean live;

    /**
     * A goodUid above 0 wins, and the good view shows it as a bare number. Otherwise the normal
     * view shows uid through the uid_d_1 format. E.g. showUid(123, 88) shows 88, while
     * showUid(123, 0) or a negative goodUid formats 123.
     */
    public final void showUid(int uid, int goodUid) {
        boolean hasGoodUid;
        if (goodUid > 0) {
            hasGoodUid = true;
        } else {
            hasGoodUid = false;
        }
        if (hasGoodUid) {
            uid = goodUid;
        }

        if (hasGoodUid) {
            HSingTextXView uidTxtNormal = (HSingTextXView) findCachedView(R.id.normal_uid_tv);

            uidTxtNormal.setVisibility(View.GONE);

            HSingTextXView uidTxtGood =(HSingTextXView) findCachedView(R.id.good_uid_tv);

            uidTxtGood.setVisibility(View.VISIBLE);
            // Width, height and text size apply only when set (> 0); padding applies when either
            // side is set.
            if (goodWidth > 0) {
                TextView uidTxt = (HSingTextXView) findCachedView(R.id.good_uid_tv);

                ViewGroup.LayoutParams layoutParams = uidTxt.getLayoutParams();
                // The existing LayoutParams object is changed in place; setLayoutParams is not
                // called.
                layoutParams.width = (int) goodWidth;
            }
            if (goodHeight > 0) {
                TextView uidTxt2 = (HSingTextXView) findCachedView(R.id.good_uid_tv);

                ViewGroup.LayoutParams layoutParams2 = uidTxt2.getLayoutParams();
                layoutParams2.height = (int) goodHeight;
            }
            if (goodTextSize > 0) {
                ((HSingTextXView) findCachedView(R.id.good_uid_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX, goodTextSize);
            }
            ((HSingTextXView) findCachedView(R.id.good_uid_tv)).setTextColor(goodColor);
            if (goodPaddingLeft > 0 || goodPaddingRight > 0) {
                ((HSingTextXView) findCachedView(R.id.good_uid_tv)).setPadding((int) goodPaddingLeft, 0, (int) goodPaddingRight, 0);
            }
            TextView textView = (HSingTextXView) findCachedView(R.id.good_uid_tv);

            // The stored background is set even when null, which removes any background the view
            // had.
            textView.setBackground(goodBackground);
            TextView textView2 = (HSingTextXView) findCachedView(R.id.good_uid_tv);

            textView2.setText(String.valueOf(uid));
        } else {
            TextView textView3 = (HSingTextXView) findCachedView(R.id.normal_uid_tv);
            textView3.setVisibility(View.VISIBLE);
            TextView textView4 = (HSingTextXView) findCachedView(R.id.good_uid_tv);
            textView4.setVisibility(View.GONE);
            if (normalWidth > 0) {
                TextView uidTxt = (HSingTextXView) findCachedView(R.id.normal_uid_tv);
                ViewGroup.LayoutParams layoutParams = uidTxt.getLayoutParams();
                layoutParams.width = (int) normalWidth;
            }
            if (normalHeight > 0) {
                TextView uidTxt2 = (HSingTextXView) findCachedView(R.id.normal_uid_tv);
                ViewGroup.LayoutParams layoutParams2 = uidTxt2.getLayoutParams();
                layoutParams2.height = (int) normalHeight;
            }
            if (normalTextSize > 0) {
                ((HSingTextXView) findCachedView(R.id.normal_uid_tv)).setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
            ((HSingTextXView) findCachedView(R.id.normal_uid_tv)).setTextColor(normalColor);
            // Unlike the good view, the normal padding needs both sides above 0; with only one
            // side set, the view keeps its layout padding.
            if (normalPaddingLeft > 0 && normalPaddingRight > 0) {
                ((HSingTextXView) findCachedView(R.id.normal_uid_tv)).setPadding((int) normalPaddingLeft, 0, (int) normalPaddingRight, 0);
            }
            TextView textView5 = (HSingTextXView) findCachedView(R.id.normal_uid_tv);
            textView5.setBackground(normalBackground);
            TextView textView6 = (HSingTextXView) findCachedView(R.id.normal_uid_tv);
            // Locale.US keeps the formatted digits the same whatever the device locale is.
            Locale locale = Locale.US;
            String uidFormat = HSingApplication.getResString(R.string.uid_d_1);
            Object[] formatArgs = {Integer.valueOf(uid)};
            String uidText = String.format(locale, uidFormat, Arrays.copyOf(formatArgs, formatArgs.length));
            textView6.setText(uidText);
            // Live mode overrides the colour set above with 80% white and adds a 3 px black
            // shadow; otherwise a radius of 0 removes the shadow.
            if (live) {
                ((HSingTextXView) findCachedView(R.id.normal_uid_tv)).setTextColor(HSingApplication.getResColor(R.color.pure_white_80));
                ((HSingTextXView) findCachedView(R.id.normal_uid_tv)).setShadowLayer(3.0f, 0.0f, 0.0f, HSingApplication.getResColor(R.color.black_40));
            } else {
                ((HSingTextXView) findCachedView(R.id.normal_uid_tv)).setShadowLayer(0.0f, 0.0f, 0.0f, 0);
            }
        }
    }

    /** The user's id, or the good (alias) id when it has one, as showUid. */
    public final void setUid(int uid, int goodUid) {
        showUid(uid, goodUid);
    }

    /** The background behind the plain id text, as setNormalBackground. */
    public final void setIdBackground(Drawable drawable) {
        setNormalBackground(drawable);
    }

    /** The plain id text's alpha, as setNormalAlpha. */
    public final void setIdAlpha(float alpha) {
        setNormalAlpha(alpha);
    }

    /** The plain id text's colour, as setNormalColor. */
    public final void setIdColor(int color) {
        setNormalColor(color);
    }

    /**
     * Alpha is not stored, so showUid does not reapply it; it stays on the view until changed.
     */
    public final void setNormalAlpha(float alpha) {
        TextView textView = (HSingTextXView) findCachedView(R.id.normal_uid_tv);
        textView.setAlpha(alpha);
    }

    public final void setNormalBackground(Drawable drawable) {
        // Stored so the next showUid in the normal branch sets the same background again.
        normalBackground = drawable;
        TextView textView = (HSingTextXView) findCachedView(R.id.normal_uid_tv);
        textView.setBackground(drawable);
    }

    public final void setNormalColor(int color) {
        normalColor = color;
        ((HSingTextXView) findCachedView(R.id.normal_uid_tv)).setTextColor(color);
    }

    public final void setLive(boolean isLive) {
        live = isLive;
    }

    public UidView(Context context) {
        this(context, null);
    }

    public UidView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public UidView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Context context2 = getContext();
        // The same colours serve as fallbacks in the attribute reads below, so an unset colour
        // attribute leaves them unchanged.
        normalColor = context2.getResources().getColor(R.color.black11);
        Context context3 = getContext();
        goodColor = context3.getResources().getColor(R.color.color_ee4a2f);
        // Inflated with attachToRoot true, so both id text views become children of this view and
        // findViewById can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_uid_view, this, true);
        TypedArray typedArray = null;
        if (context != null) {
            typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.UidView);
        }
        if (typedArray != null) {
            normalWidth = typedArray.getDimension(R.styleable.UidView_normalWidth, 0.0f);
            normalHeight = typedArray.getDimension(R.styleable.UidView_normalHeight, 0.0f);
            normalTextSize = typedArray.getDimension(R.styleable.UidView_normalTextSize, 0.0f);
            normalColor = typedArray.getColor(R.styleable.UidView_normalColor, context.getResources().getColor(R.color.black11));
            normalPaddingLeft = typedArray.getDimension(R.styleable.UidView_normalPaddingLeft, 0.0f);
            normalPaddingRight = typedArray.getDimension(R.styleable.UidView_normalPaddingRight, 0.0f);
            normalBackground = typedArray.getDrawable(R.styleable.UidView_normalBackground);
            goodWidth = typedArray.getDimension(R.styleable.UidView_goodWidth, 0.0f);
            goodHeight = typedArray.getDimension(R.styleable.UidView_goodHeight, 0.0f);
            goodTextSize = typedArray.getDimension(R.styleable.UidView_goodTextSize, 0.0f);
            goodColor = typedArray.getColor(R.styleable.UidView_goodColor, context.getResources().getColor(R.color.color_ee4a2f));
            goodPaddingLeft = typedArray.getDimension(R.styleable.UidView_goodPaddingLeft, 0.0f);
            goodPaddingRight = typedArray.getDimension(R.styleable.UidView_goodPaddingRight, 0.0f);
            goodBackground = typedArray.getDrawable(R.styleable.UidView_goodBackground);
        }
        if (typedArray != null) {
            // A TypedArray must be recycled after use.
            typedArray.recycle();
        }
    }

    /**
     * Returns the view for id, searching the tree only on the first lookup. A null result is
     * stored too, but reading null from the map triggers a fresh search next time.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
