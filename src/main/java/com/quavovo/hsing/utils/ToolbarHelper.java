/*
 * Static helpers that build the toolbar of an AppCompatActivity: title views, navigation icons, a
 * custom menu, a tab strip or a search bar. Most show and set methods first install the toolbar as
 * the support action bar with an empty built-in title. They then remove any view tagged
 * "tag_title_view" and add a fresh one with that tag, so repeated calls replace the title instead
 * of stacking copies. Title views also carry the id R.id.toolbar_title, which updateTitleText,
 * setTitleColor and setTitleText look up. Views added by addMenuView, addCollectButton,
 * showTabLayout and showSearchBar carry no title tag, so later title calls leave them in place.
 * The methods at the end only forward to earlier ones under other names.
 */
package com.quavovo.hsing.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar.LayoutParams;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.adapter.TabDataSource;
import com.quavovo.hsing.views.CustomMenuView;
import com.quavovo.hsing.views.HSingTextXView;
import com.quavovo.hsing.views.SpaceTabLayout2;

public class ToolbarHelper {
	
	public static void setBackgroundColor(AppCompatActivity host, int color) {
		// Styles the support action bar, so the toolbar must already be installed, for example by
		// setupToolbar.
		host.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
	}
	
	/**
	 * Builds a centred, single-line title that ends in an ellipsis when too long, but does not add
	 * it to the toolbar. A style of 0 falls back to R.style.TitleTextStyle.
	 */
	public static TextView createTitleView(Toolbar toolbar, String title, int style) {
		TextView view = new HSingTextXView(toolbar.getContext());
		LayoutParams layoutParams = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		view.setGravity(Gravity.CENTER);
		view.setLayoutParams(layoutParams);
		view.setText(title);
		view.setId(R.id.toolbar_title);
		view.setSingleLine(true);
		view.setEllipsize(TruncateAt.END);
		if (style != 0) {
			view.setTextAppearance(toolbar.getContext(), style);
		} else {
			view.setTextAppearance(toolbar.getContext(), R.style.TitleTextStyle);
		}
		return view;
	}
	
	public static void setupToolbar(Toolbar toolbar, AppCompatActivity host) {
		// Empties the built-in title so that only the added title view shows text.
		toolbar.setTitle("");
		host.setSupportActionBar(toolbar);
	}
	
	/**
	 * Places the menu's items in a CustomMenuView at the vertical centre of the end edge. The menu
	 * is cleared only after it has been handed to the view, which leaves the toolbar's own menu
	 * empty.
	 */
	public static CustomMenuView addMenuView(Toolbar toolbar, Menu menu, CustomMenuView.OnMenuItemClickListener listener) {
		CustomMenuView menuView = new CustomMenuView(toolbar.getContext());
		menuView.setTag("tag_menu_view");
		menuView.setMenu(menu, listener);
		LayoutParams layoutParams = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL|Gravity.END;
		menuView.setLayoutParams(layoutParams);
		toolbar.addView(menuView);
		menu.clear();
		return menuView;
	}
	
	/**
	 * Unlike createTitleView, this sets 17sp black text and no text gravity, and a style of 0
	 * keeps those settings; a non-zero style is applied last and can override size and colour.
	 */
	public static TextView createStyledTitleView(Toolbar toolbar, String title, int style) {
		TextView view = new HSingTextXView(toolbar.getContext());
		LayoutParams layoutParams = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		view.setLayoutParams(layoutParams);
		view.setText(title);
		view.setId(R.id.toolbar_title);
		view.setSingleLine(true);
		view.setEllipsize(TruncateAt.END);
		view.setTextSize(17);
		view.setTextColor(HSingApplication.getInstance().getResources().getColor(R.color.font_black));
		if (style != 0) {
			view.setTextAppearance(toolbar.getContext(), style);
		}
		return view;
	}
	
	/**
	 * Inflates a two-line title with both lines in the same dark colour; the caller must add it to
	 * the toolbar.
	 */
	public static View createTitleSubLayout(Toolbar toolbar, CharSequence main, CharSequence sub) {
		LinearLayout viewLayout = (LinearLayout) LayoutInflater.from(toolbar.getContext()).
				inflate(R.layout.actionbar_title_sub, null);
		TextView titleTv = (TextView) viewLayout.findViewById(R.id.actionbar_title);
		TextView titleSubTv = (TextView) viewLayout.findViewById(R.id.actionbar_title_sub);
		titleTv.setText(main);
		titleTv.setTextColor(toolbar.getContext().getResources().getColor(R.color.color_0c0c0c));
		titleSubTv.setText(sub);
		titleSubTv.setTextColor(toolbar.getContext().getResources().getColor(R.color.color_0c0c0c));
		return viewLayout;
	}
	
