/*
 * Hosts the live room's video views: remote video bound to a uid on a lazily created surface, the
 * local camera preview on a lazily created TextureView, and a background placeholder for
 * non-hosts. Each view is inserted at index 0 so it stays beneath other children. The host's
 * preview is started and stopped by the owning lifecycle, and the rendering and mirrored flags
 * guard those calls.
 */
package com.quavovo.hsing.room.live.views;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.ViewModelLazy;

import com.valtemex.hsing.R;
import com.quavovo.hsing.agora.engine.AgoraVideoController;
import com.quavovo.hsing.room.live.base.ViewContextKt;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel4;
import com.quavovo.hsing.views.InterceptFrameLayout;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

public final class RendererLayout extends InterceptFrameLayout {
    /**
     * Resolved on the first getValue through the view-model store and factory providers, so
     * nothing is created until the first getMLiveViewModel call.
     */
    private final Lazy viewModel$delegate = new ViewModelLazy(
            Reflection.getOrCreateKotlinClass(LiveRoomViewModel4.class),
            ViewModelStoreProvider.INSTANCE,
            ViewModelFactoryProvider.INSTANCE);

    private View surfaceView;
    private TextureView textureView;
    private View placeholderView;

    /**
     * True between a startRendering that started the preview and the next stopRendering; both
     * check it so the engine sees one start per stop.
     */
    private boolean rendering;
    /**
     * Starts false and is set true after the first preview start, so later starts pass the
     * opposite mirror argument.
     */
    private boolean mirrored;

    public RendererLayout(Context context) {
        super(context);
    }

    public RendererLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final LiveRoomViewModel4 getMLiveViewModel() {
        return (LiveRoomViewModel4) this.viewModel$delegate.getValue();
    }

    public final void attachRenderer(long uid) {
        if (this.surfaceView == null) {
            // Engine type 2 renders into a plain FrameLayout and any other type into a
            // GLSurfaceView; the choice is made once, on the first call.
            this.surfaceView = (AgoraVideoController.Companion.getInstance().getEngineType() == 2)
                    ? new FrameLayout(getContext())
                    : new GLSurfaceView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            addView(surfaceView, 0, params);
        }
        AgoraVideoController controller = AgoraVideoController.Companion.getInstance();
        View currentSurface = this.surfaceView;
        // Runs on every call, so the same surface can be rebound to another uid without being
        // recreated.
        controller.setRenderView(currentSurface, uid);
    }

    public final void removePlaceholder(int roleTypeEvent) {
        // Only an event for the view model's current role type removes the placeholder; the null
        // check lets repeated calls pass through.
        if (roleTypeEvent == getMLiveViewModel().getRoleType()) {
            View currentPlaceholder = this.placeholderView;
            if (currentPlaceholder != null) {
                removeView(currentPlaceholder);
            }
            this.placeholderView = null;
        }
    }

    public final void startRendering() {
        if (textureView == null) {
            textureView = new TextureView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            addView(textureView, 0, params);
        }

        if (!rendering) {
            AgoraVideoController.Companion.getInstance()
                    .startPreview(textureView, mirrored ^ true, true);
            rendering = true;
            mirrored = true;
        }
    }

    public final void stopRendering() {
        if (rendering) {
            AgoraVideoController.Companion.getInstance().stopCapture();
            rendering = false;
        }
    }

    public final void observeLifecycle() {
        if (getMLiveViewModel().isHost()) {
            // The host's local preview follows the start/stop of the owning lifecycle
            ViewContextKt.getLifecycleOwner(this).getLifecycle().addObserver(
                    new androidx.lifecycle.LifecycleEventObserver() {
                        @Override
                        public void onStateChanged(androidx.lifecycle.LifecycleOwner source, androidx.lifecycle.Lifecycle.Event event) {
                            if (event == androidx.lifecycle.Lifecycle.Event.ON_START) {
                                // isHost is read again when each event arrives rather than
                                // captured at registration, so the preview follows the role the
                                // view model reports at that moment.
                                if (liveViewModelOf(RendererLayout.this).isHost()) {
                                    RendererLayout.this.startRendering();
                                }
                            } else if (event == androidx.lifecycle.Lifecycle.Event.ON_STOP
                                    && liveViewModelOf(RendererLayout.this).isHost()) {
                                RendererLayout.this.stopRendering();
                            }
                        }
                    });
        } else {
            // Non-hosts get a full-size view with the live background instead of a preview;
            // removePlaceholder takes it away later.
            placeholderView = new View(getContext());
            View currentPlaceholder = placeholderView;
            currentPlaceholder.setBackgroundResource(R.drawable.bg_live);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            addView(placeholderView, 0, params);
        }
    }

    /** Every viewer: the host's preview follows the lifecycle, anyone else gets the placeholder. */
    public final void init() {
        observeLifecycle();
    }

    /** The host starts the local preview at once. */
    public final void initForHost() {
        startRendering();
    }

    /**
     * Static accessor that lets the anonymous lifecycle observer reach the private view-model
     * getter.
     */
    public static final LiveRoomViewModel4 liveViewModelOf(RendererLayout layout) {
        return layout.getMLiveViewModel();
    }
}
