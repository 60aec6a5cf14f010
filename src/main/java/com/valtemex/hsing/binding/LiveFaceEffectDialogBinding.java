/*
 * Binds the live face-effect dialog: a smoothing row with value text, seek bar and default marker,
 * a MagicIndicator over a ViewPager2, and a close icon. The click listener is the only variable.
 * Its setter schedules a rebind, and executeBindings attaches the listener to the close icon
 * alone, so the seek bar, indicator and pager get no handlers from this class.
 */
package com.valtemex.hsing.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.valtemex.hsing.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/** Binding for layout/dialog_live_face_effect.xml, written as the data-binding compiler would have generated it. */
public class LiveFaceEffectDialogBinding extends ViewDataBinding {
    public final ConstraintLayout lySmooth;
    public final TextView tvValue;
    public final SeekBar seekBar;
    public final View defaultPoint;
    public final MagicIndicator indicator;
    public final ImageView ivClose;
    public final ViewPager2 viewpager;
    /**
     * Null until setClickListener is called; the first rebind then applies null, so the close icon
     * does nothing until a listener is set.
     */
    protected View.OnClickListener mClickListener;
    private boolean mDirty = true;

    public LiveFaceEffectDialogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.lySmooth = root.findViewById(R.id.ly_smooth);
        this.tvValue = root.findViewById(R.id.tv_value);
        // Fields hold the views found at construction; findViewById gives null if the layout lacks
        // an id, and the final field then stays null.
        this.seekBar = root.findViewById(R.id.seek_bar);
        this.defaultPoint = root.findViewById(R.id.default_point);
        this.indicator = root.findViewById(R.id.indicator);
        this.ivClose = root.findViewById(R.id.iv_close);
        this.viewpager = root.findViewById(R.id.viewpager);
        root.setTag(null);
        setRootTag(root);
        invalidateAll();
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
        // Every id is refused, so setClickListener is the only way to give this binding its
        // listener.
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
        // Only the close icon is wired; each rebind replaces its listener with the current value.
        ivClose.setOnClickListener(mClickListener);
    }

    public static LiveFaceEffectDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_live_face_effect, root, attachToRoot);
    }

    public static LiveFaceEffectDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LiveFaceEffectDialogBinding bind(View view) {
        return (LiveFaceEffectDialogBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_live_face_effect);
    }

}
