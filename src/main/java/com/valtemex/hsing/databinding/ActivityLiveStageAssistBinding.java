/*
 * Binds the welcome, follow-thanks and gift-thanks rows of activity_live_stage_assist. For each
 * row it holds a container, a toggle icon and a text view, resolved by id. Two inputs drive the
 * bind, a StageAssistInfo and a click listener; each setter stores its value and calls
 * invalidateAll. executeBindings then puts the one listener on all six containers and toggle icons
 * and, when info is present, sets each toggle's activated state from its flag. The text views are
 * not bound and are left to callers.
 */
package com.valtemex.hsing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.quavovo.hsing.room.live.bean.StageAssistInfo;
import com.valtemex.hsing.R;

/** Binding for layout/activity_live_stage_assist.xml, written as the data-binding compiler would have generated it. */
public class ActivityLiveStageAssistBinding extends ViewDataBinding {
    public final ConstraintLayout clCustomWelcomeMsg;
    public final ImageView ivEnableWelcomeMsg;
    public final TextView tvWelcomeMsg;
    public final ConstraintLayout clCustomFocusThx;
    public final ImageView ivEnableFocusThx;
    public final TextView tvFocusThx;
    public final ConstraintLayout clCustomGiftThx;
    public final ImageView ivEnableGiftThx;
    public final TextView tvGiftThx;
    /**
     * May be null; executeBindings then skips the toggle states and leaves them as they were.
     */
    protected StageAssistInfo mInfo;
    protected View.OnClickListener mClickListener;
    private boolean mDirty = true;

    public ActivityLiveStageAssistBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.clCustomWelcomeMsg = root.findViewById(R.id.clCustomWelcomeMsg);
        this.ivEnableWelcomeMsg = root.findViewById(R.id.ivEnableWelcomeMsg);
        this.tvWelcomeMsg = root.findViewById(R.id.tv_welcome_msg);
        this.clCustomFocusThx = root.findViewById(R.id.clCustomFocusThx);
        this.ivEnableFocusThx = root.findViewById(R.id.ivEnableFocusThx);
        this.tvFocusThx = root.findViewById(R.id.tv_focus_thx);
        this.clCustomGiftThx = root.findViewById(R.id.clCustomGiftThx);
        this.ivEnableGiftThx = root.findViewById(R.id.ivEnableGiftThx);
        this.tvGiftThx = root.findViewById(R.id.tv_gift_thx);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Each call invalidates everything, so setting info and listener together schedules only one
     * pending rebind, as both just raise the same flag.
     */
    public void setInfo(StageAssistInfo info) {
        this.mInfo = info;
        invalidateAll();
    }

    public StageAssistInfo getInfo() {
        return mInfo;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.mClickListener = clickListener;
        invalidateAll();
    }

    public View.OnClickListener getClickListener() {
        return mClickListener;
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
        // Clearing the flag before binding means an invalidateAll that arrives during the bind
        // sets it again instead of being erased.
        mDirty = false;
        clCustomWelcomeMsg.setOnClickListener(mClickListener);
        clCustomFocusThx.setOnClickListener(mClickListener);
        clCustomGiftThx.setOnClickListener(mClickListener);
        ivEnableWelcomeMsg.setOnClickListener(mClickListener);
        ivEnableFocusThx.setOnClickListener(mClickListener);
        ivEnableGiftThx.setOnClickListener(mClickListener);
        // With no info the activated states are not reset, so clearing info keeps the toggles as
        // they were last drawn.
        if (mInfo != null) {
        // A toggle is activated only when its flag is non-null and equals 1: a value of 1
        // activates it, while 0, 2 or null leave it deactivated; the null check comes first
        // because comparing the boxed value with 1 unboxes it.
        ivEnableWelcomeMsg.setActivated(mInfo.getOn_welcome_join() != null && mInfo.getOn_welcome_join() == 1);
        ivEnableFocusThx.setActivated(mInfo.getOn_follow_thanks() != null && mInfo.getOn_follow_thanks() == 1);
        ivEnableGiftThx.setActivated(mInfo.getOn_gift_thanks() != null && mInfo.getOn_gift_thanks() == 1);
        }
    }

    public static ActivityLiveStageAssistBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_live_stage_assist, root, attachToRoot);
    }

    public static ActivityLiveStageAssistBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLiveStageAssistBinding bind(View view) {
        return (ActivityLiveStageAssistBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_live_stage_assist);
    }

}
