/*
 * A follow button inflated from layout_focus_btn that shows one of three looks. showFocus,
 * showEachFocus and showHasFocused each set the background shape, the text from StringResolver,
 * the text color and a start icon. Clicks on the inner layout go to the listener given to
 * setOnFocusClick, which must be set before the first click. Both constructors inflate and apply
 * the showFocus look; onFinishInflate inflates only if that has not happened yet.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StringResolver;

public class FocusBtn extends RelativeLayout implements View.OnClickListener {

    /**
     * Used for inflation and dp conversion; the constructors assign it before initView because
     * initView reads it.
     */
    private Context context;
    private RelativeLayout focusTotalLayout;
    private TextView focusText;
    private OnClickListener clickListener;

    private void initView() {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated layout as this view's child, so the
        // lookups below search inside it.
        final View v = layoutInflater.inflate(R.layout.layout_focus_btn, this);
        focusTotalLayout = (RelativeLayout) v.findViewById(R.id.focus_total_rl);
        focusText = (TextView) v.findViewById(R.id.focus_text);
        focusTotalLayout.setOnClickListener(this);
        showFocus();
    }

    public void showFocus() {
        focusTotalLayout.setBackgroundResource(R.drawable.shape_68px_round_orange);
        focusText.setText(StringResolver.getInstance().getString(R.string.focus));
        focusText.setTextColor(getResources().getColor(R.color.pure_white));
        Drawable drawable;
        drawable = getResources().getDrawable(R.drawable.add_focus_big);
        // setCompoundDrawablesRelative uses the bounds already set on the drawable, so they must
        // be set first; here the icon is 16dp square.
        drawable.setBounds(0, 0, DensityUtils.dp2px(context, 16.0F), DensityUtils.dp2px(context, 16.0F));
        if (Build.VERSION.SDK_INT >= 17) {
            focusText.setCompoundDrawablesRelative(drawable, null, null, null);
        } else {
            focusText.setCompoundDrawablesRelative(drawable, null, null, null);
        }
    }

    public void showEachFocus() {
        focusTotalLayout.setBackgroundResource(R.drawable.shape_68px_round_gray);
        focusText.setText(StringResolver.getInstance().getString(R.string.each_focus));
        focusText.setTextColor(getResources().getColor(R.color.gray));
        Drawable drawable;
        drawable = getResources().getDrawable(R.drawable.each_focus_big);
        drawable.setBounds(0, 0, DensityUtils.dp2px(context, 16.0F), DensityUtils.dp2px(context, 16.0F));
        if (Build.VERSION.SDK_INT >= 17) {
            focusText.setCompoundDrawablesRelative(drawable, null, null, null);
        } else {
            focusText.setCompoundDrawablesRelative(drawable, null, null, null);
        }
    }

    public void showHasFocused() {
        focusTotalLayout.setBackgroundResource(R.drawable.shape_68px_round_gray);
        focusText.setText(StringResolver.getInstance().getString(R.string.has_focused));
        focusText.setTextColor(getResources().getColor(R.color.gray));
        Drawable drawable;
        drawable = getResources().getDrawable(R.drawable.has_focus_big);
        // This icon is 18 by 12dp rather than the 16dp square used in the other two states.
        drawable.setBounds(0, 0, DensityUtils.dp2px(context, 18.0F), DensityUtils.dp2px(context, 12.0F));
        if (Build.VERSION.SDK_INT >= 17) {
            focusText.setCompoundDrawablesRelative(drawable, null, null, null);
        } else {
            focusText.setCompoundDrawablesRelative(drawable, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Only focus_total_rl registers this listener; with no listener set through
        // setOnFocusClick, clickListener is null and this call throws.
        if (v.getId() == R.id.focus_total_rl) {
            clickListener.onClick(v);
        }
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The constructors already inflate, so this check prevents a second copy of the layout
        // when the view comes from XML.
        if (focusTotalLayout == null) {
            initView();
        }
    }

    public void setOnFocusClick(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public FocusBtn(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FocusBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
}
