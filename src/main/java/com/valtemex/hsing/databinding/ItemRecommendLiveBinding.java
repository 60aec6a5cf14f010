/*
 * Wraps the recommended-live item, which contains a nested SongSingleLayoutBinding plus a video
 * container, cover, animation views, tag area, visitor and title texts, and two tappable texts.
 * The one bound value is a click listener: setClickListener stores it and schedules a rebind, and
 * executeBindings then installs it on both btnJoin and tvEnter, so a single listener has to tell
 * the two apart by view. The nested binding is registered as contained and shares this binding's
 * lifecycle owner. Its pending state counts toward this binding's, and its own bindings run at the
 * end of each pass.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import com.quavovo.hsing.views.WrapSVGAImageView;
import com.valtemex.hsing.R;
import com.valtemex.hsing.binding.SongSingleLayoutBinding;

/** Binding for layout/item_recommend_live.xml, written as the data-binding compiler would have generated it. */
public class ItemRecommendLiveBinding extends ViewDataBinding {
    public final SongSingleLayoutBinding singleLayout;
    public final FrameLayout videoContainer;
    public final ImageView ivCover;
    public final LinearLayout lyLiveAnim;
    public final WrapSVGAImageView liveAnimView;
    public final LinearLayout lyRecommend;
    public final ConstraintLayout clTag;
    public final ImageView tagImageView;
    public final TextView tvTag;
    public final TextView tvVisitors;
    public final TextView tvTitle;
    public final TextView tvEnter;
    public final TextView btnJoin;
    /**
     * Null until setClickListener is called. executeBindings copies whatever value it holds, null
     * included, onto both clickable texts.
     */
    protected View.OnClickListener mClickListener;
    private boolean mDirty = true;

    public ItemRecommendLiveBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Binds the included song_single_layout view to its own binding object using the same
        // component. setContainedBinding then links it as a child of this binding.
        this.singleLayout = (SongSingleLayoutBinding) bind(bindingComponent, root.findViewById(R.id.single_layout), R.layout.song_single_layout);
        setContainedBinding(this.singleLayout);
        this.videoContainer = root.findViewById(R.id.video_container);
        this.ivCover = root.findViewById(R.id.iv_cover);
        this.lyLiveAnim = root.findViewById(R.id.ly_live_anim);
        this.liveAnimView = root.findViewById(R.id.live_anim_view);
        this.lyRecommend = root.findViewById(R.id.ly_recommend);
        this.clTag = root.findViewById(R.id.clTag);
        this.tagImageView = root.findViewById(R.id.tag_image_view);
        this.tvTag = root.findViewById(R.id.tvTag);
        this.tvVisitors = root.findViewById(R.id.tv_visitors);
        this.tvTitle = root.findViewById(R.id.tv_title);
        this.tvEnter = root.findViewById(R.id.tv_enter);
        this.btnJoin = root.findViewById(R.id.btn_join);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        // Changing the listener marks the whole binding dirty. The listener reaches the views only
        // when the scheduled or forced executeBindings runs.
        invalidateAll();
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the nested binding observes the same lifecycle as this one; otherwise the
        // child keeps whatever owner it had before.
        singleLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Also true when only the nested binding has work. A pending-bindings pass on this binding
        // therefore still reaches executeBindings and, through it, the child.
        return mDirty || singleLayout.hasPendingBindings();
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        btnJoin.setOnClickListener(mClickListener);
        tvEnter.setOnClickListener(mClickListener);
        // Runs the child's pending bindings last, after this binding's own listeners are set.
        executeBindingsOn(singleLayout);
    }

    public static ItemRecommendLiveBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_recommend_live, root, attachToRoot);
    }

    public static ItemRecommendLiveBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemRecommendLiveBinding bind(View view) {
        return (ItemRecommendLiveBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.item_recommend_live);
    }

}
