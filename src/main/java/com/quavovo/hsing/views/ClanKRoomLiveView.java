/*
 * Builds a row in code from a "KTV" badge, the room name and an arrow; the row starts hidden.
 * setClan shows it only when the clan has ktvInfo with a non-zero rid. A tap checks that same
 * condition again, then posts event 6601 with a Bundle of room id, room name and a notify flag.
 * Opening the room is left to the event's subscribers.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Clan;
import com.quavovo.hsing.utils.DensityUtils;

/**
 * The clan page's K room line: the clan room's name; a tap enters it (event 6601). Hidden when the
 * clan has no room. Built in code.
 */
public class ClanKRoomLiveView extends LinearLayout {
    private final TextView nameView;
    private Clan clan;

    public ClanKRoomLiveView(Context context) {
        this(context, null);
    }

    public ClanKRoomLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int h = DensityUtils.dip2px(12f);
        int v = DensityUtils.dip2px(8f);
        setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F7F7F7"));
        background.setCornerRadius(DensityUtils.dip2px(8f));
        setBackground(background);
        TextView mark = new TextView(context);
        mark.setText("KTV");
        mark.setTextColor(Color.WHITE);
        mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        GradientDrawable markBg = new GradientDrawable();
        markBg.setColor(Color.parseColor("#FF693E"));
        markBg.setCornerRadius(DensityUtils.dip2px(3f));
        mark.setBackground(markBg);
        mark.setPadding(DensityUtils.dip2px(4f), 0, DensityUtils.dip2px(4f), 0);
        addView(mark);
        nameView = new TextView(context);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the name all remaining space. The arrow stays at the end,
        // and long names are cut with an ellipsis.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        params.setMarginStart(DensityUtils.dip2px(8f));
        addView(nameView, params);
        TextView arrow = new TextView(context);
        arrow.setText("\u203A");
        arrow.setTextColor(Color.parseColor("#999999"));
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(arrow);
        setOnClickListener(v1 -> enterRoom());
        // Stays hidden until setClan finds a room.
        setVisibility(GONE);
    }

    public void setClan(Clan clan) {
        this.clan = clan;
        // A null clan, missing ktvInfo or rid of 0 all count as having no room.
        if (clan == null || clan.ktvInfo == null || clan.ktvInfo.rid == 0) {
            setVisibility(GONE);
            return;
        }
        nameView.setText(clan.ktvInfo.rname);
        setVisibility(VISIBLE);
    }

    private void enterRoom() {
        // Repeats setClan's check, so a click never posts an event without a room id.
        if (clan == null || clan.ktvInfo == null || clan.ktvInfo.rid == 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("extra_kroom_id", clan.ktvInfo.rid);
        bundle.putString("extra_kroom_name", clan.ktvInfo.rname);
        // This view always sets the notify flag to true.
        bundle.putBoolean("extra_kroom_notify", true);
        EventBus.BusEvent event = new EventBus.BusEvent(6601);
        // The Bundle travels in extraA, unlike event 6401 in this package, which uses payload and
        // extraB.
        event.extraA = bundle;
        EventBus.getDefault().post(event);
    }
}
