/*
 * Binds the list of users who received a red envelope. Each row shows an avatar, a name, the time
 * received in hours and minutes, a fixed count of one, and the envelope icon. The icon is looked
 * up in the config cache by gift id, with beanMode, which is fixed at construction, passed to
 * every lookup.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.RedEnvelopeReceiverModel;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.views.HeadPortraitView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RedEnvelopeReceiveAdapter extends ClickableRecyclerAdapter<RedEnvelopeReceiverModel> {

    private final boolean beanMode;

    public RedEnvelopeReceiveAdapter(Context context, List<RedEnvelopeReceiverModel> list, boolean beanMode) {
        super(context, list, false);
        this.beanMode = beanMode;
    }

    @Override
    protected void convertItem(CommonViewHolder holder, RedEnvelopeReceiverModel item, int position) {

        HeadPortraitView headView = (HeadPortraitView) holder.findView(R.id.head_img);
        UserInfo user = item.getUinfo();
        headView.setUser(user);
        // headView still receives the null user; only the name falls back to the item's uid-based
        // name.
        if(user == null) {
            holder.setText2(R.id.name, item.getUidName());
        } else {
            holder.setText2(R.id.name, user.nick);
        }

        // ts is in seconds, so it is scaled to milliseconds; only the hour and minute are shown,
        // whatever the day.
        holder.setText2(R.id.date, formatTime(item.getTs() * 1000L));
        holder.setText2(R.id.gold, "×1");

        ImageView imageView = (ImageView) holder.findView(R.id.gift_icon);
        FriendsSongMenuGiftItem redEnvelopeInfo = ConfigCache.getInstance().findHongbaoInfo(item.getGiftid(), beanMode);
        // When no config entry matches, the icon is cleared.
        if (redEnvelopeInfo != null) {
            ImageLoader.getInstance().displayUrl(imageView, redEnvelopeInfo.mImage, ImageOptions.giftPlaceholderOptions);
        } else {
            imageView.setImageDrawable(null);
        }
    }

    private String formatTime(long time) {
        // A new formatter is made on each call, in the default time zone, with US digits.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
        return format.format(time);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_item_red_envelope_receive;
    }
}
