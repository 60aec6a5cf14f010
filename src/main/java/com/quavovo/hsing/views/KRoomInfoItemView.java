/*
 * Builds one information row for a karaoke room screen from the layout_kroom_item layout and shows
 * one of its slots: plain content text, intro text, a row of host avatars, owner-styled content,
 * or a picture. XML attributes set the title, texts and item type once during construction. After
 * that, the setters and addNewTag/setLayoutPortrait refill the slots. The setters change what each
 * slot holds but never which slot is visible. The whole row is mirrored right-to-left when
 * AppUrls.isGosingVariantChecked() is true.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;

import java.util.ArrayList;

/**
 * K房时的房间信息条目
 */
public class KRoomInfoItemView extends ConstraintLayout {
    /**
     * Label created by addNewTag inside portraitLayout; null while no label is shown, which
     * removeNewTag relies on.
     */
    private TextView newTag;//new标签
    private ImageView nextArrow;
    private RoundImageView1 ivPic;
    private View rootView;
    private HSingTextXView contentText;
    private HSingTextXView introText;
    private HSingTextXView titleText;
    private LinearLayout portraitLayout;
    /**
     * Last values read from attributes or passed to setters; the getters return these fields
     * rather than reading the text views.
     */
    private String content;
    private String intro;
    private String title;
    private String pic;
    private int picRes;

    public KRoomInfoItemView(Context context) {
        this(context, null);
    }

    public KRoomInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // In the layout editor the method returns before inflating, so every child view field
        // stays null there.
        if (isInEditMode()) {
            return;
        }

        // Inflating with this view as parent and attaching returns this view itself, so rootView
        // is the item and the background and direction calls below apply to the whole row.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_kroom_item, this);
        titleText = rootView.findViewById(R.id.tv_kroom_info_title);
        contentText = rootView.findViewById(R.id.tv_kroom_info_content);
        introText = rootView.findViewById(R.id.tv_kroom_info_intro);
        portraitLayout = rootView.findViewById(R.id.portrait_layout);
        nextArrow = rootView.findViewById(R.id.iv_kroom_info_next);
        ivPic = rootView.findViewById(R.id.iv_kroom_info_pic);

        // Attributes are read by index: 2 is the title, 0 the content, 1 the intro and 3 the item
        // type, which defaults to 0 when absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KRoomInfoItemView);
        title = ta.getString(2);
        content = ta.getString(0);
        intro = ta.getString(1);
        int itemType = ta.getInt(3, 0);
        titleText.setText(title);
        // The array is recycled only after every value has been read; it must not be touched
        // afterwards.
        ta.recycle();

        // Type 0 shows content, 1 the intro, 2 the avatar row, 3 content on the owner drawable and
        // 4 the picture; every type except 3 uses the light grey background, and other values
        // leave the inflated visibility unchanged.
        switch (itemType) {
            case 0:
                contentText.setVisibility(View.VISIBLE);
                introText.setVisibility(View.GONE);
                portraitLayout.setVisibility(View.GONE);
                contentText.setText(content);
                ivPic.setVisibility(View.GONE);
                rootView.setBackgroundColor(Color.parseColor("#FAFAFA"));
                break;

            case 1:
                contentText.setVisibility(View.GONE);
                introText.setVisibility(View.VISIBLE);
                introText.setText(intro);
                portraitLayout.setVisibility(View.GONE);
                ivPic.setVisibility(View.GONE);
                rootView.setBackgroundColor(Color.parseColor("#FAFAFA"));
                break;

            case 2:
                contentText.setVisibility(View.GONE);
                introText.setVisibility(View.GONE);
                portraitLayout.setVisibility(View.VISIBLE);
                ivPic.setVisibility(View.GONE);
                rootView.setBackgroundColor(Color.parseColor("#FAFAFA"));
                break;

            case 3:
                contentText.setVisibility(View.VISIBLE);
                introText.setVisibility(View.GONE);
                portraitLayout.setVisibility(View.GONE);
                contentText.setText(content);
                ivPic.setVisibility(View.GONE);
                rootView.setBackgroundResource(R.drawable.shape_kroom_owner_bg);
                break;

            case 4:
                contentText.setVisibility(View.GONE);
                introText.setVisibility(View.GONE);
                portraitLayout.setVisibility(View.GONE);
                ivPic.setVisibility(View.VISIBLE);
                rootView.setBackgroundColor(Color.parseColor("#FAFAFA"));
                break;
        }

