/*
 * Shows the lyrics of the song playing in a live room, inside a layout whose content can be
 * dragged. Each constructor inflates the layout through data binding, sets up lazily resolved
 * play-list and live-event view models and a ViewDragHelper, then configures the lyric drawer and
 * subscribes to the play-list view model. When the current song changes, its lyrics are loaded
 * into the drawer and the lyric view is redrawn. Touch events go through the drag helper. In edit
 * mode the drawer setup and both subscriptions are skipped.
 */
package com.quavovo.hsing.room.live.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelLazy;

import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.LayoutLiveLyricBinding;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.live.base.ViewContextKt;
import com.quavovo.hsing.room.live.base.ViewModelFactoryProvider;
import com.quavovo.hsing.room.live.base.ViewModelStoreProvider;
import com.quavovo.hsing.room.live.viewmodel.LiveEventViewModel;
import com.quavovo.hsing.room.live.viewmodel.PlayListViewModel;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.LyricView;
import com.quavovo.hsing.views.LyricDrawer;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class LiveLyricView extends FrameLayout {

    /**
     * Resolved on the first getValue call, through the shared store and factory providers; until
     * then no view model exists.
     */
    private final Lazy viewModel$delegate;
    private final Lazy dialogViewModel$delegate;
    private final ViewDragHelper dragHelper;
    final LayoutLiveLyricBinding binding;
    /**
     * Taken from the lyric child in setupDrawer and never set in edit mode; each later use throws
     * an uninitialized-property exception if it is still null.
     */
    private LyricDrawer drawer;

    public LiveLyricView(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Inflation has to come first because setupDrawer reads binding.lyric and
        // binding.lyricClickArea.
        ViewDataBinding inflate = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_live_lyric, this, true);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "DataBindingUtil.inflate(…t_live_lyric, this, true)");
        this.binding = (LayoutLiveLyricBinding) inflate;
        this.viewModel$delegate = new ViewModelLazy<PlayListViewModel>(Reflection.getOrCreateKotlinClass(PlayListViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
        this.dialogViewModel$delegate = new ViewModelLazy<LiveEventViewModel>(Reflection.getOrCreateKotlinClass(LiveEventViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
        ViewDragHelper.Callback callback = new LyricDragCallback(this);
        // Sensitivity 1.0 keeps the helper's normal touch slop; the callback is given this view.
        ViewDragHelper create = ViewDragHelper.create(this, 1.0f, callback);
        Intrinsics.checkExpressionValueIsNotNull(create, "ViewDragHelper.create(th…           }\n\n\n        })");
        this.dragHelper = create;
        // The drawer must be set before the observers are attached, since a delivered song goes
        // straight to bindSong, which needs the drawer.
        this.setupDrawer();
        this.observeViewModel();
    }

    /**
     * Same setup as the single-argument constructor, used when the view is inflated from XML with
     * attributes.
     */
    public LiveLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        ViewDataBinding inflate = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_live_lyric, this, true);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "DataBindingUtil.inflate(…t_live_lyric, this, true)");
        this.binding = (LayoutLiveLyricBinding) inflate;
        this.viewModel$delegate = new ViewModelLazy<PlayListViewModel>(Reflection.getOrCreateKotlinClass(PlayListViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
        this.dialogViewModel$delegate = new ViewModelLazy<LiveEventViewModel>(Reflection.getOrCreateKotlinClass(LiveEventViewModel.class), ViewModelStoreProvider.INSTANCE, ViewModelFactoryProvider.INSTANCE);
        ViewDragHelper.Callback callback = new LyricDragCallback(this);
        ViewDragHelper create = ViewDragHelper.create(this, 1.0f, callback);
        Intrinsics.checkExpressionValueIsNotNull(create, "ViewDragHelper.create(th…           }\n\n\n        })");
        this.dragHelper = create;
        this.setupDrawer();
        this.observeViewModel();
    }

    public static final LayoutLiveLyricBinding access$getBinding$p(LiveLyricView view) {
        return view.binding;
    }

    public static final LiveEventViewModel getDialogViewModel(LiveLyricView view) {
        return view.getMDialogViewModel();
    }

    /**
     * Loads a song from outside the class; with a non-null song it needs setupDrawer to have set
     * the drawer, which does not happen in edit mode.
     */
    public static final void setSong(LiveLyricView view, Song song) {
        view.bindSong(song);
    }

    private final LiveEventViewModel getMDialogViewModel() {
        return (LiveEventViewModel) this.dialogViewModel$delegate.getValue();
    }

    private final PlayListViewModel getMViewModel() {
        return (PlayListViewModel) this.viewModel$delegate.getValue();
    }

    private final void observeViewModel() {
        if (this.isInEditMode()) {
            return;
        }
        // Both observers are bound to the lifecycle owner found for this view, so LiveData stops
        // delivering to them once that owner is destroyed.
        this.getMViewModel().getCurrentSong().observe(ViewContextKt.getLifecycleOwner(this), new LyricSongObserver(this));
        this.getMViewModel().getStatePair().observe(ViewContextKt.getLifecycleOwner(this), new LyricInvalidateObserver(this));
    }

    private final void setupDrawer() {
        if (this.isInEditMode()) {
            return;
        }
        LyricView lyricView = this.binding.lyric;
        Intrinsics.checkExpressionValueIsNotNull(lyricView, "mBinding.lyric");
        LyricDrawer lyricDrawer = lyricView.getDrawer();
        Intrinsics.checkExpressionValueIsNotNull(lyricDrawer, "mBinding.lyric.drawer");
        this.drawer = lyricDrawer;
        LyricDrawer sourceDrawer = this.drawer;
        if (sourceDrawer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDrawer");
        }
        // MillisecondProvider.INSTANCE becomes the source the drawer reads time from.
        sourceDrawer.setTimeSource(MillisecondProvider.INSTANCE);
        LyricDrawer modeDrawer = this.drawer;
        if (modeDrawer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDrawer");
        }
        modeDrawer.setStackedMode(true);
        LyricDrawer colorDrawer = this.drawer;
        if (colorDrawer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDrawer");
        }
        // Parsed as an ARGB string with full alpha.
        colorDrawer.setHighlightColor(Color.parseColor("#FFFFAD38"));
        // Clicks are taken by a separate click-area child, not by the lyric view itself.
        this.binding.lyricClickArea.setOnClickListener(new LyricClickListener(this));
    }

    private final void bindSong(Song song) {

        // A null song is ignored, so the previous lyrics stay on screen.
        if (song != null) {
            // Any non-zero chorus id selects the alternate version: mChorusId 0 gives false, and 7
            // gives true.
            boolean useLowerVer = song.mChorusId != 0;
            LyricDrawer loadDrawer = this.drawer;
            if (loadDrawer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDrawer");
            }
            loadDrawer.loadLyrics(song.getSongId(), useLowerVer, LyricDrawer.largeTextSize, song.area);
            LyricDrawer indexDrawer = this.drawer;
            if (indexDrawer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDrawer");
            }
            // Queries the line index at time 0 straight after the new lyrics are loaded.
            indexDrawer.findLineIndex(0L);
            LyricDrawer offsetDrawer = this.drawer;
            if (offsetDrawer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDrawer");
            }
            // 20dp is converted to pixels for the screen density, for example 60px at density 3.
            offsetDrawer.setScrollOffset((float) DensityUtils.dp2px(20.0f));
            LyricDrawer sizeDrawer = this.drawer;
            if (sizeDrawer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mDrawer");
            }
            sizeDrawer.setDefaultTextSize();
            // Only the lyric child is invalidated, so it redraws with the new lyrics.
            this.binding.lyric.invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Intrinsics.checkParameterIsNotNull(ev, "ev");
        // Interception is left entirely to the drag helper, so children keep receiving events
        // until it starts a drag.
        return this.dragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        ViewDragHelper dragHelper = this.dragHelper;
        // Every event goes to the helper first, so a drag keeps being tracked even when the event
        // is not consumed.
        dragHelper.processTouchEvent(event);
        // A down event is only consumed when it lands on a child
        boolean handled = true;
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        // Action 0 is ACTION_DOWN. Returning false for a down on empty space lets the touch fall
        // through to views behind, and the rest of that gesture never reaches this view.
        if (action == 0 && dragHelper.findTopChildUnder(x, y) == null) {
            handled = false;
        }
        return handled;
    }
}
