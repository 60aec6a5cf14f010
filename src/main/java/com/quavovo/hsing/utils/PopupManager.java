/*
 * Singleton that shows guide popups and tracks every one it has shown so they can all be closed
 * together. The overloads resolve a string id, then supply a null dismiss listener and a null
 * parent, and all end in the full showPopup. That method wraps the caller's dismiss listener,
 * records the popup in popups and shows it.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow.OnDismissListener;

import com.quavovo.hsing.dialog.GuidePopupWindow;

import java.util.ArrayList;

public class PopupManager {
	private static PopupManager instance;
	
	ArrayList<GuidePopupWindow> popups = new ArrayList<GuidePopupWindow>();
	
	private PopupManager(){
	}
	
	public static PopupManager getInstance(){
		if (instance == null) {
			synchronized (PopupManager.class) {
				if (instance == null) {
					instance = new PopupManager();
				}
			}
		}
		return instance;
	}
	
	public GuidePopupWindow showPopup(final Activity activity, int gravity, int x, int y, int arrowStart, int textId) {
		return showPopup(activity, gravity, x, y, arrowStart, ResourceHelper.getInstance().getString(textId));
	}
	
	public GuidePopupWindow showPopup(final Activity activity, int gravity, int x, int y, int arrowStart, String text) {
		return showPopup(activity, gravity, x, y, arrowStart, text, null);
	}
	
	public GuidePopupWindow showPopup(final Activity activity, int gravity, int x, int y, int arrowStart, String text,
			OnDismissListener dismissListener) {
		return showPopup(activity, null, gravity, x, y, arrowStart, text, dismissListener);
	}
	
	public GuidePopupWindow showPopup(final Activity activity, View parent, int gravity, int x, int y, int arrowStart, String text,
			OnDismissListener dismissListener) {
		GuidePopupWindow popup = createPopup(activity, arrowStart, text, true);
		// The wrapper receives this manager and the popup along with the caller's listener.
		popup.setOnDismissListener(new DismissListenerWrapper(this, popup, dismissListener));
		popups.add(popup);
		// Without a parent, the popup is anchored to the activity's content view.
		popup.showAtLocation(
				parent == null ? activity.findViewById(android.R.id.content) : parent,
				gravity, x, y);
		return popup;
	}
	
	public void dismissAll() {
		synchronized (this) {
			if (popups.isEmpty()) return;
			
			// Iterates a copy, so the loop is unaffected if popups changes while each popup is
			// being dismissed.
			ArrayList<GuidePopupWindow> dups = (ArrayList<GuidePopupWindow>) popups.clone();
			for (GuidePopupWindow popup : dups) {
				popup.outsideTouchable = true;
				popup.dismiss();
			}
			dups.clear();
		}
	}

	/**
	 * Every popup shown through showPopup is created with dismissOnTouch set to true.
	 */
	public GuidePopupWindow createPopup(final Activity activity, int arrowStart, String text, boolean dismissOnTouch) {
		return new GuidePopupWindow(activity, arrowStart, text, dismissOnTouch);
	}

	/** A guide bubble with the text of textId, placed like showPopup. */
	public GuidePopupWindow showGuide(final Activity activity, int gravity, int x, int y, int arrowStart, int textId) {
		return showPopup(activity, gravity, x, y, arrowStart, textId);
	}
}
