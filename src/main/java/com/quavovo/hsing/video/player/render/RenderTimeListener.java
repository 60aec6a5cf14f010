/*
 * Per-tick render loop driven by the TimeAnimator that SurfaceRenderer starts. Each tick reads the
 * clock and handles reaching the end by seeking to 0, then pausing unless looping. It also guards
 * against time going backwards. It then locks a canvas on the TextureView-backed Surface, or else
 * on the SurfaceView holder's surface, clears it and draws each layer whose range holds the
 * current time. It reads and writes the renderer's shared fields (state, surface, clip rect,
 * lastTime, ready and first-frame flags) through SurfaceRenderer's static accessors.
 */
package com.quavovo.hsing.video.player.render;

import android.animation.TimeAnimator;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import com.quavovo.hsing.video.layer.Layer;
import com.quavovo.hsing.video.listener.FrameListener;

final class RenderTimeListener implements android.animation.TimeAnimator.TimeListener {

    final TimeAnimator animator;

    final SurfaceRenderer renderer;

    RenderTimeListener(TimeAnimator timeAnimator, SurfaceRenderer portal) {
        this.animator = timeAnimator;
        this.renderer = portal;
    }

    @Override
    public final void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
        // Any exception is printed and swallowed, so one bad tick does not stop later ticks.
        try {

            // 暂停状态下，仅在Surface就绪后绘制一帧
            if (SurfaceRenderer.getState(renderer) == 2) {
                if (!SurfaceRenderer.getSurfaceReady(renderer)) {
                    return;
                } else {
                    // Consuming the flag limits a paused renderer to one frame each time the
                    // holder reports a new surface.
                    SurfaceRenderer.setSurfaceReady(renderer, false);
                }
            }

            //从时钟中取出当前播放进度
            long newTime = renderer.getClock().getCurrentTime();
            //如果当前时间大于歌曲时间
            if (newTime >= renderer.getClock().getDuration()) {
                //进度归零
                renderer.getClock().seekTo(0L);

                //如果不是循环播放
                if (!renderer.getLooping()) {
                    // Pausing sets state 2, so later ticks draw only when the surface becomes
                    // ready again; the animator itself keeps ticking.
                    renderer.pause();
                    return;
                }
            }

            //第一次运行，保存当前进度
            if (SurfaceRenderer.getLastTime(renderer) == 0L) {
                // A zero lastTime marks the first tick. Seeding it with the current time keeps the
                // backward check below from firing on that tick.
                SurfaceRenderer.setLastTime(renderer, newTime);
            }

            //意外进度回退的处理
            if (newTime < SurfaceRenderer.getLastTime(renderer)) {
                // Skips drawing this tick but re-bases lastTime, so the next tick proceeds. For
                // example, after a loop at duration D, lastTime is D and the next reading near 0
                // lands here once.
                Log.e(this.animator.getClass().getName(), "oops, time go back");
                SurfaceRenderer.setLastTime(renderer, newTime);
                return;
            }

            //保存当前进度
            SurfaceRenderer.setLastTime(renderer, newTime);

            TextureView textureView = SurfaceRenderer.getTextureView(renderer);
            // A texture view's Surface is built lazily, once its SurfaceTexture exists, and the
            // clip rect is sized to the view at the same moment.
            if (SurfaceRenderer.getSurface(renderer) == null && textureView != null) {
                SurfaceTexture st = textureView.getSurfaceTexture();
                if (st != null) {
                    SurfaceRenderer.setSurface(renderer, new Surface(st));
                    Rect rect = SurfaceRenderer.getClipRect(renderer);
                    int width = textureView.getWidth();
                    int height = textureView.getHeight();
                    rect.set(0, 0, width, height);
                }
            }

            Surface surface = SurfaceRenderer.getSurface(renderer);
            if (surface != null) {
                Canvas canvas;
                // lockHardwareCanvas needs API 23, so older devices or a disabled flag fall back
                // to a software canvas limited to the clip rect.
                if (this.renderer.getHardwareEnabled() && Build.VERSION.SDK_INT >= 23) {
                    canvas = surface.lockHardwareCanvas();
                } else {
                    canvas = surface.lockCanvas(SurfaceRenderer.getClipRect(renderer));
                }

                if (canvas != null) {
                    // Colour 0 with CLEAR mode wipes the previous frame to transparent before any
                    // layer draws.
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    for (int i = 0, n = this.renderer.getTracks().size(); i < n; ++i) {
                        Layer track = renderer.getTracks().get(renderer.getTracks().keyAt(i));
                        long start = track.getRange().getStart();
                        long end = track.getRange().getEnd();
                        // Start is inclusive and end exclusive: for a range of 1000 to 5000, time
                        // 1000 draws and time 5000 does not.
                        if (start <= newTime && end > newTime) {
                            //绘制素材
                            track.draw(canvas, newTime);
                        }
                    }

                    // Surface is read again, so the canvas is posted only if the renderer still
                    // holds one.
                    surface = SurfaceRenderer.getSurface(renderer);
                    if (surface != null) {
                        surface.unlockCanvasAndPost(canvas);
                    }
                }
            } else if (SurfaceRenderer.getSurfaceView(renderer) != null) {
                Canvas canvas = null;
                if (this.renderer.getHardwareEnabled() && Build.VERSION.SDK_INT >= 23) {
                    SurfaceView sv = SurfaceRenderer.getSurfaceView(renderer);
                    if (sv != null) {
                        SurfaceHolder holder = sv.getHolder();
                        if (holder != null) {
                            Surface holderSurface = holder.getSurface();
                            if (holderSurface != null) {
                                canvas = holderSurface.lockHardwareCanvas();
                            }
                        }
                    }
                } else {
                    SurfaceView sv = SurfaceRenderer.getSurfaceView(renderer);
                    if (sv != null) {
                        SurfaceHolder holder = sv.getHolder();
                        if (holder != null) {
                            Surface holderSurface = holder.getSurface();
                            if (holderSurface != null) {
                                canvas = holderSurface.lockCanvas(SurfaceRenderer.getClipRect(renderer));
                            }
                        }
                    }
                }

                if (canvas != null) {
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    for (int i = 0, n = this.renderer.getTracks().size(); i < n; ++i) {
                        Layer track = renderer.getTracks().get(renderer.getTracks().keyAt(i));
                        long start = track.getRange().getStart();
                        long end = track.getRange().getEnd();
                        if (start <= newTime && end > newTime) {
                            //绘制素材
                            track.draw(canvas, newTime);
                        }
                    }
                    SurfaceView sv = SurfaceRenderer.getSurfaceView(renderer);
                    if (sv != null) {
                        SurfaceHolder holder = sv.getHolder();
                        if (holder != null) {
                            Surface holderSurface = holder.getSurface();
                            if (holderSurface != null) {
                                holderSurface.unlockCanvasAndPost(canvas);
                            }
                        }
                    }
                }
            }

            // The listener is told only once per renderer, on the first tick that gets this far,
            // even if no canvas could be locked.
            if (!SurfaceRenderer.getFirstFrameRendered(renderer)) {
                SurfaceRenderer.setFirstFrameRendered(renderer, true);
                FrameListener listener = renderer.getListener();
                if (listener != null) {
                    listener.onFrame();
                }

            }

            // Counts every tick that reaches this point, whether or not anything was drawn.
            renderer.getFrameCounter().countFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
