package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * A toolbar's menu as plain views: one button per item of the menu given to setMenu (its icon, or
 * its title when it has none), carrying the item's id, so callers can find and hide them with
 * findViewById. A tap reports the id to the OnMenuItemClickListener. The menu is copied, so it
 * may be cleared afterwards.
 */
public class CustomMenuView extends LinearLayout implements View.OnClickListener {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int id);
    }

    private OnMenuItemClickListener listener;

    public CustomMenuView(Context context) {
        this(context, null);
    }

    public CustomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setMenu(Menu menu, OnMenuItemClickListener listener) {
        this.listener = listener;
        removeAllViews();
        if (menu == null) {
            return;
        }
        int padding = DensityUtils.dip2px(8f);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            View button;
            Drawable icon = item.getIcon();
            if (icon != null) {
                ImageView image = new ImageView(getContext());
                // The icon is the view's background: MainActivity starts the now-playing item's
                // AnimationDrawable from getBackground().
                image.setBackground(icon);
                image.setContentDescription(item.getTitle());
                button = image;
            } else {
                TextView text = new TextView(getContext());
                text.setText(item.getTitle());
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                text.setTextColor(Color.parseColor("#333333"));
                button = text;
            }
            button.setId(item.getItemId());
            button.setPadding(padding, padding, padding, padding);
            button.setVisibility(item.isVisible() ? VISIBLE : GONE);
            button.setEnabled(item.isEnabled());
            button.setOnClickListener(this);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMarginStart(padding / 2);
            addView(button, params);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onMenuItemClick(v.getId());
        }
    }
}
