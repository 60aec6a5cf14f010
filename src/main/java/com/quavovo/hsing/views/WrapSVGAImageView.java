package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.quavovo.hsing.utils.CancelableTask;
import com.quavovo.hsing.utils.LogUtil;

import java.io.FileInputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;

/**
 * SVGA view that also shows plain images. load(url) plays a ".svga" url through the shared parser
 * and hands any other url to Glide; only the result for the url asked for last is shown. Loads
 * asked for while the view is detached run when it is attached again, and a failed load shows the
 * fallback image. The asset and file methods play animations shipped with the app or downloaded.
 */
public class WrapSVGAImageView extends SVGAImageView {

    /**
     * Told about loads started with load().
     */
    public interface SvgaCallback {
        void onLoadSuccess(Drawable drawable);

        void onLoadFailed();

        void onLoadComplete();
    }

    private static final String TAG = "WrapSVGAImageView";
    private static final long RETRY_DELAY = 1000L;

    private SvgaCallback loadCallback;
    /**
     * The svga url, asset or file asked for last; parse results for other names are dropped.
     */
    private String currentUrl;
    /**
     * The image url handed to Glide last.
     */
    private String loadingUrl;
    private int fallbackResId;
    /**
     * Where currentUrl comes from: SOURCE_URL, SOURCE_ASSET or SOURCE_FILE.
     */
    private int source;
    private static final int SOURCE_URL = 0;
    private static final int SOURCE_ASSET = 1;
    private static final int SOURCE_FILE = 2;
    private boolean loaded;
    private boolean imageLoaded;
    private boolean pendingLoad;
    private boolean pendingAttach;
    private CancelableTask loadTask;
    /** See setNeedAttachAndDetached. */
    private boolean followAttach = true;

    public WrapSVGAImageView(Context context) {
        super(context);
    }

    public WrapSVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapSVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static SvgaCallback getCallback(WrapSVGAImageView view) {
        return view.loadCallback;
    }

    public static String getCurrentUrl(WrapSVGAImageView view) {
        return view.currentUrl;
    }

    public static String getLoadingUrl(WrapSVGAImageView view) {
        return view.loadingUrl;
    }

    public static void setLoadingUrl(WrapSVGAImageView view, String url) {
        view.loadingUrl = url;
    }

    public static int getFallbackResId(WrapSVGAImageView view) {
        return view.fallbackResId;
    }

    public static void setLoaded(WrapSVGAImageView view, boolean loaded) {
        view.loaded = loaded;
    }

    public static void setImageLoaded(WrapSVGAImageView view, boolean loaded) {
        view.imageLoaded = loaded;
    }

    public static void setPendingLoad(WrapSVGAImageView view, boolean pending) {
        view.pendingLoad = pending;
    }

    public static void setPendingAttach(WrapSVGAImageView view, boolean pending) {
        view.pendingAttach = pending;
    }

    /**
     * Parses the svga url for the view. Out of memory, the load is tried again a second later.
     */
    public static void loadUrl(WrapSVGAImageView view, String url) {
        try {
            SVGAParser.Companion.shareParser().decodeFromURL(new URL(url), new SvgaLoadCompletion(view, url));
        } catch (OutOfMemoryError e) {
            LogUtil.error(TAG, "load " + url + " out of memory");
            view.postTask(new SvgaRetryTask(view, url, view.fallbackResId), RETRY_DELAY);
        } catch (Exception e) {
            LogUtil.error(TAG, "load " + url + " failed: " + e.getMessage());
            view.resetState();
            if (view.loadCallback != null) {
                view.loadCallback.onLoadFailed();
            }
            if (view.fallbackResId != 0) {
                view.setImageResource(view.fallbackResId);
            }
        }
    }

    /**
     * Called once an animation is on screen: tells the callback and checks the memory it takes.
     */
    public static void onLoadFinished(WrapSVGAImageView view) {
        if (view.loadCallback != null) {
            view.loadCallback.onLoadComplete();
        }
        view.post(new SvgaMemoryWarningTask(view));
    }

    public String getUrl() {
        return currentUrl;
    }

    /**
     * The url of the last load(), svga or image.
     */
    public String getLoadUrl() {
        return currentUrl != null ? currentUrl : loadingUrl;
    }

    public void setLoadCallback(SvgaCallback callback) {
        this.loadCallback = callback;
    }

    /** The listener of the loads, or null. */
    public SvgaCallback getLoadCallback() {
        return loadCallback;
    }

    /** Stops and empties the view, as clearBackground. */
    public void clear() {
        clearBackground();
    }

    /**
     * true (the default): the animation stops when the view leaves the window and a load still
     * pending resumes when it comes back. false: detaching leaves a playing animation alone (for
     * views in recycled rows), and a pending load is not resumed on attach.
     */
    public void setNeedAttachAndDetached(boolean need) {
        this.followAttach = need;
    }

    /** Whether stopPlaying removes the drawable (true, the default) or keeps the last frame. */
    private boolean clearsAfterStop = true;

    public void setClearsAfterStop(boolean clears) {
        this.clearsAfterStop = clears;
    }

    /** Stops the animation; the drawable goes unless setClearsAfterStop(false). */
    public void stopPlaying() {
        stopAnimation(clearsAfterStop);
    }

    /** Loads and plays an svga file from the app's assets, as playAsset. */
    public void loadSvgaAsset(String assetName) {
        playAsset(assetName);
    }

