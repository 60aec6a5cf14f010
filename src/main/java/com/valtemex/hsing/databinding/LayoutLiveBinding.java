/*
 * Holds direct references to the views of the live-room layout. It binds no variables or
 * expressions, so its only work is finding the views once and tracking a dirty flag. A binding
 * comes from one of the two inflate methods, or from bind on a view that is already inflated. All
 * three go through DataBindingUtil, which constructs this class with the root view, and callers
 * then use the public view fields directly.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.room.live.views.LiveAnimLayout;
import com.quavovo.hsing.room.live.views.LiveBottomView;
import com.quavovo.hsing.room.live.views.LiveChatInputView;
import com.quavovo.hsing.room.live.views.LiveMsgView;
import com.valtemex.hsing.R;

/** Binding for layout/layout_live.xml, written as the data-binding compiler would have generated it. */
public class LayoutLiveBinding extends ViewDataBinding {
    public final FrameLayout playerView;
    public final ImageView ivAudioModeBg;
    public final ImageView ivAudioModeCover;
    public final FrameLayout liveContentView;
    public final LiveMsgView liveMsgView;
    public final ConstraintLayout chatLayout;
    public final LiveChatInputView chatInputView;
    public final LiveBottomView liveBottomView;
    public final LiveAnimLayout liveAnimLayout;
    private boolean mDirty = true;

    /**
     * Each field is looked up once by id under root, and a view whose id is absent from the
     * inflated tree leaves its field null. The 0 passed to super means no observable fields are
     * tracked, which is why onFieldChange always returns false.
     */
    public LayoutLiveBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.playerView = root.findViewById(R.id.player_view);
        this.ivAudioModeBg = root.findViewById(R.id.iv_audio_mode_bg);
        this.ivAudioModeCover = root.findViewById(R.id.iv_audio_mode_cover);
        this.liveContentView = root.findViewById(R.id.live_content_view);
        this.liveMsgView = root.findViewById(R.id.live_msg_view);
        this.chatLayout = root.findViewById(R.id.chat_layout);
        this.chatInputView = root.findViewById(R.id.chat_input_view);
        this.liveBottomView = root.findViewById(R.id.live_bottom_view);
        this.liveAnimLayout = root.findViewById(R.id.live_anim_layout);
        // Clears the tag the layout's root carried so that setRootTag can store this binding
        // there, where DataBindingUtil.getBinding finds it.
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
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
        return mDirty;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
    }

    public static LayoutLiveBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_live, root, attachToRoot);
    }

    public static LayoutLiveBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutLiveBinding bind(View view) {
        return (LayoutLiveBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_live);
    }

}
