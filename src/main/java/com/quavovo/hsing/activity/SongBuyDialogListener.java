/*
 * Handles the song purchase options: buy with coins, open the membership web page, or buy with a
 * music ticket. Each branch shows the next screen, then dismisses the option dialog. Balance
 * checks use the UserInfo captured when this listener was built.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.views.OpenVipDialog;
import com.quavovo.hsing.views.PurchaseDialogs;

class SongBuyDialogListener implements OpenVipDialog.OptionClickListener {
	final SongActivity activity;
	
	final UserInfo info;
	
	SongBuyDialogListener(SongActivity activity, UserInfo info) {
		this.activity = activity;
		this.info = info;
	}
	
	@Override
	public void onOptionClick(OpenVipDialog dialog, int optionId) {
		switch (optionId) {
		case R.id.buy_accompany_tv:
			// Balance must exceed 10; a balance of exactly 10 takes the insufficient-funds branch.
			if (this.info.balance > 10) {
				// Follow-up dialogs are created once and kept on activity fields, so later clicks
				// reuse the same instance.
				if (this.activity.tipDialog == null) {
					this.activity.tipDialog = PurchaseDialogs.createSureDialog(this.activity, R.string.buy_accompany_coin_sure, 1, this.activity.song.getMusicId(), 0, 5);
				}
				
				this.activity.tipDialog.show();
			} else {
				if (this.activity.menuDialog == null) {
					this.activity.menuDialog = PurchaseDialogs.createInsufficientDialog(this.activity);
				}
				
				this.activity.menuDialog.show();
			}
			
			dialog.dismiss();
			break;
		
		case R.id.open_vip_tv:
			Intent intent = new Intent(this.activity, BaseWebViewActivity.class);
			intent.putExtra("base_webview_url", AppUrls.memberUrl);
			this.activity.startActivity(intent);
			dialog.dismiss();
			break;
		
		case R.id.buy_with_ticket_tv:
			// A single ticket is enough; zero tickets shows the recharge dialog instead.
			if (this.info.mMusicTicketNum >= 1) {
				if (this.activity.shareDialog == null) {
					this.activity.shareDialog = PurchaseDialogs.createSureDialog(this.activity, R.string.buy_ticket_sure, 2, this.activity.song.getMusicId(), 0, 5);
				}
				
				this.activity.shareDialog.show();
			} else {
				if (this.activity.pendingDialog == null) {
					this.activity.pendingDialog = PurchaseDialogs.createRechargeDialog(this.activity);
				}
				
				this.activity.pendingDialog.show();
			}
			
			dialog.dismiss();
			break;
		}
	}
}
