/*
 * Runs animation playback one item at a time on the main thread. offer() queues AnimInfo items
 * (SVGA or "bundle") and GiftResInfo items (atlas); next() takes the first queued item the filter
 * accepts and starts it. The finished flag tells offer() whether to start that item at once. Each
 * player leads back to next() when it is done, so the queue drains in order, while play() starts
 * an item without the queue. Atlas items go through volatile fields to the bound listener's render
 * thread; SVGA items are parsed from a file or an asset. After release(), offer(), play() and
 * next() do nothing.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.views.WrapSVGAImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Plays the room's gift, car and effect animations one after another: SVGA movies (an app asset,
 * a downloaded file or a resolved effect, with the avatars and texts put into its named slots) on
 * the SVGA view, and texture-atlas animations (GiftResInfo: a folder and the atlas name) on the
 * libGDX view. "bundle" effects go to the face effect renderer. A filter may drop queued items.
 * When an SVGA ends or fails, its finish message is posted on the event bus under its event id.
 */
public class AnimController {

    /** An animation handed on through the event bus (RoomActivityService, event 6150). */
    public interface GiftAnim {
    }

    /** Told when a zip (atlas) animation has been loaded and starts. */
    public interface AnimationCallback {
        /**
         * With AtlasAnimListener this runs inside render(), on the libGDX render thread rather
         * than the main thread.
         */
        void onZipAniLoaded();
    }

    /** Decides whether a queued animation plays. */
    public interface Filter {
        /**
         * Called by next() for each polled item; false drops that item for good and the loop tries
         * the next one.
         */
        boolean accept(GiftResInfo info);

        boolean accept(AnimInfo info);
    }

    /** A libGDX view that can play an atlas animation. */
    public interface AtlasPlayer {
        /**
         * playAtlas() passes next() as onEnd, so a player that never runs onEnd leaves the queue
         * waiting with finished false.
         */
        void playAtlas(String dir, String name, Runnable onLoaded, Runnable onEnd);

        void stopAtlas();
    }

    /** An SVGA (or effect) animation and the data its slots show. */
    public static class AnimInfo implements GiftAnim, Serializable {
        public int id;
        /** "svga" or "bundle". */
        public String type;
        /** A file on disk. */
        public String path;
        public String filePath;
        /** An asset of the app. */
        public String fileName;
        public String name;
        public boolean isLocal;
        public String animType;
        public int effectId;
        public int resId;
        public boolean loop;
        /**
         * When false, onComplete sets the drawable but does not call startAnimation().
         */
        public boolean isAutoPlay = true;
        public boolean clearAfterEnd;
        public int fromUid;
        public int toUid;
        public int senderUid;
        public int role;
        /** Sent (or posted under the event id) when the animation ends. */
        public transient Message message;
        /**
         * Used when message is null; both are transient, so neither survives Java serialization of
         * the AnimInfo.
         */
        public transient Message finishMessage;
        /**
         * getEventId() takes the first non-zero of callbackWhat, eventId and animId.
         */
        public int callbackWhat;
        public int eventId;
        public int animId;
        /** Slot name to image url or text. */
        public final HashMap<String, String> images = new HashMap<>();
        /**
         * Only putParam fills this, and only under the key "text". Each non-empty value is laid
         * out as white, centred 14dp text, 200dp wide.
         */
        public final HashMap<String, String> texts = new HashMap<>();

        public void setImage(String key, String url) {
            images.put(key, url);
        }

        public void putImage(String key, String url) {
            images.put(key, url);
        }

        /**
         * Like setImage and putImage, this writes to images.
         */
        public void putExtra(String key, String url) {
            images.put(key, url);
        }

        /** "text" fills a text slot, the other keys an image slot. */
        public void putParam(String key, String value) {
            // For example, putParam("text", "Hi") fills the text slot "text", while
            // putParam("avatar", url) fills the image slot "avatar".
            if ("text".equals(key)) {
                texts.put(key, value);
            } else {
                images.put(key, value);
            }
        }

        public void setParam(String key, String value) {
            putParam(key, value);
        }

        public String getPath() {
            // For example, path "" and filePath "/a.svga" give "/a.svga".
            return TextUtils.isEmpty(path) ? filePath : path;
        }

        public String getAssetName() {
            return TextUtils.isEmpty(fileName) ? name : fileName;
        }

        public Message getFinishMessage() {
            return message != null ? message : finishMessage;
        }

        public int getEventId() {
            // For example, callbackWhat 0, eventId 7 and animId 3 give 7.
            if (callbackWhat != 0) return callbackWhat;
            if (eventId != 0) return eventId;
            return animId;
        }
    }

    /** An SVGA resource on disk (cars). */
    public static class SvgaRes extends AnimInfo {
    }

