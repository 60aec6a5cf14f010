/*
 * Static helpers for Java callers: dp-to-pixel conversion, string and color lookup through
 * HSingApplication, color parsing with a fallback, number formatting, visibility shortcuts and
 * LiveData reads with a default. Each method stands alone, and none of them keeps state.
 */
package com.quavovo.hsing.ui.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public final class CommonExtKt {
	/**
	 * Returns the uid held by the application instance.
	 */
	public static int getAppSetting() {
		HSingApplication instance = HSingApplication.getContext();
		return instance.getUid();
	}
	
	/**
	 * dp转px
	 */
	public static final float getPxFloat(Number dp) {
		// Uses the system display density rather than an activity's, so with density 2.0 an input
		// of 8 gives 16.0f.
		float density = Resources.getSystem().getDisplayMetrics().density;
		return dp.floatValue()*density;
	}
	
	/**
	 * dp转px
	 */
	public static final int getPx(Number dp) {
		// Rounds to the nearest pixel. At density 2.75, 1.5 dp is 4.125 px and becomes 4, while
		// 0.2 dp is 0.55 px and becomes 1.
		return Math.round(dp.floatValue()*Resources.getSystem().getDisplayMetrics().density);
	}
	
	/** dp to px, rounded (Java callers of the Kotlin extension Number.toPx). */
	public static final int toPx(Number dp) {
		return getPx(dp);
	}

	/** dp to px (Java callers of the Kotlin extension Number.toPxFloat). */
	public static final float toPxFloat(Number dp) {
		return getPxFloat(dp);
	}

	/**
	 * 通过字符串id获取字符串
	 */
	public static final String getStringById(int res) {
		String stringById = HSingApplication.getStringById(res);
		return stringById;
	}
	
	/**
	 * 通过颜色id获取颜色
	 */
	public static final int getColorById(int res) {
		return HSingApplication.getColorById(res);
	}
	
	/**
	 * 获取主题色
	 */
	public static final int getAccentColor() {
		return getColorById(R.color.accent_color);
	}
	
	/**
	 * 解析颜色异常时返回默认颜色
	 */
	public static final int parseColorOr(int defaultValue, String colorStr) {
		// Null, empty or unparsable input keeps defaultValue. For example, "#FF0000" parses, while
		// "red1" makes parseColor throw and yields the default.
		int color = defaultValue;
		if (colorStr != null && colorStr.length() != 0) {
			try {
				color = Color.parseColor(colorStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return color;
	}
	
	/**
	 * 格式化浮点数
	 */
	public static final String formatFloat(float value, int decimals) {
		// Locale.US keeps a dot as the decimal separator whatever the device language, so
		// formatFloat(3.14159f, 2) gives "3.14".
		Locale locale = Locale.US;
		String format = "%." + decimals + "f";
		Object[] args = new Object[]{value};
		return String.format(locale, format, Arrays.copyOf(args, args.length));
	}
	
	/**
	 * 格式化两位数字
	 */
	public static final String formatTwoDigits(long value) {
		// Pads single digits only: 7 gives "07" and 12 gives "12". A negative value such as -3
		// also passes the check and gives "0-3".
		return value < Long.valueOf(10) ? "0" + value : String.valueOf(value);
	}
	
	/**
	 * 将view设置为可见
	 */
	public static final void setVisible(View view) {
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 将view设置为不可见
	 */
	public static final void setInvisible(View view) {
		// INVISIBLE keeps the view's layout space, while setGone releases it.
		view.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 将view设置为消失
	 */
	public static final void setGone(View view) {
		view.setVisibility(View.GONE);
	}
	
	/**
	 * livedata当有值
	 * 取值，无值时默认
	 */
	public static final <T> T getValueNotNull(LiveData<T> liveData, T defaultValue) {
		// Same as getValueOrDefault.
		return getValueOrDefault(liveData, defaultValue);
	}

	public static final <T> T getValueOrDefault(LiveData<T> liveData, T defaultValue) {
		// An unset or null LiveData value returns defaultValue; for example, a never-set
		// LiveData<Integer> with default 0 gives 0.
		return liveData.getValue() != null ? Objects.requireNonNull(liveData.getValue()) : defaultValue;
	}
}
