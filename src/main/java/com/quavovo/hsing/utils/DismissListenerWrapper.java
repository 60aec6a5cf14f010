/*
 * Wraps a popup's dismiss listener for PopupManager: when the popup closes, it is dropped from the
 * manager's list and the caller's listener runs. If the popup is not outside-touchable, every
 * other managed popup is dismissed as well.
 */
package com.quavovo.hsing.utils;

import android.widget.PopupWindow;

import com.quavovo.hsing.dialog.GuidePopupWindow;

class DismissListenerWrapper implements PopupWindow.OnDismissListener {

	final PopupManager host;
	final GuidePopupWindow popup;
	final PopupWindow.OnDismissListener dismissListener;
	
	DismissListenerWrapper(PopupManager host, GuidePopupWindow popup,
			PopupWindow.OnDismissListener dismissListener) {
		this.host = host;
		this.popup = popup;
		this.dismissListener = dismissListener;
	}

	@Override
	public void onDismiss() {
		host.popups.remove(popup);
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
		if (!popup.outsideTouchable) {
			host.dismissAll();
		}
	}
	
}