    /** A car's SVGA resource, with the owner's avatar for its slot. */
    public static class ResourceInfo extends AnimResUtil.AnimInfo {
    }

    /** A libGDX listener that plays a texture atlas's regions as frames, 24 a second, once. */
    public static class AtlasAnimListener implements ApplicationListener, AtlasPlayer {
        /**
         * Gives about 0.042 s per frame, so an atlas of 48 regions plays for 2 s.
         */
        private static final float FRAME_TIME = 1f / 24f;
        private SpriteBatch batch;
        /**
         * playAtlas() and stopAtlas() write these from any thread; render() reads and clears them
         * on the render thread.
         */
        private volatile String[] pending;
        private volatile boolean stopRequested;
        private volatile Runnable pendingLoaded;
        private volatile Runnable pendingEnd;
        /**
         * Touched only by render(), finish(), clear() and dispose().
         */
        private TextureAtlas atlas;
        private Animation<TextureRegion> animation;
        private Runnable onEnd;
        private float time;

        @Override
        public void playAtlas(String dir, String name, Runnable onLoaded, Runnable onEnd) {
            pendingLoaded = onLoaded;
            pendingEnd = onEnd;
            // Written after the two callbacks, because render() acts only once it sees pending; by
            // then the callbacks of the same request are already set.
            pending = new String[]{dir, name};
        }

        @Override
        public void stopAtlas() {
            // Dropping pending cancels a request that render() has not picked up yet. The flag
            // makes the next frame clear what plays, without running its onEnd.
            pending = null;
            stopRequested = true;
        }

        @Override
        public void create() {
            // render() returns early until this batch exists.
            batch = new SpriteBatch();
        }

        @Override
        public void resize(int width, int height) {
        }

        @Override
        public void render() {
            // Clears to transparent on every frame, so nothing is left drawn between animations.
            Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            if (stopRequested) {
                stopRequested = false;
                clear();
            }
            String[] request = pending;
            if (request != null) {
                pending = null;
                // A new request replaces the one playing, and the replaced one's onEnd never runs.
                clear();
                onEnd = pendingEnd;
                try {
                    // For example, dir "/data/gift/12" and name "rose" load
                    // "/data/gift/12/rose.atlas" as an absolute file.
                    atlas = new TextureAtlas(Gdx.files.absolute(new File(request[0], request[1] + ".atlas").getPath()));
                    // The frames are all regions of the atlas, in atlas order; NORMAL plays them
                    // once and then holds the last frame.
                    animation = new Animation<>(FRAME_TIME, atlas.getRegions(), Animation.PlayMode.NORMAL);
                    time = 0f;
                    if (pendingLoaded != null) {
                        pendingLoaded.run();
                    }
                } catch (RuntimeException e) {
                    LogUtil.error("AnimController", "atlas " + request[1] + ": " + e.getMessage());
                    finish();
                }
            }
            // Nothing is loaded yet, or create() has not run yet.
            if (animation == null || batch == null) {
                return;
            }
            time += Gdx.graphics.getDeltaTime();
            TextureRegion frame = animation.getKeyFrame(time);
            batch.begin();
            float w = Gdx.graphics.getWidth();
            // Fills the full width and keeps the aspect ratio. A 300x600 region on a surface 1080
            // wide gives h = 2160; a region of zero width gives 0 instead of dividing by zero.
            float h = frame.getRegionWidth() == 0 ? 0 : w * frame.getRegionHeight() / frame.getRegionWidth();
            // Centred vertically; when h is taller than the surface, y is negative and the top and
            // bottom are cut off.
            batch.draw(frame, 0, (Gdx.graphics.getHeight() - h) / 2, w, h);
            batch.end();
            // Checked after drawing, so the last frame is shown before the end.
            if (animation.isAnimationFinished(time)) {
                finish();
            }
        }

        private void finish() {
            // onEnd is read before clear() nulls it, and runs only after the state is cleared.
            Runnable end = onEnd;
            clear();
            if (end != null) {
                end.run();
            }
        }

        private void clear() {
            animation = null;
            onEnd = null;
            if (atlas != null) {
                // Frees the atlas textures; this happens inside libGDX callbacks, on the GL
                // thread.
                atlas.dispose();
                atlas = null;
            }
        }

        @Override
        public void pause() {
        }

        @Override
        public void resume() {
        }

        @Override
        public void dispose() {
            clear();
            if (batch != null) {
                batch.dispose();
                batch = null;
            }
        }
    }

    /**
     * offer() and next() re-post themselves here when called off the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds GiftResInfo and AnimInfo items, in arrival order.
     */
    private final LinkedList<Object> queue = new LinkedList<>();

