/*
 * Binds red-envelope record rows, each showing the sender name, the send time and an action label.
 * Model times are in seconds. The remaining delay is the envelope time minus the server time, less
 * the local seconds elapsed since the server time was captured. That delay drives both the delay
 * suffix on the date and the countdown on the action label.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.GiftRedEnvelopeInfoModel;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.TimeFormatUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class GiftRedEnvelopeRecordAdapter extends ClickableRecyclerAdapter<GiftRedEnvelopeInfoModel> {

    public GiftRedEnvelopeRecordAdapter(Context context, List<GiftRedEnvelopeInfoModel> list) {
        super(context, list, false);
    }

    @Override
    protected void convertItem(CommonViewHolder holder, GiftRedEnvelopeInfoModel item, int position) {

        UserInfo user = item.getUinfo();
        // Without user info, the row falls back to the item's uid-based name.
        if (user == null) {
            holder.setText2(R.id.name, item.getUidName());
        } else {
            holder.setText2(R.id.name, user.nick);
        }

        // The name is capped at 80dp wide only when the app name is wekara.
        if (AppUrls.appName.equals("wekara")) {
            ((TextView) holder.findView(R.id.name)).setMaxWidth(DimenUtil.dp2px(80f));
        }

        bindDate(holder, item);
        bindActionState(holder, item);
    }

    private void bindDate(CommonViewHolder holder, GiftRedEnvelopeInfoModel item) {
        String delayed = "";
        // This is the same remaining-time test as in bindActionState. For example, btime 1000,
        // svrtime 900 and 40 s elapsed locally give 1000 - 900 - 40 = 60, which is above 0, so the
        // delay text is appended.
        if ((item.getBtime() - item.getSvrtime() - (System.currentTimeMillis() - item.getLoctime()) / 1000L) > 0 &&
                item.getBtime() >= item.getSvrtime()) {

            delayed = HSingApplication.getAppString(R.string.send_red_envelope_delay);
        }

        holder.setText2(R.id.date, formatTime(item.getBtime() * 1000L) + delayed);
    }

    private String formatTime(long time) {

        // Times from today show only hours and minutes; older ones add month and day, in the
        // device's default time zone.
        if (TimeFormatUtils.isToday(time)) {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
            return format.format(time);
        } else {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
            return format.format(time);
        }
    }

    private void bindActionState(CommonViewHolder holder, GiftRedEnvelopeInfoModel item) {
        if (item.isOpended()) {
            holder.setText2(R.id.look, StringResolver.getInstance().getString(R.string.look));
            holder.findView(R.id.look).setSelected(false);
        } else {

            // Only types 2 and 3 count down; other unopened envelopes show the receive label
            // straight away.
            if (item.getType() == 2 || item.getType() == 3) {

                long remainSeconds = item.getBtime() - item.getSvrtime() - (System.currentTimeMillis() - item.getLoctime()) / 1000L;
                if (remainSeconds > 0 && item.getBtime() >= item.getSvrtime()) {
                    String result[] = TimeFormatUtils.splitMinutesSeconds(remainSeconds);
                    holder.setText2(R.id.look, String.format(Locale.US, "%s", result[0] + ":" + result[1]));
                } else {
                    holder.setText2(R.id.look, StringResolver.getInstance().getString(R.string.receive));
                }

            } else {
                holder.setText2(R.id.look, StringResolver.getInstance().getString(R.string.receive));
            }

            // Unopened rows mark the action view as selected; opened rows clear the selection.
            holder.findView(R.id.look).setSelected(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_item_red_envelope_record_dialog;
    }
}
