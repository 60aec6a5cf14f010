/*
 * Builds a card in code: a 180dp cover frame holds the song label, two message rows at 40dp and
 * 72dp and a room-name strip along the bottom, and the owner line sits below the frame. setData
 * clears any running marquee and the message list, then fills the views and asks ImageLoader for
 * the avatar through WorksKRoomImageCallback. When there are messages, it registers
 * WorksKRoomLayoutListener on the owner view's layout. Each marquee view keeps its running
 * animator in the tag R.id.tag_id_position, and stopMarquee and the end listener rely on that tag.
 * The static accessors give the listener and the callback access to the private fields, and
 * startMarquee stops a view's animator before running a new one.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.RecomKTV;
import com.quavovo.hsing.model.UserText;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A recommended K room as a card: the room cover with its name and current song, two lines of the
 * room's recent messages drifting across the cover from right to left (the second starting two
 * seconds after the first, each taking the next message when its run ends), and the owner's
 * avatar and nick under the cover. A click enters the room (event 6601, like the other room
 * entries). Views are built in code, so no layout is needed.
 */
public class WorksKRoomLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Duration is distance × 1000 / speed. Example: a 360px start point and a 240px message travel
     * 600px, which takes 5000 ms.
     */
    private static final long MARQUEE_SPEED_PX_PER_SEC = 120;

    private final ImageView coverView;
    private final TextView roomNameView;
    private final TextView songNameView;
    private final TextView firstMarqueeView;
    private final TextView secondMarqueeView;
    private final TextView chorusOwnerView;
    private final int iconSize;
    /**
     * Reset to 0 by setData and written through setChorusOwnerMaxWidth. runMarquee starts at the
     * larger of this value and the card width.
     */
    private int chorusOwnerMaxWidth;
    /**
     * Messages copied from the current data and cycled through by nextTextIndex; when the list is
     * empty, no marquee runs.
     */
    private final List<UserText> texts = new ArrayList<>();
    private int nextTextIndex;
    private RecomKTV data;
    /**
     * runMarquee does nothing while this is false, so a detached card starts no animator.
     */
    private boolean attached;

    public WorksKRoomLayout(Context context) {
        this(context, null);
    }

    public WorksKRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        iconSize = DensityUtils.dip2px(16f);

        FrameLayout coverLayout = new FrameLayout(context);
        addView(coverLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(180f)));
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The translucent backdrop shows while the cover loads, or when no cover is set.
        coverView.setBackgroundColor(Color.parseColor("#33000000"));
        coverLayout.addView(coverView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        songNameView = newText(context, 12, Color.WHITE);
        FrameLayout.LayoutParams songParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        songParams.setMargins(DensityUtils.dip2px(8f), DensityUtils.dip2px(8f), DensityUtils.dip2px(8f), 0);
        coverLayout.addView(songNameView, songParams);

        firstMarqueeView = newMarqueeText(context);
        FrameLayout.LayoutParams firstParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        firstParams.topMargin = DensityUtils.dip2px(40f);
        coverLayout.addView(firstMarqueeView, firstParams);
        secondMarqueeView = newMarqueeText(context);
        FrameLayout.LayoutParams secondParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        secondParams.topMargin = DensityUtils.dip2px(72f);
        coverLayout.addView(secondMarqueeView, secondParams);

        roomNameView = newText(context, 14, Color.WHITE);
        roomNameView.setPadding(DensityUtils.dip2px(8f), DensityUtils.dip2px(4f), DensityUtils.dip2px(8f), DensityUtils.dip2px(6f));
        roomNameView.setBackgroundColor(Color.parseColor("#4D000000"));
        coverLayout.addView(roomNameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        chorusOwnerView = newText(context, 13, Color.parseColor("#333333"));
        chorusOwnerView.setCompoundDrawablePadding(DensityUtils.dip2px(4f));
        chorusOwnerView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams ownerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ownerParams.topMargin = DensityUtils.dip2px(6f);
        addView(chorusOwnerView, ownerParams);

        setOnClickListener(this);
    }

    private static TextView newText(Context context, int sp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    private static TextView newMarqueeText(Context context) {
        TextView textView = newText(context, 12, Color.WHITE);
        // The ellipsis is removed so a message is not cut short with "…"; runMarquee measures the
        // full text.
        textView.setEllipsize(null);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#66000000"));
        background.setCornerRadius(DensityUtils.dip2px(12f));
        textView.setBackground(background);
        textView.setPadding(DensityUtils.dip2px(8f), DensityUtils.dip2px(3f), DensityUtils.dip2px(8f), DensityUtils.dip2px(3f));
        // Hidden until its animator actually starts, so the message does not sit visible at its
        // resting place during the start delay.
        textView.setVisibility(View.INVISIBLE);
        return textView;
    }

    /** Shows the room; the messages start drifting once the card has been laid out. */
    public void setData(RecomKTV recomKTV) {
        data = recomKTV;
        // Stops the previous room's messages before the card is reused for new data.
        stopMarquee();
        texts.clear();
        nextTextIndex = 0;
        KRoom room = recomKTV == null ? null : recomKTV.getKroom();
        // With no data or no room, the views are blanked and texts stays empty, so no marquee
        // starts.
        if (room == null) {
            roomNameView.setText("");
            songNameView.setText("");
            chorusOwnerView.setText("");
            coverView.setImageDrawable(null);
            return;
        }
        texts.addAll(recomKTV.getTexts());
        roomNameView.setText(room.getRname());
        String song = recomKTV.getSongName();
        songNameView.setText(TextUtils.isEmpty(song) ? "" : "\u266A " + song);
        songNameView.setVisibility(TextUtils.isEmpty(song) ? View.GONE : View.VISIBLE);
        // Falls back to pic_url when the room has no cover.
        ImageLoader.getInstance().displayUrl(coverView, TextUtils.isEmpty(room.cover) ? room.getPic_url() : room.cover);

        chorusOwnerView.setText(room.getOwner_nick());
        String avatar = room.getAnchorAvatar();
        // The tag records the avatar url that was requested, or "" when there is none.
        chorusOwnerView.setTag(avatar == null ? "" : avatar);
        if (TextUtils.isEmpty(avatar)) {
            // With no avatar, the callback's failure path is called directly instead of starting a
            // load.
            new WorksKRoomImageCallback(this, chorusOwnerView).onDownloadFailed(avatar);
        } else {
            ImageLoader.getInstance().loadBitmapAsync(avatar, new WorksKRoomImageCallback(this, chorusOwnerView));
        }

        if (!texts.isEmpty()) {
            chorusOwnerMaxWidth = 0;
            // The listener runs on a later layout pass; chorusOwnerMaxWidth was reset just above,
            // so no width from an earlier room remains when it fires.
            chorusOwnerView.getViewTreeObserver().addOnGlobalLayoutListener(new WorksKRoomLayoutListener(this));
        }
    }

    public RecomKTV getData() {
        return data;
    }

    @Override
    public void onClick(View v) {
        KRoom room = data == null ? null : data.getKroom();
        if (room == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("extra_kroom_id", room.getRid());
        bundle.putString("extra_kroom_name", room.getRname());
        bundle.putBoolean("extra_kroom_notify", true);
        // The bundle travels in extraA and carries the room id, the room name and a notify flag
        // set to true.
        EventBus.BusEvent event = new EventBus.BusEvent(6601);
        event.extraA = bundle;
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before stopping, so a later call to runMarquee on this detached card returns at
        // once.
        attached = false;
        stopMarquee();
        super.onDetachedFromWindow();
    }

    private void stopMarquee() {
        stopMarquee(firstMarqueeView);
        stopMarquee(secondMarqueeView);
    }

    private static void stopMarquee(TextView view) {
        Object running = view.getTag(R.id.tag_id_position);
        if (running instanceof Animator) {
            ((Animator) running).removeAllListeners();
            ((Animator) running).cancel();
        }
        view.setTag(R.id.tag_id_position, null);
        view.setVisibility(View.INVISIBLE);
    }

    /** Runs the next message across the card on this view after delay ms, and again on each end. */
    private void runMarquee(final TextView view, long delay) {
        // Empty messages or a detached card: nothing runs and the view stays hidden.
        if (texts.isEmpty() || !attached) {
            return;
        }
        // Example with 3 messages: the first view takes index 0 and the second takes 1. Whichever
        // view ends first then takes 2, and the next view to finish wraps to 0.
        UserText text = texts.get(nextTextIndex % texts.size());
        nextTextIndex++;
        String nick = text.getNick();
        // Shown as "nick: text", or as the text alone when the nick is empty.
        view.setText(TextUtils.isEmpty(nick) ? text.getText() : nick + ": " + text.getText());
        // Measured from the paint plus horizontal padding, because the view's own width only
        // updates at the next layout after setText.
        float textWidth = view.getPaint().measureText(view.getText().toString()) + view.getPaddingLeft() + view.getPaddingRight();
        float from = Math.max(getWidth(), chorusOwnerMaxWidth);
        // Moves from the right edge until the whole box, padding included, has left the left edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, from, -textWidth);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration((long) ((from + textWidth) * 1000 / MARQUEE_SPEED_PX_PER_SEC));
        animator.setStartDelay(delay);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the animator still stored in the tag goes on to the next message; one that
                // was replaced or stopped ends the chain.
                if (view.getTag(R.id.tag_id_position) == animation) {
                    view.setTag(R.id.tag_id_position, null);
                    runMarquee(view, 0L);
                }
            }
        });
        // Placed at the start point before the delayed start, while it is still hidden.
        view.setTranslationX(from);
        // Stored before start() so that stopMarquee can find and cancel it at any moment.
        view.setTag(R.id.tag_id_position, animator);
        animator.start();
    }

    // Accessors for WorksKRoomLayoutListener and WorksKRoomImageCallback.
    static int getIconSize(WorksKRoomLayout layout) {
        return layout.iconSize;
    }

    static TextView getChorusOwnerView(WorksKRoomLayout layout) {
        return layout.chorusOwnerView;
    }

    static int getChorusOwnerMaxWidth(WorksKRoomLayout layout) {
        return layout.chorusOwnerMaxWidth;
    }

    static void setChorusOwnerMaxWidth(WorksKRoomLayout layout, int width) {
        layout.chorusOwnerMaxWidth = width;
    }

    static TextView getFirstMarqueeView(WorksKRoomLayout layout) {
        return layout.firstMarqueeView;
    }

    static TextView getSecondMarqueeView(WorksKRoomLayout layout) {
        return layout.secondMarqueeView;
    }

    static void startMarquee(WorksKRoomLayout layout, TextView view, long delay) {
        // Stopping first makes sure a view never runs two animators at once.
        stopMarquee(view);
        layout.runMarquee(view, delay);
    }
}
