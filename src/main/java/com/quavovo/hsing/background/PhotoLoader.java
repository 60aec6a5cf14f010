/*
 * Picks up to ten of a user's photos and reports which paths are usable as thumbnails. run reads
 * the photo list from the CommentAdapter store and processes it at once when it is present.
 * Otherwise the loader waits for bus event 106 and hands that list to a DeferredListTask on a
 * long-running thread. In both cases run also sends an AlbumPhotoRequest. loadPhotos chooses the
 * indexes, optionally decodes each photo through ImageLoader, posts event 102 with the path list
 * and then calls the callback. cancel sets a flag that loadPhotos checks between photos.
 */
package com.quavovo.hsing.background;

import android.graphics.Bitmap;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.CommentAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.model.Photo;
import com.quavovo.hsing.utils.DimenUtil;

import java.util.ArrayList;
import java.util.Random;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * The event message is built once in the main constructor and reused, so every post sends the same
 * BusEvent object with a fresh extraB.
 */
public class PhotoLoader implements Runnable, EventBus.Subscriber{
    public interface PhotoCallback {
        /**
         * Called only after a loadPhotos run that produced a non-empty path list, and only when a
         * callback was supplied.
         */
        public void onPhotosReady(int uid, ArrayList<String> localThumbs);
    }

    private PhotoCallback callback;
    private int ownerId;
    /**
     * True picks random distinct indexes and false takes photos in list order; both convenience
     * constructors pass true.
     */
    private boolean shuffle;
    private DisplayImageOptions displayOptions;
    private ImageSize imageSize;
    /**
     * Set by cancel and cleared at the start of run; once it is true, loadPhotos returns without
     * posting anything.
     */
    private boolean stopped;
    /**
     * Event 102 with ownerId as payload; extraB starts as ownerId and is replaced by a path list
     * before each post.
     */
    private BusEvent message;
    /**
     * When true, paths are reported without loading any bitmap, so files that would fail to decode
     * are still listed.
     */
    private boolean skipDecode = false;

    /**
     * Chains to the full constructor with no callback, shuffling on and default decode options,
     * then overrides skipDecode.
     */
    public PhotoLoader(int ownerId, boolean skipDecode){
        this(ownerId, null, true, null, null);
        this.skipDecode = skipDecode;
    }
    public PhotoLoader(int ownerId) {
        this(ownerId, null, true, null, null);
    }

    @Override
    public void run() {
        // Cleared here so that a loader cancelled earlier can be run again.
        stopped = false;
        CommentAdapter original = CommentAdapter.getInstance(HSingApplication.getInstance());
        ArrayList<Photo> photos = original.getPhotos(ownerId);
        // On null the loader subscribes to event 106 and continues in bindFooter instead of
        // processing here.
        if (photos != null)
            loadPhotos(photos);
        else
            EventBus.getDefault().subscribe(this, new int[]{106});

        // The album request is sent on both paths, including when the stored list was already
        // processed above.
        AlbumPhotoRequest albumPhotoRequest = new AlbumPhotoRequest(ownerId, 0, 0);
        albumPhotoRequest.send();
    }

    public void cancel() {
        stopped = true;
    }

    @Override
    public void bindFooter(BusEvent event) {
        if (event.code == 106) {
            // Unsubscribing on the first 106 event means later 106 events are not delivered to
            // this loader.
            EventBus.getDefault().unsubscribe(this);
            // showToast works as the success flag here: false, a null list or an empty list each
            // post 102 with an empty path list, so the listener is not left waiting.
            if (event.showToast) {
                ArrayList<Photo> photos = (ArrayList<Photo>)event.extraB;
                if (photos == null || photos.size() == 0) { // 没有照片
                    message.extraB = new ArrayList<String>();
                    EventBus.getDefault().post(message);
                    return;
                }

                // Non-empty lists are passed to DeferredListTask on a long-running thread rather
                // than processed inside this callback.
                ThreadManager.getInstance().executeLong(new DeferredListTask(this, photos));
            } else {
                message.extraB = new ArrayList<String>();
                EventBus.getDefault().post(message);
            }
        }
    }

    /**
     * A null displayOptions is replaced by memory- and disk-cached, exactly scaled RGB_565 options
     * with a 1dp by 1dp target. imageSize is overwritten in that case too, so a caller's size
     * takes effect only when it also supplies its own options.
     */
    public PhotoLoader(int ownerId, PhotoCallback callback, boolean shuffle, DisplayImageOptions displayOptions,
                       ImageSize imageSize) {
        this.callback = callback;
        this.ownerId = ownerId;
        this.shuffle = shuffle;
        this.displayOptions = displayOptions;
        this.imageSize = imageSize;

        if (this.displayOptions == null) {
            this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
            this.imageSize = new ImageSize(DimenUtil.dp2px(1), DimenUtil.dp2px(1));
        }

        message = new BusEvent(102);
        message.payload = ownerId;
        message.extraB = ownerId;
    }

    void loadPhotos(ArrayList<Photo> photos) {
        // Returns before doing any work or posting anything when the loader was cancelled.
        if (stopped)
            return;

        ArrayList<Integer> randomIndexes = new ArrayList<Integer>();
        // Draws random indexes until min(10, photos.size()) distinct ones are held. With 3 photos
        // the loop stops at 3 indexes; with 25 it stops at 10. Each draw is checked against at
        // most 10 indexes already kept.
        if (shuffle) {
            Random random = new Random();
            while (randomIndexes.size() < 10 && randomIndexes.size() < photos.size()) {
                int index = random.nextInt(photos.size());

                boolean exists = false;
                for (Integer idx : randomIndexes)
                    if (index == idx) {
                        exists = true;
                        break;
                    }
                if (!exists)
                    randomIndexes.add(index);
            }
        } else {
            // Ordered mode takes indexes 0 through 9, or fewer when the list is shorter; an empty
            // list yields no indexes.
            for (int i = 0; randomIndexes.size() < 10
                    && i < photos.size(); i++) {
                randomIndexes.add(i);
            }
        }

        ArrayList<String> localThumbs = new ArrayList<String>();
        if(skipDecode){
            for (int idx : randomIndexes) {
                Photo p = photos.get(idx);
                localThumbs.add(p.path);
                if (stopped)
                    return;
            }
        }else {
            for (int idx : randomIndexes) {
                Photo p = photos.get(idx);
                String path = p.path;
                Bitmap bitmap = null;
                try {
                    // The decode runs synchronously at the configured size; a thrown exception
                    // leaves bitmap null, so that photo is simply left out.
                    bitmap = ImageLoader.getInstance().loadImageSync(path, imageSize, displayOptions);
                } catch (Exception e) {
                    //do nothing
                }
                if (bitmap != null) {
                    // Only the path is kept for the result; the decoded bitmap itself is not
                    // stored by this loader.
                    localThumbs.add(path);
                }
                // Checked after each photo, so cancelling mid-loop ends the run without posting a
                // partial result.
                if (stopped)
                    return;
            }
        }

        // This post happens even when every decode failed, carrying an empty list, whereas the
        // callback below runs only for a non-empty list.
        message.extraB = localThumbs;
        EventBus.getDefault().post(message);

        if (localThumbs.size() > 0 && callback != null)
            callback.onPhotosReady(ownerId, localThumbs);
    }
}
