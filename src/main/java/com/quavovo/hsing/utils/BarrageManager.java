/*
 * Follows playback of the current work. onProgress, fed the position in ms, resets all state when
 * the playing song id changes, asks the server once for each 30 s page it enters, and shows the
 * pending barrages whose offset has been passed since the last call. Barrages reach the pending
 * list through addBarrage; that list's lock also guards lastPosition, and showing happens outside
 * the lock. bindViews must come first, or barrages and animations are dropped. A single shared
 * instance lives in Companion.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.FriendsSongMenuGiftItem;
import com.quavovo.hsing.model.GiftBean;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.SongShowGift;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The gift barrages of the work that plays: the gifts listeners sent at a moment of the work
 * show again when playback reaches that moment. They are fetched in pages of 30 s as playback
 * goes on; a gift the user sends, or a lucky box opened, shows at once.
 */
public class BarrageManager {
    /**
     * Page length in ms: page n covers n*30000 up to (n+1)*30000, so position 65000 falls in page
     * 2.
     */
    private static final int PAGE_MS = 30000;

    /** The shared manager, as BarrageManager.Companion.getInstance(). */
    public static final CompanionHolder Companion = new CompanionHolder();

    public static final class CompanionHolder {
        /**
         * Created together with the holder, so getInstance always returns the same object.
         */
        private final BarrageManager instance = new BarrageManager();

        public BarrageManager getInstance() {
            return instance;
        }
    }

    /** A gift sent at offset (ms) of a work. */
    public static class Barrage {
        public int uid;
        public String nick;
        public String avatar;
        public int giftId;
        public String giftName;
        public String giftImg;
        public int count;
        public long offset;

        /**
         * A null object yields a barrage with zeroed fields; a missing "num" counts as 1 gift.
         */
        public static Barrage parse(JSONObject o) {
            Barrage barrage = new Barrage();
            if (o == null) {
                return barrage;
            }
            barrage.uid = o.optInt("uid");
            barrage.nick = o.optString("nick");
            barrage.avatar = o.optString("avatar");
            barrage.giftId = o.optInt("gid");
            barrage.giftName = o.optString("gift_name");
            barrage.giftImg = o.optString("gift_img");
            barrage.count = o.optInt("num", 1);
            barrage.offset = o.optLong("offset");
            return barrage;
        }
    }

    /** The pages asked for of the work that plays. */
    public final ArrayList<Integer> barrageList = new ArrayList<>();
    /**
     * Barrages not yet shown, in order of arrival rather than offset; lastPosition is read and
     * written under this list's lock.
     */
    private final ArrayList<Barrage> pending = new ArrayList<>();
    private SongShowGift showGift;
    private SVGAImageView svgaView;
    private int songId;
    private long lastPosition;

    public void bindViews(SongShowGift showGift, SVGAImageView svgaView) {
        this.showGift = showGift;
        this.svgaView = svgaView;
    }

