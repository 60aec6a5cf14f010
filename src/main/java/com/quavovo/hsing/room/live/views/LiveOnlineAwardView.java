/*
 * Shows a countdown badge over a half-transparent treasure image, with both children built in code
 * rather than taken from the layout. Once inflation finishes, setupViews adds the image and a
 * stroked text view. observeAward then subscribes to the countdown state of a LiveAwardViewModel
 * held by the live-room service's store owner. The observer is given this view and can reach the
 * two children through the static accessors, which throw until setupViews has run.
 */
package com.quavovo.hsing.room.live.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.valtemex.hsing.R;
import com.quavovo.hsing.room.live.base.ViewContextKt;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.room.live.viewmodel.LiveAwardViewModel;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.StrokeTextView;

import kotlin.jvm.internal.Intrinsics;

public final class LiveOnlineAwardView extends FrameLayout {

    /**
     * Both fields stay null until onFinishInflate runs setupViews.
     */
    ImageView bgImage;
    StrokeTextView timeText;

    public LiveOnlineAwardView(Context context) {
        this(context, null);
    }

    public LiveOnlineAwardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates no children. Everything is built in onFinishInflate, which only the inflater calls,
     * so a view constructed directly in code stays empty and never observes the countdown.
     */
    public LiveOnlineAwardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    /**
     * Static access for other classes; throws an uninitialized-property exception if called before
     * setupViews.
     */
    public static final ImageView access$getBgImage$p(LiveOnlineAwardView view) {
        ImageView imageView = view.bgImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bgIv");
        }
        return imageView;
    }

    public static final StrokeTextView access$getTimeText$p(LiveOnlineAwardView view) {
        StrokeTextView strokeTextView = view.timeText;
        if (strokeTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeTv");
        }
        return strokeTextView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children must exist before observing, because LiveData can deliver the current
        // countdown as soon as the observer is attached to an active lifecycle.
        this.setupViews();
        this.observeAward();
    }

    private final void setupViews() {
        // -2 is WRAP_CONTENT for both dimensions, and gravity 17 is Gravity.CENTER.
        LayoutParams params = new LayoutParams(-2, -2);
        params.gravity = 17;
        this.bgImage = new ImageView(this.getContext());
        ImageView imageView = this.bgImage;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bgIv");
        }
        imageView.setBackgroundResource(R.drawable.kroom_treasure2);
        ImageView imageView2 = this.bgImage;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bgIv");
        }
        imageView2.setLayoutParams(params);
        ImageView imageView3 = this.bgImage;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bgIv");
        }
        imageView3.setAlpha(0.5f);
        LayoutParams timeParams = new LayoutParams(-2, -2);
        // 81 combines BOTTOM and CENTER_HORIZONTAL, so with the 3dp bottom margin the text sits
        // just above the lower edge, centered.
        timeParams.gravity = 81;
        timeParams.bottomMargin = DensityUtils.dp2px(3.0f);
        this.timeText = new StrokeTextView(this.getContext());
        TextView tv = this.timeText;
        if (tv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeTv");
        }
        tv.setTextColor(getResources().getColor(R.color.pure_white));
        StrokeTextView strokeTextView = this.timeText;
        if (strokeTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeTv");
        }
        // Unit 1 is COMPLEX_UNIT_DIP, so the size is 10dp and does not follow the user's font
        // scale.
        strokeTextView.setTextSize(1, 10.0f);
        StrokeTextView strokeTextView2 = this.timeText;
        if (strokeTextView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeTv");
        }
        strokeTextView2.setStrokeColor(getResources().getColor(R.color.treasure_txt2));
        StrokeTextView strokeTextView3 = this.timeText;
        if (strokeTextView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeTv");
        }
        // Uses the same unit and value as the fill text size set above.
        strokeTextView3.setStrokeTextSize(1, 10.0f);
        StrokeTextView strokeTextView4 = this.timeText;
        if (strokeTextView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeTv");
        }
        strokeTextView4.setStrokeWidth(DensityUtils.dp2px(1.0f));
        TextView tv2 = this.timeText;
        if (tv2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeTv");
        }
        tv2.setGravity(17);
        TextView tv3 = this.timeText;
        if (tv3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeTv");
        }
        // Style 1 is Typeface.BOLD.
        tv3.setTypeface(Typeface.defaultFromStyle(1));
        StrokeTextView strokeTextView5 = this.timeText;
        if (strokeTextView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeTv");
        }
        strokeTextView5.setLayoutParams(timeParams);
        TextView tv4 = this.timeText;
        if (tv4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeTv");
        }
        tv4.setText("");
        ImageView imageView4 = this.bgImage;
        if (imageView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bgIv");
        }
        // The image is added before the text, and FrameLayout draws children in order, so the text
        // is painted over the image.
        this.addView(imageView4);
        StrokeTextView strokeTextView6 = this.timeText;
        if (strokeTextView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeTv");
        }
        this.addView(strokeTextView6);
    }

    private final void observeAward() {
        // The store owner comes from the LiveRoomService singleton, so every view using that owner
        // gets the same LiveAwardViewModel instance.
        ViewModelProvider viewModelProvider = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner());
        LiveAwardViewModel liveAwardViewModel = viewModelProvider.get(LiveAwardViewModel.class);
        // Updates are tied to this view's lifecycle owner, while the view model lives on in the
        // service's store.
        liveAwardViewModel.getCountdownState().observe(ViewContextKt.getLifecycleOwner(this), new AwardCountdownObserver(this));
    }
}
