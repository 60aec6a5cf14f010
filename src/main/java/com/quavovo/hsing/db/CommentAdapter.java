package com.quavovo.hsing.db;

import android.content.Context;

import com.quavovo.hsing.model.Photo;

import java.util.ArrayList;

/**
 * The album of a user as the first album page from the server left it (the same table as PhotoDao).
 */
public class CommentAdapter {
    private static CommentAdapter instance;
    private final PhotoDao photos;

    private CommentAdapter(Context context) {
        photos = PhotoDao.getInstance(context);
    }

    public static synchronized CommentAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new CommentAdapter(context);
        }
        return instance;
    }

    /** The stored album, or null when nothing is stored for uid. */
    public ArrayList<Photo> getPhotos(int uid) {
        ArrayList<Photo> list = photos.loadPhotos(uid);
        return list.isEmpty() ? null : list;
    }

    public void savePhotos(int uid, ArrayList<Photo> list) {
        for (Photo photo : list) {
            if (photo.uid == 0) {
                photo.uid = uid;
            }
            photos.insertPhoto(photo);
        }
    }

    public void deletePhotos(int uid) {
        photos.db.delete("photo", "uid = ?", AppDatabase.args(uid));
    }
}
