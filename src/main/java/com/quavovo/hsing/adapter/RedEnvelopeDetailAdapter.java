/*
 * Lists the entries of a red-envelope detail. Each row shows the entry's time and coin amount and,
 * when user info is present, the user's avatar, VIP state and nickname. The list passed to the
 * constructor is held, not copied, and a null list yields zero rows.
 */
package com.quavovo.hsing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.RedEnvelopeDetailItem;
import com.quavovo.hsing.utils.TimeFormatUtils;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.UserNickTextView;

import java.util.List;

public class RedEnvelopeDetailAdapter extends RecyclerView.Adapter<RedEnvelopeDetailAdapter.RedEnvelopeViewHolder> {

    private List<RedEnvelopeDetailItem.ResponseDataBean.ListBean> items;

    public RedEnvelopeDetailAdapter(List<RedEnvelopeDetailItem.ResponseDataBean.ListBean> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RedEnvelopeViewHolder holder, int position) {
        // position indexes items directly; the count is 0 whenever items is null, so this is
        // reached only with a list.
        RedEnvelopeDetailItem.ResponseDataBean.ListBean bean = items.get(position);
        // the timestamp is in seconds, append "000" to get milliseconds
        holder.timeView.setText(TimeFormatUtils.formatHourMinute(Long.parseLong(bean.getTs() + "000")));
        // String concatenation turns the coin value into text for the TextView.
        holder.coinView.setText(bean.getCoin() + "");
        // Without user info the user fields are cleared, so a recycled row keeps none of the last
        // entry's.
        if (bean.getUinfo() != null) {
            holder.avatarView.setAvatarUrl(bean.getUinfo().getHeadImg());
            // VIP holds only when isVip equals 1. identity must parse as a decimal integer, since
            // Integer.parseInt throws NumberFormatException otherwise, for example on an empty or
            // null string.
            holder.avatarView.setVip(bean.getUinfo().getIsVip() == 1, bean.getUinfo().getVipLevel(), Integer.parseInt(
                    bean.getUinfo().getIdentity()));
            holder.nickView.setNickText(bean.getUinfo().getNick(), bean.getUinfo().getIsVip() == 1);
        } else {
            holder.avatarView.setAvatarUrl(null);
            holder.avatarView.setVip(false, 0, 0);
            holder.nickView.setNickText("", false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public RedEnvelopeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the application context rather than the parent's context.
        return new RedEnvelopeViewHolder(LayoutInflater.from(HSingApplication.getInstance())
                .inflate(R.layout.item_hongbao_detail, parent, false));
    }

    public class RedEnvelopeViewHolder extends RecyclerView.ViewHolder {

        GiftSenderView avatarView;
        UserNickTextView nickView;
        TextView timeView;
        TextView coinView;
        /**
         * Holds the same view as the inherited itemView field, which it shadows inside this class.
         */
        View itemView;


        public RedEnvelopeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarView = (GiftSenderView) itemView.findViewById(R.id.riv_avatar);
            nickView = (UserNickTextView) itemView.findViewById(R.id.tv_hongbao_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_hongbao_tiem);
            coinView = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
