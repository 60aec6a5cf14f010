/*
 * Parses a GetAlbumPhoto reply on a worker thread, sets the request's event flags and photo list,
 * refreshes the stored photos for a first page, and then posts the event on the EventBus. A status
 * other than 200 sets netInvalid, and any exception during parsing sets parseFailed.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.CommentAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Photo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class AlbumPhotoResponse implements Runnable {
    final AlbumPhotoCallback owner;

    final int statusCode;

    final String body;

    AlbumPhotoResponse(AlbumPhotoCallback owner, int statusCode, String body) {
        this.owner = owner;
        this.statusCode = statusCode;
        this.body = body;
    }

    public void run() {
        if (statusCode == 200) {
            String responseString = new String(body);
            // showToast starts false and becomes true only when photos are delivered, so every
            // other outcome posts it as false.
            owner.request.message.showToast = false;
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                JSONArray photoArray = jsonObject.getJSONArray("response_data");
                if (photoArray.length() > 0) {
                    ArrayList<Photo> items = new ArrayList<Photo>();
                    for (int i = 0; i < photoArray.length(); i++) {
                        Photo photo = Photo.parseJson(photoArray.optJSONObject(i));
                        items.add(photo);
                    }
                    if (items.size() > 0) {
                        owner.request.message.showToast = true;
                        owner.request.message.extraB = items;
                        // Only a first page (start 0) replaces the stored photos: the old rows for
                        // the uid are deleted before the new list is saved.
                        if (owner.request.start == 0) {
                            CommentAdapter adapter = CommentAdapter.getInstance(HSingApplication.getInstance());
                            adapter.deletePhotos(owner.request.uid);
                            adapter.savePhotos(owner.request.uid, items);
                        }
                    }
                } else {
                    // An empty response_data array sets showDialog, and for a first page it also
                    // clears the stored photos for the uid.
                    owner.request.message.showDialog = true;
                    if (owner.request.start == 0) {
                        CommentAdapter.getInstance(HSingApplication.getInstance()).deletePhotos(owner.request.uid);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                owner.request.message.parseFailed = true;
            }
        } else {
            owner.request.message.netInvalid = true;
        }
        // Reached after success, empty data, parse failure or a bad status, so each response
        // yields one posted event.
        EventBus.getDefault().post(owner.request.message);
    }
}
