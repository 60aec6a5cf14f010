package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;

import com.quavovo.hsing.model.Photo;

import java.util.ArrayList;

/**
 * The album photos of each user as the app knows them: the album pages loaded from the server
 * (see CommentAdapter) and the photos the user uploaded or deleted since.
 */
public class PhotoDao {
    private static PhotoDao instance;
    final AppDatabase db;

    PhotoDao(Context context) {
        db = AppDatabase.get(context);
    }

    public static synchronized PhotoDao getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoDao(context);
        }
        return instance;
    }

    public long insertPhoto(Photo photo) {
        ContentValues values = new ContentValues();
        values.put("uid", photo.uid);
        values.put("photo_id", photo.id);
        values.put("data", db.json(photo));
        return db.insert("photo", values);
    }

    public int deletePhoto(int uid, int photoId) {
        return db.delete("photo", "uid = ? AND photo_id = ?", AppDatabase.args(uid, photoId));
    }

    /** Newest first. */
    public ArrayList<Photo> loadPhotos(int uid) {
        return db.list("photo", Photo.class, "uid = ?", AppDatabase.args(uid), "photo_id DESC", null);
    }
}
