/*
 * Handles the three options of the buy dialog for one song row: buy with a music ticket, buy the
 * accompaniment with coins, or open the VIP web page. Confirmation and shortfall dialogs are built
 * the first time they are needed and stored on the SongLibraryAdapter owner, so later clicks show
 * the stored dialog. The option dialog is dismissed after each of the three handled ids; any other
 * id leaves it open.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;

import com.valtemex.hsing.R;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.BuyDialogFactory;
import com.quavovo.hsing.views.OpenVipDialog;

//购买选项的点击回调
class BuyOptionListener implements OpenVipDialog.OptionClickListener {
    final SongLibraryAdapter owner;

    final UserInfo user;
    final Song song;
    final int position;

    BuyOptionListener(SongLibraryAdapter owner, UserInfo user, Song song, int position) {
        this.owner = owner;
        this.user = user;
        this.song = song;
        this.position = position;
    }

    @Override
    public void onOptionClick(OpenVipDialog dialog, int optionId) {
        switch (optionId) {
            case R.id.buy_with_ticket_tv:
                // One ticket or more opens the confirmation, built with 2 as its third argument;
                // zero tickets opens the no-ticket dialog.
                if (user.mMusicTicketNum >= 1) {
                    if (owner.tipDialog == null) {
                        owner.tipDialog = BuyDialogFactory.createConfirmDialog(owner.context,
                                R.string.buy_ticket_sure, 2, song.getMusicId(), position,
                                owner.fromType);
                    }
                    owner.tipDialog.show();
                } else {
                    if (owner.buyDialog == null) {
                        owner.buyDialog = BuyDialogFactory.createNoTicketDialog(owner.context);
                    }
                    owner.buyDialog.show();
                }
                dialog.dismiss();
                break;
            case R.id.buy_accompany_tv:
                // The check is strictly above 10, so a balance of exactly 10 goes to the no-coin
                // dialog. The confirmation passes 1 where the ticket path passes 2.
                if (user.balance > 10) {
                    if (owner.chorusDialog == null) {
                        owner.chorusDialog = BuyDialogFactory.createConfirmDialog(owner.context,
                                R.string.buy_accompany_coin_sure, 1, song.getMusicId(), position,
                                owner.fromType);
                    }
                    owner.chorusDialog.show();
                } else {
                    if (owner.vipDialog == null) {
                        owner.vipDialog = BuyDialogFactory.createNoCoinDialog(owner.context);
                    }
                    owner.vipDialog.show();
                }
                dialog.dismiss();
                break;
            case R.id.open_vip_tv:
                //显示vip界面
                Intent intent = new Intent(owner.context, BaseWebViewActivity.class);
                // The VIP page address is passed to the web view activity under the
                // base_webview_url extra.
                intent.putExtra("base_webview_url", AppUrls.joinVipUrl);
                owner.context.startActivity(intent);
                dialog.dismiss();
                break;
        }
    }
}