    WrapSVGAImageView animView;
    /**
     * True when idle: start() and play() set it false; next() and stop() set it true.
     */
    volatile boolean finished = true;

    private ViewGroup layout;
    private ApplicationListener atlasListener;
    private AnimationCallback callback;
    private Filter filter;
    private boolean released;

    public AnimController() {
    }

    /** Makes the controller's own atlas view, for a host that shows getApplicationListener(). */
    public void init() {
        atlasListener = new AtlasAnimListener();
    }

    public ApplicationListener getApplicationListener() {
        return atlasListener;
    }

    public void setSpineListener(ApplicationListener listener) {
        atlasListener = listener;
    }

    /**
     * Atlas items play only if the listener set here implements AtlasPlayer; see playAtlas().
     */
    public void bindHost(ApplicationListener host) {
        atlasListener = host;
    }

    /** The container in which an SVGA view is made when none was given. */
    public void bindLayout(ViewGroup container) {
        layout = container;
    }

    public void setSvgaView(WrapSVGAImageView view) {
        animView = view;
    }

    public void setAnimView(WrapSVGAImageView view) {
        animView = view;
    }

    public void setTarget(WrapSVGAImageView view) {
        animView = view;
    }

    public void attachView(WrapSVGAImageView view) {
        animView = view;
    }

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    /**
     * This overload sets the filter, not the load callback.
     */
    public void setCallback(Filter filter) {
        this.filter = filter;
    }

    /** True while an effect animation is on view: a face effect picked then is only stored (see FaceEffectManager.applyFaceItem). */
    public boolean getEffectView() {
        return !finished;
    }

    public void enqueue(AnimInfo info) {
        offer(info);
    }

    public void enqueueAnim(AnimInfo info) {
        offer(info);
    }

    public void enqueue(GiftResInfo info) {
        offer(info);
    }

    public void enqueueGiftRes(GiftResInfo info) {
        offer(info);
    }