	/**
	 * Does nothing when no title view is present, unlike setTitleColor and setTitleText, which
	 * need one.
	 */
	public static void updateTitleText(Toolbar toolbar, String title) {
		TextView titleTv = (TextView) toolbar.findViewById(R.id.toolbar_title);
		if (titleTv != null) {
			titleTv.setText(title);
		}
	}
	
	public static void setTitleColor(Toolbar toolbar, int color) {
		TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
		title.setTextColor(color);
	}
	
	/**
	 * 创建带副标题的 K 歌标题布局
	 */
	public static LinearLayout createKmusicTitleLayout(Toolbar toolbar, CharSequence main, CharSequence sub) {
		// Unlike createTitleSubLayout, this keeps whatever text colours the inflated layout
		// defines.
		LinearLayout titleLayout = (LinearLayout) LayoutInflater.from(
				toolbar.getContext()).inflate(R.layout.actionbar_title_kmusic, null);
		TextView tv1 = (TextView) titleLayout.findViewById(R.id.actionbar_title);
		TextView tv2 = (TextView) titleLayout.findViewById(R.id.actionbar_title_sub);
		tv1.setText(main);
		tv2.setText(sub);
		return titleLayout;
	}
	
	public static View showTitleView(Toolbar toolbar, AppCompatActivity host, String title, int style) {
		ToolbarHelper.setupToolbar(toolbar, host);
		// Removes the previous tagged title before adding the new one, and clears any navigation
		// icon.
		View view = toolbar.findViewWithTag("tag_title_view");
		toolbar.removeView(view);
		view = ToolbarHelper.createTitleView(toolbar, title, style);
		view.setTag("tag_title_view");
		toolbar.addView(view);
		toolbar.setNavigationIcon(null);
		return view;
	}
	
