/*
 * Binds a user's red-envelope records. Each row shows a currency icon, the cost, the send date as
 * month and day, and a fixed look label. The full-width divider is shown only under the last row.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.RedEnvelopeUserRecordModel;
import com.quavovo.hsing.utils.StringResolver;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RedEnvelopeRecordAdapter extends ClickableRecyclerAdapter<RedEnvelopeUserRecordModel> {

    public RedEnvelopeRecordAdapter(Context context, List<RedEnvelopeUserRecordModel> list, boolean haveItemListener) {
        super(context, list, haveItemListener);
    }

    @Override
    protected void convertItem(CommonViewHolder viewHolder, RedEnvelopeUserRecordModel item, int position) {
        // Example: with 5 items, only position 4 shows the divider; all other rows hide it and
        // take no space.
        boolean isLast = getItems().size() - 1 == position;
        viewHolder.setViewVisibility(R.id.divider_line_fill, isLast ? View.VISIBLE : View.GONE);

        ImageView icon = (ImageView) viewHolder.findView(com.valtemex.hsing.R.id.icon);
        // Any currency other than 0 shows the bean icon.
        if (item.getCurrency() == 0) {
            //金币
            icon.setImageResource(R.drawable.red_envelope_send_type_icon_gold);
        } else {
            icon.setImageResource(R.drawable.red_envelope_send_type_icon_bean);
        }

        viewHolder.setText2(R.id.name, String.valueOf(item.getCost()));
        // btime is in seconds; the shown date drops the year and the time of day.
        viewHolder.setText2(R.id.date, formatDate(item.getBtime() * 1000L));
        viewHolder.setText2(R.id.look, StringResolver.getInstance().getString(R.string.look));
    }

    private String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.US);
        return format.format(time);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_item_red_envelope_record;
    }
}