    /** Asks for the page of barrages of the work that plays; failures are tried again. */
    public static void loadBarrage(BarrageManager manager, int page, int retryCount) {
        // Nothing is playing, so no request is made.
        if (manager.songId == 0) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "song.getGiftBarrage");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("sid", manager.songId);
        // Page 2, for example, asks for 60000 to 90000 ms.
        params.put("start", (long) page * PAGE_MS);
        params.put("end", (long) (page + 1) * PAGE_MS);
        HttpRequest.request(AppUrls.indexPhpUrl, "song.getGiftBarrage", HttpRequest.HttpMethod.GET, params,
                new BarrageFetchCallback(manager, retryCount, page), page, page);
    }

    public void addBarrage(Barrage barrage) {
        synchronized (pending) {
            // Barrages at or before the last handled position are dropped, since onProgress would
            // never show them.
            if (barrage.offset > lastPosition) {
                pending.add(barrage);
            }
        }
    }

    /** Playback reached position (ms): the barrages up to it show, the next page is asked for. */
    public void onProgress(int position) {
        MediaService service = HSingApplication.getInstance().getMediaService();
        SongFriendsCircleItem item = service == null ? null : service.getCurrentItem();
        // 0 stands for nothing playing; a change of work, including to nothing, clears everything
        // before the new id is kept.
        int current = item == null || item.mSong == null ? 0 : item.mSong.getSongId();
        if (current != songId) {
            clear();
            songId = current;
        }
        int page = position / PAGE_MS;
        // barrageList makes each page be asked for once per work; clear empties it, so after a
        // seek the pages are fetched again.
        if (songId != 0 && !barrageList.contains(page)) {
            barrageList.add(page);
            loadBarrage(this, page, 0);
        }
        ArrayList<Barrage> due = new ArrayList<>();
        synchronized (pending) {
            Iterator<Barrage> it = pending.iterator();
            while (it.hasNext()) {
                Barrage barrage = it.next();
                // Only barrages passed by position leave the list, and of those the ones at or
                // before lastPosition are discarded unshown. With lastPosition 60000 and position
                // 61000, offset 60500 shows and offset 59000 is dropped.
                if (barrage.offset <= position) {
                    it.remove();
                    if (barrage.offset > lastPosition) {
                        due.add(barrage);
                    }
                }
            }
            // Set to position whatever the direction of playback; only clear puts it back to 0.
            lastPosition = position;
        }
        // Shown after the lock is released, so the gift view's queue is never entered while
        // holding it.
        for (Barrage barrage : due) {
            show(barrage);
        }
    }

    private void show(Barrage barrage) {
        // Without a bound view the barrage is lost, not kept for later.
        if (showGift == null) {
            return;
        }
        GiftBean gift = new GiftBean();
        gift.giftId = barrage.giftId;
        gift.name = barrage.giftName;
        gift.url = barrage.giftImg;
        gift.session = barrage.uid + "_" + barrage.giftId + "_" + barrage.offset;
        KRoomUserInfo sender = new KRoomUserInfo();
        sender.setUid(barrage.uid);
        sender.setNick(barrage.nick);
        sender.name = barrage.nick;
        sender.avatar = barrage.avatar;
        showGift.enqueueGift(gift, barrage.count, sender, null, false, false);
    }

    /** The user sent count of gift giftId to the work at offset: it shows now. */
    public void addSongGift(int songId, int giftId, int count, int offset) {
        // Gifts to a work other than the one playing are ignored.
        if (songId != this.songId) {
            return;
        }
        // Name and picture come from the cached gift list; an unknown id leaves them empty.
        FriendsSongMenuGiftItem item = ConfigCache.getInstance().findGiftById(giftId);
        UserInfo me = UserInfoManager.getInstance().getCurrentUser();
        Barrage barrage = new Barrage();
        barrage.uid = HSingApplication.getInstance().getUid();
        barrage.nick = me == null ? "" : me.nick;
        barrage.avatar = me == null ? "" : me.headImg;
        barrage.giftId = giftId;
        barrage.giftName = item == null ? "" : item.mName;
        barrage.giftImg = item == null ? "" : item.mImage;
        barrage.count = count;
        barrage.offset = offset;
        // Shown at once through HttpRequest.handler, bypassing the pending list and lastPosition.
        HttpRequest.handler.post(() -> show(barrage));
    }

    /** Plays a gift's animation (an SVGA asset with the gift's picture) over the work. */
    public void addAnim(final AnimController.AnimInfo info) {
        // The view is taken now, so a later bindViews doesn't change where this animation plays.
        final SVGAImageView view = svgaView;
        if (view == null || TextUtils.isEmpty(info.getAssetName())) {
            return;
        }
        new SVGAParser(HSingApplication.getInstance()).decodeFromAssets(info.getAssetName(), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADynamicEntity dynamic = new SVGADynamicEntity();
                // Each key names the layer whose image is replaced by the url in its value; empty
                // urls keep the asset's own image.
                for (Map.Entry<String, String> image : info.images.entrySet()) {
                    if (!TextUtils.isEmpty(image.getValue())) {
                        dynamic.setDynamicImage(image.getValue(), image.getKey());
                    }
                }
                // SVGA treats 0 loops as endless, so looping animations run until stopped or
                // paused.
                view.setLoops(info.loop ? 0 : 1);
                view.setImageDrawable(new SVGADrawable(videoItem, dynamic));
                view.startAnimation();
            }

            @Override
            public void onError() {
                LogUtil.warn("BarrageManager", "svga failed " + info.getAssetName());
            }
        });
    }

    /** Forgets the barrages (after a seek or when the work changes). */
    public void clear() {
        synchronized (pending) {
            pending.clear();
            // Emptied together with pending so every page is requested anew and positions start
            // again from 0.
            barrageList.clear();
            lastPosition = 0;
        }
        if (showGift != null) {
            showGift.clearQueue();
        }
    }

    public void pause() {
        if (svgaView != null) {
            svgaView.pauseAnimation();
        }
    }
}
