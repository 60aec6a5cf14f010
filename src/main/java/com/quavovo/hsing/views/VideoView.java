/*
 * Plays an MV by wiring its inflated video TextureView to the app's MediaService. When the surface
 * becomes available it is handed to the service and the texture is scaled to the MV's size. On
 * each new frame, a mode-0 item with a frame bitmap gets a FrameRenderRunnable thread started if
 * rendering is not already set; other modes get a looping chorus SVGA background. stopRender
 * clears rendering and joins that thread. A cover image can be shown over the video and hidden
 * again.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.service.MediaService;
import com.quavovo.hsing.utils.image2.ImageLoader;

/**
 * MV Play View
 * @see MediaService
 */
public class VideoView extends ConstraintLayout implements TextureView.SurfaceTextureListener {


    final Paint paint = new Paint();
    // 当前画面帧数据
    Bitmap frameBitmap;

    TextureView videoTextureView;

    SVGAImageView chorusBgView;

    TextureView bgTextureView;

    final Rect srcRect = new Rect();
    final Rect dstRect = new Rect();
    /**
     * volatile so that writes are seen across threads, including the render thread this view
     * starts with itself as target.
     */
    volatile boolean hasFrame = false;
    volatile boolean rendering = false;
    private MediaService mediaService;
    private ImageView coverView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    private SurfaceTexture surfaceTexture;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Kept so renderFrame can reattach it later; without a media service it is stored but
        // nothing is attached.
        this.surfaceTexture = surface;
        if(mediaService != null) {
            mediaService.attachSurface(surface);
            updateTransform();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // With a media service, its releaseSurface result goes back to the TextureView and decides
        // whether the view releases the texture itself. Without one, rendering is cleared and true
        // lets the view release it.
        surfaceTexture = null;
        if(mediaService != null) {
            return mediaService.releaseSurface(surface);
        }
        rendering = false;
        return true;
    }

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A Thread object can be started only once, so a new one is created each time rendering starts.
     */
    private Thread renderThread = new Thread(new FrameRenderRunnable(this));

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if(mediaService != null) {
            if (!videoTextureView.isAvailable()) {
                return;
            }
            if(mediaService.getCurrentItem() != null && mediaService.getCurrentItem().mMode == 0) {
                if(frameBitmap != null){
                    hasFrame = true;
                    // rendering is set before the thread starts, so later frames only set hasFrame
                    // until something clears rendering.
                    if(!rendering){
                        rendering = true;
                        renderThread = new Thread(new FrameRenderRunnable(this));
                        renderThread.start();
                    }
                }
            }else if (!chorusBgView.isAnimating()) {
                loadChorusBg();
            }

        }

    }

    private void loadChorusBg(){
        chorusBgView.setLoops(-1);
        SVGAParser.Companion.shareParser().decodeFromAssets("chorus_big_bg.svga", new VideoViewSvgaCallback(this));
    }

    public void onPlayProgress(int progress, long time) {

    }

    public void hideCover() {
        coverView.setVisibility(GONE);
    }

    public void showCover() {
        // Clearing the bitmap first keeps the previous cover from showing while the new URL loads.
        // This needs a media service with a current item.
        coverView.setImageBitmap(null);
        coverView.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayUrl(coverView, mediaService.getCurrentItem().mMVCover);
    }



    public void bindViews() {
        // Called from onFinishInflate, so the view must be inflated from a layout holding these
        // IDs; the service is fetched once here.
        mediaService = HSingApplication.getInstance().getMediaService();
        videoTextureView = findViewById(R.id.video_texture_view);

        chorusBgView = findViewById(R.id.ivChorusBg);

        bgTextureView = findViewById(R.id.video_bg_texture);
        videoTextureView.setSurfaceTextureListener(this);
        videoTextureView.setKeepScreenOn(true);

        coverView = findViewById(R.id.video_cover_iv);

        bgTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    public void stopRender() {
        rendering = false;
        try {
            renderThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void renderFrame() {
        if(surfaceTexture != null) {
            mediaService.attachSurfaceDelayed(surfaceTexture, 0);
        }
    }

    public void updateTransform() {
        int[] realSize = new int[2];
        if(mediaService.getCurrentItem() == null) {
            return;
        }
        mediaService.getCurrentItem().getMvDimension(realSize);
        int videoWidth = realSize[0];
        int videoHeight = realSize[1];
        // A zero size would make Bitmap.createBitmap throw, so nothing changes until the MV size
        // is known.
        if(!videoTextureView.isAvailable() || videoWidth == 0 || videoHeight == 0) {
            return;
        }

        if(frameBitmap != null){
            frameBitmap.recycle();
        }
        frameBitmap = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);

        int viewWidth = videoTextureView.getWidth();
        int viewHeight = videoTextureView.getHeight();

        // TextureView stretches the video to fill the view. The first scale undoes that and leaves
        // the video at its own pixel size, the translate centres it, and the last scale by
        // 1/scaleX about the centre makes it match the view width with its aspect ratio kept. For
        // example, a 640x360 video in a 1080x1920 view gets scales 0.593 and 0.1875, giving
        // 640x360 at the origin. The offset (220, 780) centres it, and 1080/640 = 1.6875 grows it
        // to 1080x607.5 in the middle.
        Matrix matrix = new Matrix();
        float scaleX = (float) videoWidth / viewWidth;
        float scaleY = (float) videoHeight / viewHeight;

        matrix.postScale(scaleX, scaleY, 0, 0);

        float leftOffset = (viewWidth - videoWidth) / 2f;
        float topOffset = (viewHeight - videoHeight) / 2f;

        matrix.postTranslate(leftOffset, topOffset);

        // 缩放
        float realScaleX = 1f / scaleX;

        matrix.postScale(realScaleX, realScaleX, viewWidth / 2f, viewHeight / 2f);
        videoTextureView.setTransform(matrix);
    }

}
