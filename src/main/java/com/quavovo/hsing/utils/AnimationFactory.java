/*
 * Builds frame-by-frame background animations for a View. A typed-array resource becomes an
 * ordered array of frame resource ids. A FrameAnimator shows the first frame as the View's
 * background at once and prepares a blank mutable bitmap of that size for decoding later frames.
 * start posts a BackgroundUpdater, given the animator itself, to the animator's Handler;
 * nextFrame, stop, frameIndex, playing and paused are the state they share.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.quavovo.hsing.HSingApplication;

import java.lang.ref.SoftReference;

public class AnimationFactory {
    private static AnimationFactory instance;

    private AnimationFactory() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the factory exists, and the
     * inner one stops two threads that both saw null from each creating one.
     */
    public static AnimationFactory getInstance() {
        if (instance == null) {
            synchronized (AnimationFactory.class) {
                if (instance == null) {
                    instance = new AnimationFactory();
                }
            }
        }
        return instance;
    }

    private int[] loadResourceIds(int arrayId) {
        Context context = HSingApplication.getInstance();
        Resources resources = context.getResources();
        TypedArray array;

        array = resources.obtainTypedArray(arrayId);
        int length = array.length();
        int[] resIds = new int[array.length()];
        for (int i = 0; i < length; ++i) {
            // Non-resource entries give 0. recycle comes after the last read, since a recycled
            // TypedArray can no longer be used.
            resIds[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return resIds;
    }

    /**
     * Throws unless the array has a first frame whose drawable is a BitmapDrawable.
     */
    public FrameAnimator createFrameAnimator(View view, int arrayId, int duration) {
        return new FrameAnimator(view, loadResourceIds(arrayId), duration);
    }
    /**
     * 逐帧动画
     */
    public class FrameAnimator {

        /**
         * 为true时播放到最后一帧后返回0，不再从第一帧重新开始
         */
        private boolean loop;

        boolean running;

        /**
         * 帧动画播放事件监听，可选
         */
        FrameAnimationListener listener;
        /**
         * 每帧的资源ID
         */
        private int[] frames;

        /**
         * 当前正处于第几帧
         */
        private int frameIndex;

        /**
         * 图片资源附着的View
         */
        SoftReference<View> viewRef;

        /**
         * 停止播放时需把此标志位设置为false
         */
        boolean playing;

        /**
         * 动画动效播放暂停时的标志位
         */
        boolean paused;

        /**
         * 每帧的持续时间
         */
        int frameDuration;
        BitmapFactory.Options decodeOptions;
        Bitmap bitmap = null;
        /**
         * Handler() binds to the Looper of the thread that builds the animator, so updaters posted
         * by start run on that thread.
         */
        Handler handler = new Handler();

        /**
         * 构造方法。 参数：动效所附着的View，每一帧的资源ID(顺序)，动画持续时间
         *
         * @param view           附着的VIEW
         * @param frameIds       资源ID(顺序)
         * @param totalDuration  持续时间
         */
        @SuppressWarnings("deprecation")
        public FrameAnimator(View view, int[] frameIds, int totalDuration) {
            frames = frameIds;
            // So the first nextFrame call returns frames[0].
            frameIndex = -1;
            SoftReference<View> viewSoftReference = new SoftReference<View>(view);

            viewRef = viewSoftReference;
            playing = false;
            paused = false;

            // Integer division: 1000 ms over 12 frames gives 83 ms a frame; an empty array throws
            // ArithmeticException here.
            frameDuration = totalDuration / frameIds.length;
            view.setBackgroundResource(frames[0]);
            Drawable background = view.getBackground();
            BitmapDrawable bmpDrawable = (BitmapDrawable) background;
            bitmap = bmpDrawable.getBitmap();
            // Same width, height and config as the first frame; used as inBitmap with inMutable
            // set, later decodes reuse this one buffer.
            Bitmap tmpBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    bitmap.getConfig());
            bitmap = tmpBitmap;
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inBitmap = bitmap;
            decodeOptions.inMutable = true;
            decodeOptions.inSampleSize = 1;

        }

        /**
         * 帧动画切换，每一次帧动画显示到View上时，资源ID参数都需指向下一帧
         *
         * @return 下一帧资源，loop为true且已播放到最后一帧时返回0
         */
        final int nextFrame() {
            // With 3 frames and loop false, calls return frames 0, 1 and 2, then index 3 wraps to
            // frames[0]. With loop true, from index 3 on it returns 0 until stop resets the index.
            ++frameIndex;
            if (frameIndex >= frames.length) {
                if (loop) {
                    return 0;
                } else {
                    frameIndex = 0;
                }
            }
            return frames[frameIndex];
        }

        /**
         * 外部调用，用于停止帧动画的播放
         */
        public synchronized void stop() {
            // The next start shows the first frame again; paused is left untouched.
            playing = false;
            frameIndex = -1;
        }

        /**
         * 设置帧动画播放事件监听
         */
        public void setListener(FrameAnimationListener listener) {
            this.listener = listener;
        }

        /**
         * 设置播放到最后一帧后是否结束
         */
        public void setLoop(boolean loop) {
            this.loop = loop;
        }

        /**
         * 外部使用方调用，开始播放帧动画
         */
        public synchronized void start() {
            playing = true;
            // While paused, start only sets playing. Otherwise each call posts a new updater, so
            // two calls post two.
            if (paused) {
                return;
            }
            BackgroundUpdater updater = new BackgroundUpdater(this);
            handler.post(updater);
        }

    }

    /**
     * 动画播放事件声明
     */
    public interface FrameAnimationListener {

        void onFrameAnimationEnd();

    }

}