        // Sets the direction explicitly in both branches, so start/end margins of the avatars and
        // tag flip with it.
        if (AppUrls.isGosingVariantChecked()) {
            rootView.setLayoutDirection(LAYOUT_DIRECTION_RTL);
        } else {
            rootView.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Removes only the label held in newTag and clears the field, so a second call does nothing.
     */
    public void removeNewTag() {
        if (newTag != null) {
            portraitLayout.removeView(newTag);
            newTag = null;
        }
    }

    /**
     * Appends a 38dp-wide, vertically centred label after any avatars; each call builds a fresh
     * label and newTag keeps only the latest one.
     */
    public void addNewTag() {
        newTag = new HSingTextXView(getContext());
        newTag.setBackgroundResource(R.drawable.shape_host_new_tag);
        newTag.setGravity(Gravity.CENTER);
        newTag.setText(HSingApplication.getResString(R.string.new_tag));
        newTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        newTag.setTextColor(HSingApplication.getResColor(R.color.pure_white));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(38f),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        portraitLayout.addView(newTag, layoutParams);
    }

    public String getContent() {
        return content;
    }

    public String getIntro() {
        return intro;
    }

    public ImageView getIvPic() {
        return ivPic;
    }

    public String getTitle() {
        return title;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Updates the stored value and the content text, but the text is seen only when the item type
     * shows the content slot.
     */
    public void setContent(String content) {
        this.content = content;
        contentText.setText(content);
    }

    public void setIntro(String intro) {
        this.intro = intro;
        introText.setText(intro);
    }

    public void setLayoutPortrait(ArrayList<UserInfo> hostList) {
        // Clearing the row also drops any label added by addNewTag, so addNewTag must be called
        // after this to keep the label visible.
        portraitLayout.removeAllViews();
        if (hostList != null && hostList.size() > 0) {
            int size = hostList.size();
            // At most five hosts are shown; for a list of 7, the first 5 get avatars and the rest
            // are ignored.
            if (hostList.size() > 5) {
                size = 5;
            }

            for (int i = 0; i < size; i++) {
                UserInfo user = hostList.get(i);
                HeadPortraitView headPortraitView = new HeadPortraitView(getContext());
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(DensityUtils.dp2px(33f), DensityUtils.dp2px(33f));
                // Every avatar except the last gets a 12dp end margin, so five 33dp avatars take
                // 5×33 + 4×12 = 213dp.
                if (i != size - 1) {
                    layoutParams.setMarginEnd(DensityUtils.dp2px(12f));
                }
                headPortraitView.setLayoutParams(layoutParams);
                portraitLayout.addView(headPortraitView);
                // The user is set after the avatar has been added to the row with its size already
                // fixed.
                headPortraitView.setUser(user);
            }
        }
    }

    public void setPic(String pic) {
        this.pic = pic;
        // Glide decodes the URL as a bitmap into ivPic, which is visible only for item type 4.
        Glide.with(getContext()).asBitmap().load(this.pic).into(ivPic);
    }

    public void setTitle(String title) {
        this.title = title;
        titleText.setText(title);
    }

    public void setPic(int pic) {
        this.picRes = pic;
        // Passing a boxed Integer makes Glide treat the value as a drawable resource id rather
        // than a URL.
        Glide.with(this.getContext()).asBitmap().load(Integer.valueOf(picRes)).into(ivPic);
    }

    public void setNextArrowVisible(boolean nextArrowVisible) {
        // INVISIBLE rather than GONE keeps the arrow's space, so the row layout doesn't shift when
        // it is hidden.
        nextArrow.setVisibility(nextArrowVisible ? VISIBLE : View.INVISIBLE);
    }
}