	public static void alignTitleStart(Toolbar toolbar) {
		// Needs a tagged title view whose layout params are Toolbar.LayoutParams. It moves the
		// title to the start edge with a 14.67dp margin and sets text titles to 19sp.
		View view = toolbar.findViewWithTag("tag_title_view");
		Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams) view.getLayoutParams();
		layoutParams.gravity = Gravity.START;
		layoutParams.setMarginStart(DensityUtils.dp2px(14.67f));
		view.setLayoutParams(layoutParams);
		if (view instanceof TextView) {
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		}
	}
	
	public static void showBackTitle(Toolbar toolbar, AppCompatActivity host, 
			String title, OnClickListener listener) {
		// Back arrow with the default title style.
		ToolbarHelper.showBackTitleWithStyle(toolbar, host, title, listener, 0);
	}
	
	/**
	 * 标题文字是白色的，并添加收藏按钮
	 */
	public static TextView showResourceTitle(Toolbar toolbar, AppCompatActivity host,
			int titleRes, Drawable d, OnClickListener listener) {
		// White title with the given navigation icon, plus a collect button at the end; the button
		// is returned so the caller can wire it up.
		ToolbarHelper.setTitleWithNavigation(toolbar, host, ResourceHelper.getInstance().getString(titleRes),
				d, listener, R.style.WhiteTitleStyle);
		return addCollectButton(toolbar, host);
	}
	
	/**
	 * 添加收藏按钮
	 */
	public static TextView addCollectButton(Toolbar toolbar, AppCompatActivity host) {
		// The button is 28dp high, sits at the end edge with a 15dp margin, and has no title tag,
		// so each call adds another button.
		TextView collectTv = (TextView) host.getLayoutInflater().inflate(R.layout.textview_kroom_info_collect, null);
		collectTv.setHeight(DensityUtils.dp2px(28f));
		collectTv.setId(R.id.tv_kroom_info_collect);
		collectTv.setBackgroundResource(R.drawable.selector_kroom_info_collect);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.END;
		params.setMarginEnd(DensityUtils.dp2px(15f));
		toolbar.addView(collectTv, params);
		return collectTv;
	}
	
	public static void setCustomTitleView(Toolbar toolbar, AppCompatActivity host, 
			View child, Drawable drawable, OnClickListener listener) {
		// The given child replaces the tagged title, centred. Icon and listener are set only when
		// drawable is non-null; otherwise an earlier icon stays.
		ToolbarHelper.setupToolbar(toolbar, host);
		Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, 
				Toolbar.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		child.setLayoutParams(layoutParams);
		View view = toolbar.findViewWithTag("tag_title_view");
		toolbar.removeView(view);
		child.setTag("tag_title_view");
		toolbar.addView(child);
		if (drawable != null) {
			toolbar.setNavigationIcon(drawable);
			toolbar.setNavigationOnClickListener(listener);
		}
	}
	
	public static void setBackTitleRes(Toolbar toolbar, AppCompatActivity host,
			int titleRes, Drawable d, OnClickListener listener) {
		// Same as setBackTitle, with the title read from a string resource.
		ToolbarHelper.setTitleWithNavigation(
				toolbar, host, ResourceHelper.getInstance().getString(titleRes), d, listener, 0);
	}
	
	public static void setBackTitle(Toolbar toolbar, AppCompatActivity host,
			String title, Drawable d, OnClickListener listener) {
		ToolbarHelper.setTitleWithNavigation(toolbar, host, title, d, listener, 0);
	}
	
	public static void setTitleWithNavigation(Toolbar toolbar, AppCompatActivity host,
			String title, Drawable d, OnClickListener listener, int style) {
		ToolbarHelper.setupToolbar(toolbar, host);
		View view = toolbar.findViewWithTag("tag_title_view");
		toolbar.removeView(view);
		// After the tagged view is removed, a view that still has the title id but no tag is
		// reused and only gets new text. Otherwise a new tagged title is created.
		TextView titleTv = (TextView) toolbar.findViewById(R.id.toolbar_title);
		if (titleTv == null) {
			titleTv = ToolbarHelper.createTitleView(toolbar, title, style);
			titleTv.setTag("tag_title_view");
			toolbar.addView(titleTv);
		} else {
			titleTv.setText(title);
		}
		// Applied in both branches so a reused view also takes the requested style.
		if (style != 0) {
			titleTv.setTextAppearance(toolbar.getContext(), style);
		} else {
			titleTv.setTextAppearance(toolbar.getContext(), R.style.TitleTextStyle);
		}
		titleTv.setSingleLine(true);
		titleTv.setEllipsize(TruncateAt.END);
		// Both are set even when null, so a null drawable removes any icon shown before.
		toolbar.setNavigationIcon(d);
		toolbar.setNavigationOnClickListener(listener);
	}
	
	public static void setTitleText(Toolbar toolbar, String title) {
		TextView titleTv = (TextView) toolbar.findViewById(R.id.toolbar_title);
		// Requires a view with R.id.toolbar_title to be present in the toolbar.
		titleTv.setText(title);
	}
	
	public static View showStyledTitle(Toolbar toolbar, AppCompatActivity host, String title, int style) {
		ToolbarHelper.setupToolbar(toolbar, host);
		// Same steps as showTitleView, but builds the title with createStyledTitleView.
		View view = toolbar.findViewWithTag("tag_title_view");
		toolbar.removeView(view);
		view = ToolbarHelper.createStyledTitleView(toolbar, title, style);
		view.setTag("tag_title_view");
		toolbar.addView(view);
		toolbar.setNavigationIcon(null);
		return view;
	}
	
	public static void showTitle(Toolbar toolbar, AppCompatActivity host, String title) {
		// Plain title with the default style and no navigation icon.
		ToolbarHelper.showTitleView(toolbar, host, title, 0);
	}
	
	public static void showBackTitleWithStyle(Toolbar toolbar, AppCompatActivity host, 
			String title, OnClickListener listener, int style) {
		// Uses the shared back-arrow selector as the navigation icon.
		Drawable backDrawable = toolbar.getContext().getResources().getDrawable(R.drawable.selector_ab_back_btn);
		ToolbarHelper.setTitleWithNavigation(toolbar, host, title, backDrawable, listener, style);
	}
	
	public static void showBackTitleRes(Toolbar toolbar, AppCompatActivity host,
			int titleRes, OnClickListener listener) {
		ToolbarHelper.showBackTitleWithStyle(
				toolbar, host, ResourceHelper.getInstance().getString(titleRes), listener, 0);
	}
	
	public static void showBackTitleMaxEms(Toolbar toolbar, AppCompatActivity host, 
			String title, OnClickListener listener) {
		// Default-style title limited to 14 ems in width, with the back arrow set from a resource.
		ToolbarHelper.setupToolbar(toolbar, host);
		View view = toolbar.findViewWithTag("tag_title_view");
		toolbar.removeView(view);
		TextView textView = ToolbarHelper.createTitleView(toolbar, title, 0);
		textView.setMaxEms(14);
		textView.setTag("tag_title_view");
		toolbar.addView(textView);
		toolbar.setNavigationIcon(R.drawable.selector_ab_back_btn);
		toolbar.setNavigationOnClickListener(listener);
	}
	public static SpaceTabLayout2 showTabLayout(Toolbar toolbar, AppCompatActivity host, 
			OnClickListener listener, SpaceTabLayout2.OnTabClickListener tabClickListener, String[] titles) {
		// Adds a centred, full-height tab strip in style 7 with bold selected tabs, plus a back
		// arrow. The strip is not tagged, so title calls do not remove it.
		ToolbarHelper.setupToolbar(toolbar, host);
		SpaceTabLayout2 tabControl = new SpaceTabLayout2(host);
		TabDataSource dataSource = new TabDataSource(titles, R.dimen.line_15dp);
		tabControl.setStyle(7);
		tabControl.setTabTextStyle(R.style.TabTextStyle7);
		tabControl.setTabLayoutBackgroundColor(HSingApplication.getResColor(R.color.color_fafafa));
		tabControl.setAdapter(dataSource);
		tabControl.setOnTabClickListener(tabClickListener);
		tabControl.setTabTextSize(15);
		tabControl.setSelectedBold(true);
		LayoutParams tabParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		tabParam.gravity = Gravity.CENTER;
		toolbar.addView(tabControl, tabParam);
		toolbar.setNavigationIcon(R.drawable.selector_ab_back_btn);
		toolbar.setNavigationOnClickListener(listener);
		return tabControl;
	}
	
	public static EditText showSearchBar(Toolbar toolbar, AppCompatActivity host, OnClickListener listener) {
		ToolbarHelper.setupToolbar(toolbar, host);
		// The search layout fills the whole toolbar. Its clear button empties the field, and a
		// text watcher on the field drives that button.
		RelativeLayout layout = (RelativeLayout) host.getLayoutInflater().inflate(R.layout.search_layout, null);
		final EditText et =(EditText)layout.findViewById(R.id.editText);
		et.setHint(ResourceHelper.getInstance().getString(R.string.input_search));
		Button clearBtn = (Button) layout.findViewById(R.id.delete_btn);
		clearBtn.setOnClickListener(new ClearTextClickListener(et));
		et.addTextChangedListener(new ClearButtonTextWatcher(clearBtn));
		toolbar.addView(layout, new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		toolbar.setNavigationIcon(R.drawable.selector_ab_back_btn);
		toolbar.setNavigationOnClickListener(listener);
		return et;
	}
	
	public static void setTranslucentStatusBar(Window window) {
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so on older systems this does nothing.
		if (Build.VERSION.SDK_INT >= 19) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	public static void hideToolbarLine(View toolbarContainer) {
		// The container must hold a view with the id tool_bar_line.
		toolbarContainer.findViewById(R.id.tool_bar_line).setVisibility(View.GONE);
	}

	public static void setNavigationIconRes(Toolbar toolbar, int navigationIconRes) {
		toolbar.setNavigationIcon(navigationIconRes);
	}

	// ---- the names some screens use ----

	public static void initToolbar(Toolbar toolbar, AppCompatActivity host, int titleRes, OnClickListener listener) {
		// Back arrow and a title taken from a string resource, in the default style.
		showBackTitleRes(toolbar, host, titleRes, listener);
	}

	public static void initToolbar(Toolbar toolbar, AppCompatActivity host, String title, OnClickListener listener, int style) {
		// Back arrow and a title with the given style, where 0 means the default style.
		showBackTitleWithStyle(toolbar, host, title, listener, style);
	}

	public static void setStatusBarColor(AppCompatActivity host, int color) {
		// Relies on Window.setStatusBarColor, which exists from API 21.
		host.getWindow().setStatusBarColor(color);
	}

	public static void setTitleView(Toolbar toolbar, AppCompatActivity host, View child, Drawable drawable, OnClickListener listener) {
		// Same as setCustomTitleView.
		setCustomTitleView(toolbar, host, child, drawable, listener);
	}

	public static void setupNavigation(Toolbar toolbar, AppCompatActivity host, View child, Drawable drawable, OnClickListener listener) {
		// Same as setCustomTitleView.
		setCustomTitleView(toolbar, host, child, drawable, listener);
	}

	public static View setStyledTitle(Toolbar toolbar, AppCompatActivity host, String title, int style) {
		// Same as showStyledTitle.
		return showStyledTitle(toolbar, host, title, style);
	}

	/** Puts the current title at the start, as the main tabs show it. */
	public static void refreshTitle(Toolbar toolbar) {
		// The check keeps alignTitleStart from running when no tagged title exists.
		if (toolbar.findViewWithTag("tag_title_view") != null) {
			alignTitleStart(toolbar);
		}
	}

	public static CustomMenuView createMenuView(Toolbar toolbar, Menu menu, CustomMenuView.OnMenuItemClickListener listener) {
		// Same as addMenuView.
		return addMenuView(toolbar, menu, listener);
	}

	public static LinearLayout createTitleLayout(Toolbar toolbar, CharSequence main, CharSequence sub) {
		// Same as createKmusicTitleLayout.
		return createKmusicTitleLayout(toolbar, main, sub);
	}

	public static EditText addSearchInput(Toolbar toolbar, AppCompatActivity host, OnClickListener listener) {
		// Same as showSearchBar.
		return showSearchBar(toolbar, host, listener);
	}

	public static EditText addSearchEditText(Toolbar toolbar, AppCompatActivity host, OnClickListener listener) {
		// Same as showSearchBar.
		return showSearchBar(toolbar, host, listener);
	}
}
