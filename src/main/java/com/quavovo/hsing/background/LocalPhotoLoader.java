/*
 * Loads the stored photos for id from PhotoDao and posts a bus event with code 105 and payload id.
 * showToast is true and the list is in extraB only when the DAO returns non-null.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.PhotoDao;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.model.Photo;

import java.util.ArrayList;

public class LocalPhotoLoader implements Runnable {

	private int id;
	private BusEvent task;
	
	public LocalPhotoLoader(int id) {
		this.id = id;
		task = new BusEvent(105);
		task.payload = id;
	}

	@Override
	public void run() {
		task.showToast = false;
		ArrayList<Photo> photos = PhotoDao.getInstance(HSingApplication.getInstance()).loadPhotos(id);
		if (photos != null) {
			task.showToast = true;
			task.extraB = photos;
		}
		EventBus.getDefault().post(task);
	}
	
	
}
