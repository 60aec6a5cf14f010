package com.quavovo.hsing.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class ColorUtils {

	/**
	 * 计算某一完整片段上任一点（百分比为 position ）的颜色值
	 * 
	 * @param position	相对完整片段的百分比，范围 0～max
	 * @param max		完整片段的相对长度
	 * @param color0	原始颜色值
	 * @param color1	最终颜色值
	 * @return			百分比为  position 点的颜色值
	 */
	public static int blendColor(float position, float max, int color0, int color1) {
		// Clamping position into 0..max keeps each channel between the two colours. With position
		// 0.5, max 1 and red going from 200 to 100, red is 150.
		if (position > max) {
			position = max;
		}
		if (position < 0) {
			position = 0;
		}
		int a0 = Color.alpha(color0);
		int r0 = Color.red(color0);
		int g0 = Color.green(color0);
		int b0 = Color.blue(color0);
		int a = (int) (a0 - (a0 - Color.alpha(color1)) * position / max);
		int r = (int) (r0 - (r0 - Color.red(color1)) * position / max);
		int g = (int) (g0 - (g0 - Color.green(color1)) * position / max);
		int b = (int) (b0 - (b0 - Color.blue(color1)) * position / max);
		return Color.argb(a, r, g, b);
	}

	/**
	 * 高亮字体显示
	 * 
	 * @param begin
	 *            首字符位置(含)
	 * @param end
	 *            尾字符位置(不含)
	 * @param msg
	 *            字符串
	 * @return 部分内容需要高亮显示的字符串
	 */
	public static SpannableStringBuilder highlightText(int begin, int end, String msg, int color) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
		// The span indices refer to msg with its marker included. The marker is removed at the
		// position where it is actually found.
		ssb.setSpan(new ForegroundColorSpan(color), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// drop the three-character "#c#" marker where it occurs
		int markerIndex = msg.indexOf("#c#");
		if (markerIndex >= 0) {
			ssb = ssb.replace(markerIndex, markerIndex + 3, "");
		}
		return ssb;
	}
}