    private void offer(Object item) {
        // Off the main thread the item is added later, in a post to the main handler.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> offer(item));
            return;
        }
        // Null items, and items offered after release(), are dropped.
        if (released || item == null) {
            return;
        }
        queue.add(item);
        // When something is already playing, the item waits until that player leads back to
        // next().
        if (finished) {
            next();
        }
    }

    /** Plays the next queued animation that the filter lets through. */
    void next() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::next);
            return;
        }
        // Set first, so that when the queue is empty or the filter rejects every item, the
        // controller is idle and the next offer() starts at once.
        finished = true;
        while (!released && !queue.isEmpty()) {
            // Rejected items are removed here and not queued again.
            Object item = queue.poll();
            if (item instanceof GiftResInfo) {
                if (filter == null || filter.accept((GiftResInfo) item)) {
                    start(item);
                    return;
                }
            } else if (filter == null || filter.accept((AnimInfo) item)) {
                start(item);
                return;
            }
        }
    }

    private void start(Object item) {
        // Set before playing, so items offered during playback only queue up.
        finished = false;
        if (item instanceof GiftResInfo) {
            playAtlas((GiftResInfo) item);
        } else {
            playAnim((AnimInfo) item);
        }
    }

    /** Plays at once, before anything queued. */
    public void play(AnimInfo info) {
        if (info == null || released) {
            return;
        }
        // The queue is left as it is; because finished is false, offers made meanwhile wait behind
        // this item.
        finished = false;
        playAnim(info);
    }

    public void play(GiftAnim anim) {
        // Other GiftAnim types are ignored.
        if (anim instanceof AnimInfo) {
            play((AnimInfo) anim);
        }
    }

    public void play(GiftResInfo info) {
        if (info == null || released) {
            return;
        }
        finished = false;
        playAtlas(info);
    }

    /** A car: an atlas resource (GiftResInfo) or an SVGA one; queued when asked to. */
    public void play(Object res, boolean queued) {
        // Objects of any other type are ignored in both branches.
        if (queued) {
            if (res instanceof GiftResInfo || res instanceof AnimInfo) {
                offer(res);
            }
        } else if (res instanceof GiftResInfo) {
            play((GiftResInfo) res);
        } else if (res instanceof AnimInfo) {
            play((AnimInfo) res);
        }
    }

    private void playAtlas(GiftResInfo info) {
        // For example, after setSpineListener() with a plain ApplicationListener, atlas items are
        // skipped so the queue goes on.
        if (!(atlasListener instanceof AtlasPlayer)) {
            LogUtil.warn("AnimController", "no atlas view for " + info.getFileName());
            next();
            return;
        }
        ((AtlasPlayer) atlasListener).playAtlas(info.getPath(), info.getFileName(), () -> {
            if (callback != null) {
                callback.onZipAniLoaded();
            }
        }, this::next);
    }

    private void playAnim(final AnimInfo info) {
        // The effect is handed to FaceEffectManager, and the queue goes on at once without waiting
        // for it. path is filled from filePath first when path is empty.
        if ("bundle".equals(info.type)) {
            info.path = info.getPath();
            FaceEffectManager.getInstance().applyAnimEffect(info);
            next();
            return;
        }
        final WrapSVGAImageView view = svgaView();
        // With neither a given view nor a layout, the item is skipped.
        if (view == null) {
            next();
            return;
        }
        SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // Parsing finishes asynchronously; after release() or setSvgaView() with another
                // view, the result is dropped.
                if (released || animView != view) {
                    return;
                }
                SVGADynamicEntity dynamic = new SVGADynamicEntity();
                for (Map.Entry<String, String> image : info.images.entrySet()) {
                    // Empty urls leave their slot as it is in the movie.
                    if (!TextUtils.isEmpty(image.getValue())) {
                        dynamic.setDynamicImage(image.getValue(), image.getKey());
                    }
                }
                for (Map.Entry<String, String> text : info.texts.entrySet()) {
                    if (!TextUtils.isEmpty(text.getValue())) {
                        android.text.TextPaint paint = new android.text.TextPaint();
                        paint.setTextSize(DensityUtils.dpToPx(14f));
                        paint.setColor(0xFFFFFFFF);
                        dynamic.setDynamicText(new android.text.StaticLayout(text.getValue(), paint,
                                DensityUtils.dpToPx(200f), android.text.Layout.Alignment.ALIGN_CENTER, 1f, 0f, false),
                                text.getKey());
                    }
                }
                view.setTag(info);
                // A loop count of 0 repeats the movie endlessly, so a looping item does not end by
                // itself.
                view.setLoops(info.loop ? 0 : 1);
                view.setCallback(new SvgaFinishCallback(AnimController.this, info.clearAfterEnd));
                view.setImageDrawable(new SVGADrawable(videoItem, dynamic));
                if (info.isAutoPlay) {
                    view.startAnimation();
                }
            }

            @Override
            public void onError() {
                LogUtil.warn("AnimController", "svga failed " + info.getPath() + " " + info.getAssetName());
                // With the controller released or the view replaced, the queue simply moves on.
                if (released || animView != view) {
                    next();
                    return;
                }
                // A held finish message still goes out when its animation can't be played.
                view.setTag(info);
                // clearAfterEnd is false here, unlike the finish callback set for a played movie.
                new SvgaFinishCallback(AnimController.this, false).onFinished();
            }
        };
        SVGAParser parser = new SVGAParser(HSingApplication.getInstance());
        String file = info.getPath();
        // An existing regular file is used before the asset name. For example, a missing "/x.svga"
        // with fileName "car.svga" decodes the asset, and with neither given the item fails.
        if (!TextUtils.isEmpty(file) && new File(file).isFile()) {
            try {
                InputStream in = new FileInputStream(file);
                // The file path is the cache key, and the last argument has the parser close the
                // stream.
                parser.decodeFromInputStream(in, file, completion, true);
            } catch (java.io.IOException e) {
                // FileInputStream can still fail here, for example when the file is removed after
                // the isFile() check.
                completion.onError();
            }
        } else if (!TextUtils.isEmpty(info.getAssetName())) {
            parser.decodeFromAssets(info.getAssetName(), completion);
        } else {
            completion.onError();
        }
    }

    private WrapSVGAImageView svgaView() {
        // Made once, full size, in the bound layout, and reused after that.
        if (animView == null && layout != null) {
            animView = new WrapSVGAImageView(layout.getContext());
            layout.addView(animView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return animView;
    }

    /** Goes on with the queue after the room came back to the front. */
    public void resume() {
        // While an item plays, the queue is left for that item's end to continue.
        if (finished) {
            next();
        }
    }

    /** Stops what plays and drops the queue. */
    public void stop() {
        // The queue is cleared first, so nothing queued starts while the players are stopped.
        queue.clear();
        if (animView != null) {
            animView.stopAnimation(true);
        }
        if (atlasListener instanceof AtlasPlayer) {
            ((AtlasPlayer) atlasListener).stopAtlas();
        }
        // A stopped atlas never runs its onEnd, so idle is restored here for the next offer() to
        // start.
        finished = true;
    }

    public void release() {
        stop();
        released = true;
        // Drops offers and next() calls already posted to the main handler.
        mainHandler.removeCallbacksAndMessages(null);
        if (animView != null) {
            // Detached so that the end of a stopped movie no longer reaches this controller.
            animView.setCallback(null);
        }
        callback = null;
        filter = null;
    }
}
