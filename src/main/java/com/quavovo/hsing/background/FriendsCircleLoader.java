/*
 * Loads the stored friends circle list for ownerId and kind from FriendsCircleDao and posts it as
 * a bus event. showToast is true and the list is in extraB only when the DAO returns non-null.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.FriendsCircleDao;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.model.SongFriendsCircleItem;

import java.util.ArrayList;

public class FriendsCircleLoader implements Runnable {
	
	private int ownerId;
	private int kind;
	private BusEvent task;
	
	public FriendsCircleLoader(int ownerId, int kind) {
		this.ownerId = ownerId;
		this.kind = kind;
		// Precondition: kind must be 0 (code 202) or 2 (code 212). Any other kind leaves task
		// null, so the next line throws NullPointerException.
		if (kind == 0) {
			task = new BusEvent(202);
		} else if (kind == 2) {
			task = new BusEvent(212);
		}
		task.payload = ownerId;
	}

	@Override
	public void run() {
		task.showToast = false;
		ArrayList<SongFriendsCircleItem> data = FriendsCircleDao.getInstance(HSingApplication.getInstance()).load(ownerId, kind);
		if (data != null) {
			task.showToast = true;
			task.extraB = data;
		}
		EventBus.getDefault().post(task);
	}
}
