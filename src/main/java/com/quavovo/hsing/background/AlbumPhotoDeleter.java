/*
 * Deletes a batch of album photos by sending one DeleteAlbumPhoto POST per photo, all sharing a
 * single params map whose pid is replaced before each send. Each DeletePhotoListener adds
 * confirmed photos to deleted and may set flags on task. run then posts task with code 101,
 * carrying deleted in extraB when that list is non-empty.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlbumPhotoDeleter implements Runnable {

	/**
	 * The constructor copies the given photos into this list, so later changes to the caller's
	 * list do not change which photos are sent.
	 */
	private ArrayList<Photo> pending = new ArrayList<Photo>();
	ArrayList<Photo> deleted;
	final BusEvent task;
	
	public AlbumPhotoDeleter(ArrayList<Photo> photos) {
		pending.addAll(photos);
		deleted = new ArrayList<Photo>();
		task = new BusEvent(101);
	}

	@Override
	public void run() {
		if (pending != null && pending.size() != 0) {
			final Map<String, Object> params = new HashMap<String, Object>();
			params.put("action", "DeleteAlbumPhoto");
			params.put("uid", HSingApplication.getInstance().getUid());
			params.put("token", HSingApplication.getInstance().getToken());
			int pid;		
			for (Photo photo : pending) {
				pid = photo.id;
				params.put("pid", "" + pid);			
				HttpRequest.request(AppUrls.indexPhpUrl, "DeleteAlbumPhoto",
						HttpRequest.HttpMethod.POST, params, new DeletePhotoListener(this, photo), 0, null, null, 0, false, true, true);
			}
			if (deleted.size() != 0) {
				task.showToast = true;
				task.extraB = deleted;
			} else {
				task.showToast = false;
			}
			EventBus.getDefault().post(task);	
		}
	}
}
