/*
 * Backs a ListView with rows built in code by newRow, each cached through a Holder stored in the
 * row's tag. getView refills one row's views from a ClanMsgItem and stamps the position on each
 * clickable view. The adapter is itself the click listener of the content column and both buttons,
 * and onClick turns the view id and the stamped position into one listener call. The item list is
 * held by reference, so changes the caller makes to it show on the next getView.
 */
package com.quavovo.hsing.ui.session;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.callback.OnIdValueListener;
import com.quavovo.hsing.model.ClanMsgItem;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.views.GiftSenderView;

import java.util.ArrayList;

/**
 * The clan notices of SessionClanActivity (a ListView over the caller's list): avatar, name, the
 * notice text (with the applicant's reason), its time and, for a join application not answered
 * yet (subtype 1), agree and reject buttons; an answered one shows its answer. Clicks reach the
 * listener as (view id, position): R.id.session_clan_item for the row,
 * R.id.msg_list_item_answer_agree_btn / R.id.msg_list_item_answer_reject_btn for the buttons.
 * Rows are built in code.
 */
public class ClanMsgAdapter extends BaseAdapter implements View.OnClickListener {
    /** A request to join the clan, which the admin answers. */
    private static final int SUBTYPE_JOIN_APPLY = 1;

    private final Context context;
    /**
     * Held as given, not copied. A null list counts as empty in getCount.
     */
    private final ArrayList<ClanMsgItem> items;
    /**
     * May be null, in which case clicks do nothing.
     */
    private final OnIdValueListener listener;

    public ClanMsgAdapter(Context context, ArrayList<ClanMsgItem> items, OnIdValueListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ClanMsgItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * Views of one row, created once in newRow and kept in the row's tag so getView does not
     * rebuild them on reuse.
     */
    private static final class Holder {
        View content;
        GiftSenderView avatar;
        TextView name;
        TextView body;
        TextView time;
        TextView answer;
        View buttons;
        TextView agree;
        TextView reject;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when its tag is a Holder, as newRow sets. Any other view
        // is replaced by a fresh row.
        View row = convertView != null && convertView.getTag() instanceof Holder ? convertView : newRow();
        Holder holder = (Holder) row.getTag();
        ClanMsgItem item = getItem(position);
        holder.avatar.setAvatarUrl(item.mHeadImg);
        holder.name.setText(item.mName);
        String body = item.mBody == null ? "" : item.mBody;
        if (!TextUtils.isEmpty(item.mReason)) {
            body = body + "\n" + item.mReason;
        }
        holder.body.setText(body);
        // A time of 0 leaves the field blank instead of formatting it.
        holder.time.setText(item.mTime == 0 ? "" : TimeFormatUtils.formatSmartDateTime2(context, item.mTime));
        // Subtype 1 with an empty answer shows only the buttons. Subtype 1 with an answer shows
        // only the answer. Any other subtype shows the answer only when it has text.
        boolean pending = item.mSubType == SUBTYPE_JOIN_APPLY && TextUtils.isEmpty(item.mAnswer);
        holder.buttons.setVisibility(pending ? View.VISIBLE : View.GONE);
        holder.answer.setVisibility(!pending && !TextUtils.isEmpty(item.mAnswer) ? View.VISIBLE : View.GONE);
        // The text is set even when the view is hidden, so a recycled row never keeps another
        // item's answer.
        holder.answer.setText(item.mAnswer);
        // Positions are stamped again on every bind, because recycled rows move between positions.
        // onClick reads these tags back.
        holder.content.setTag(position);
        holder.agree.setTag(position);
        holder.reject.setTag(position);
        // The clickable content would swallow the list's long press: hand it on to the list.
        final View rowView = row;
        // A new lambda is made on each bind, so it captures this bind's position and row rather
        // than those from an earlier use of the view.
        holder.content.setOnLongClickListener(v -> {
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                if (list.getOnItemLongClickListener() != null) {
                    // Passes the same arguments a list item long press would. Without a list
                    // listener it returns false, which leaves the press unhandled.
                    return list.getOnItemLongClickListener().onItemLongClick(list, rowView, position, getItemId(position));
                }
            }
            return false;
        });
        return row;
    }

    @Override
    public void onClick(View v) {
        // Views with no Integer tag, or a missing listener, are ignored.
        if (listener != null && v.getTag() instanceof Integer) {
            listener.onActionSelected(v.getId(), (Integer) v.getTag());
        }
    }

    /**
     * Lays out the avatar (42dp square), then a weighted content column, then a button strip as
     * tall as the avatar. The holder goes into the row's tag, which getView checks for reuse.
     */
    private View newRow() {
        Holder holder = new Holder();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DensityUtils.dip2px(13.33f);
        row.setPadding(padding, DensityUtils.dip2px(10f), padding, DensityUtils.dip2px(10f));
        holder.avatar = new GiftSenderView(context);
        int size = DensityUtils.dip2px(42f);
        row.addView(holder.avatar, new LinearLayout.LayoutParams(size, size));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // This id is what onClick reports for a tap on the row body, so the listener can tell it
        // apart from the two button ids.
        content.setId(R.id.session_clan_item);
        content.setOnClickListener(this);
        // A width of 0 with weight 1 lets the column take whatever width the avatar and the
        // buttons leave.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        contentParams.setMarginStart(DensityUtils.dip2px(10f));
        row.addView(content, contentParams);
        holder.content = content;
        holder.name = text(15, "#333333", true);
        content.addView(holder.name);
        holder.body = text(13, "#666666", false);
        content.addView(holder.body);
        holder.time = text(11, "#999999", true);
        content.addView(holder.time);
        holder.answer = text(13, "#FF693E", false);
        content.addView(holder.answer);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER_VERTICAL);
        holder.agree = button(R.id.msg_list_item_answer_agree_btn, ResourceHelper.getInstance().getString(R.string.agree), "#FF693E");
        holder.reject = button(R.id.msg_list_item_answer_reject_btn, ResourceHelper.getInstance().getString(R.string.no), "#999999");
        // Reject is added first, so it sits at the start and agree follows it after an 8dp gap.
        buttons.addView(holder.reject);
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        agreeParams.setMarginStart(DensityUtils.dip2px(8f));
        buttons.addView(holder.agree, agreeParams);
        row.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size));
        holder.buttons = buttons;
        row.setTag(holder);
        return row;
    }

    /**
     * Size is in sp and the color is a hex string. Single-line views cut long text with an
     * ellipsis at the end.
     */
    private TextView text(int sp, String color, boolean singleLine) {
        TextView view = new TextView(context);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor(color));
        if (singleLine) {
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        return view;
    }

    private TextView button(int id, String label, String color) {
        TextView view = text(12, color, true);
        view.setId(id);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        int h = DensityUtils.dip2px(10f);
        int v = DensityUtils.dip2px(4f);
        view.setPadding(h, v, h, v);
        GradientDrawable outline = new GradientDrawable();
        outline.setCornerRadius(DensityUtils.dip2px(12f));
        outline.setStroke(DensityUtils.dip2px(1f), Color.parseColor(color));
        view.setBackground(outline);
        view.setOnClickListener(this);
        return view;
    }
}