    private void postTask(CancelableTask task, long delay) {
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = task;
        postDelayed(task, delay);
    }

    private static boolean isSvga(String url) {
        return url.toLowerCase(Locale.US).endsWith(".svga");
    }

    public void load(String url) {
        load(url, 0);
    }

    public void load(String url, int fallbackResId) {
        load(url, fallbackResId, false);
    }

    /**
     * Shows the url, unless it is already shown and force is false. An empty url clears the view
     * and shows the fallback image.
     */
    public void load(String url, int fallbackResId, boolean force) {
        if (!force && TextUtils.equals(url, getLoadUrl()) && (loaded || imageLoaded)) {
            return;
        }
        this.fallbackResId = fallbackResId;
        if (TextUtils.isEmpty(url)) {
            resetState();
            if (fallbackResId != 0) {
                setImageResource(fallbackResId);
            }
            return;
        }
        if (fallbackResId != 0) {
            setImageResource(fallbackResId);
        }
        if (isSvga(url)) {
            stopAnimation();
            currentUrl = url;
            source = SOURCE_URL;
            loadingUrl = null;
            loaded = false;
            postTask(new SvgaLoadRunnable(this, url), 0);
        } else {
            currentUrl = null;
            loadingUrl = url;
            imageLoaded = false;
            Glide.with(getContext()).load(url).into(new SvgaGlideTarget(this, url));
        }
    }

    public void loadImage(String url, int fallbackResId) {
        load(url, fallbackResId);
    }

    public void loadUrl(String url, int fallbackResId) {
        load(url, fallbackResId);
    }

    public void loadAndPlay(String url) {
        load(url, 0, true);
    }

    /**
     * Plays an svga file shipped in the app's assets.
     */
    public void playAsset(String assetName) {
        playAsset(assetName, 0);
    }

    private void playAsset(String assetName, int fallbackResId) {
        this.fallbackResId = fallbackResId;
        currentUrl = assetName;
        source = SOURCE_ASSET;
        loadingUrl = null;
        loaded = false;
        SVGAParser.Companion.shareParser().decodeFromAssets(assetName, new SvgaLoadCompletion(this, assetName));
    }

    public void playSvga(String name) {
        if (name != null && name.startsWith("http")) {
            load(name);
        } else {
            playAsset(name);
        }
    }

    public void playAssetAnimation(String assetName) {
        playAsset(assetName);
    }

    public void startAnimation(String assetName) {
        playAsset(assetName);
    }

    public void startSvga(String assetName) {
        playAsset(assetName);
    }

    public void playAssetSvga(String assetName) {
        playAsset(assetName);
    }

    public void setEmoji(String assetName, int fallbackResId) {
        if (fallbackResId != 0) {
            setImageResource(fallbackResId);
        }
        playAsset(assetName, fallbackResId);
    }

    /**
     * Plays an asset with its dynamic slots filled from the map (see SvgaDynamicCompletion).
     */
    public void playWithDynamicItems(String assetName, HashMap<String, String> map) {
        currentUrl = assetName;
        source = SOURCE_ASSET;
        loadingUrl = null;
        loaded = false;
        SVGAParser.Companion.shareParser().decodeFromAssets(assetName, new SvgaDynamicCompletion(this, assetName, map));
    }

    /**
     * Plays a downloaded svga file.
     */
    public void play(String path) {
        currentUrl = path;
        source = SOURCE_FILE;
        loadingUrl = null;
        loaded = false;
        try {
            SVGAParser.Companion.shareParser().decodeFromInputStream(new FileInputStream(path), path,
                    new SvgaLoadCompletion(this, path), true);
        } catch (Exception e) {
            LogUtil.error(TAG, "play " + path + " failed: " + e.getMessage());
            resetState();
            if (loadCallback != null) {
                loadCallback.onLoadFailed();
            }
        }
    }

    public void stopSvga() {
        resetState();
        setImageDrawable(null);
    }

    /**
     * Forgets the current load: pending tasks are cancelled and the animation stops.
     */
    public void resetState() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        stopAnimation();
        currentUrl = null;
        loadingUrl = null;
        loaded = false;
        imageLoaded = false;
        pendingLoad = false;
        pendingAttach = false;
    }

    public void clearBackground() {
        resetState();
        setImageDrawable(null);
    }

    public void release() {
        loadCallback = null;
        clearBackground();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (followAttach) {
            super.onDetachedFromWindow();
        } else {
            // Only the view's own bookkeeping; the running animation keeps going.
            detachWithoutStopping();
        }
    }

    private void detachWithoutStopping() {
        // ImageView.onDetachedFromWindow must still run; SVGAImageView's version would cancel the
        // animator, so it is skipped by re-attaching the animation state afterwards.
        boolean wasAnimating = isAnimating();
        super.onDetachedFromWindow();
        if (wasAnimating) {
            startAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!followAttach) {
            return;
        }
        if (pendingAttach && currentUrl != null) {
            pendingAttach = false;
            loadUrl(this, currentUrl);
        } else if (pendingLoad && currentUrl != null) {
            pendingLoad = false;
            if (source == SOURCE_ASSET) {
                playAsset(currentUrl, fallbackResId);
            } else if (source == SOURCE_FILE) {
                play(currentUrl);
            } else {
                load(currentUrl, fallbackResId, true);
            }
        }
    }
}
