/*
 * Odometer-style number view. The real text is set but drawn transparent so the view sizes to the
 * number, and each character is painted by a DigitColumn placed after the width of its prefix.
 * Columns that have not reached their target digit roll upward one step per frame. While any
 * column is still rolling, onDraw reposts scrollTask on the main handler every scrollSpeed ms, or
 * 30 ms when that is not positive. setNumber rebuilds the columns and chooses which of them roll
 * and which jump.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.utils.DensityUtils;

import java.util.ArrayList;

public class ScrollNumberTextView extends HSingTextXView {

	/**
	 * One character slot: value is drawn at the top, nextDigit one charHeight below it, and
	 * scrollOffset slides both upward.
	 */
	private class DigitColumn {
		PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
		RectF clipRect = new RectF();

		int currentDigit;
		int targetDigit;

		int nextDigit;

		String prefix;
		String value = "0";
		boolean needsMeasure;

		float scrollOffset;
		float textWidth; // width of prefix
		float nextWidth; // width of value
		float charHeight;

		boolean settled;

		private int stepSize = DensityUtils.dpToPx(1);

		/**
		 * Digit after the given one, wrapping 9 to 0.
		 */
		public void setNextDigit(int digit) {
			nextDigit = digit + 1;
			if (nextDigit == 10) {
				nextDigit = 0;
			}
		}

		/**
		 * Returns true when nothing is left to roll; otherwise it moves up one dp. Each full
		 * charHeight completes one step, so rolling from 7 to 2 passes 8, 9, 0 and 1, always
		 * upward.
		 */
		private boolean advance() {
			if (settled || currentDigit == targetDigit) {
				return true;
			}

			currentDigit = Integer.valueOf(value);
			scrollOffset += stepSize;
			if (scrollOffset >= charHeight) {
				scrollOffset = charHeight;
				scrollOffset = 0;
				currentDigit++;
				if (currentDigit == 10) {
					currentDigit = 0;
				}

				value = String.valueOf(currentDigit);
				setNextDigit(currentDigit);
			}

			return false;
		}

		public boolean drawColumn(Canvas canvas) {
			boolean settled = advance();
			if (needsMeasure || charHeight <= 0) {
				textWidth = paint.measureText(prefix);
				nextWidth = paint.measureText(value);
				// Re-measured after setNumber marks the column, or while no height is known yet.
				charHeight = getHeight() - (paint.descent() - paint.ascent()) / 2 + paint.descent();
				needsMeasure = false;
			}

			clipRect.left = textWidth;
			clipRect.right = clipRect.left + nextWidth;
			clipRect.bottom = getHeight() / 2 + charHeight / 2;
			clipRect.top = clipRect.bottom - charHeight;

			// The layer bounded by clipRect keeps both stacked digits from showing outside the
			// column's box.
			int save = canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG);
			paint.setXfermode(xfermode);
			canvas.drawRect(clipRect, paint);
			paint.setXfermode(null);

			canvas.drawText(value, textWidth, charHeight - scrollOffset, paint);
			canvas.drawText(String.valueOf(nextDigit), textWidth, charHeight - scrollOffset + charHeight, paint);

			canvas.restoreToCount(save);

			return settled;
		}
	}

	private Runnable scrollTask;
	private ArrayList<DigitColumn> columns;
	private ArrayList<String> digits;
	private Paint paint;
	private boolean finished;
	private long scrollSpeed;

	public ScrollNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollNumberTextView(Context context) {
		super(context);
		init2();
	}

	private void init2() {
		this.setIncludeFontPadding(true);
		// Digits use a copy of the paint in the original text colour, taken before the text itself
		// is made transparent.
		paint = new Paint(getPaint());
		int color = getTextColors().getDefaultColor();
		paint.setColor(color);

		setTextColor(Color.TRANSPARENT);

		digits = new ArrayList<String>();
		columns = new ArrayList<ScrollNumberTextView.DigitColumn>();

		scrollTask = new ScrollNumberInvalidator(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws only the transparent real text; the visible digits come from the columns below.
		super.onDraw(canvas);

		int count = 0;
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).drawColumn(canvas)) {
				count++;
			}
		}

		if (count == columns.size()) {
			finished = true;
		} else {
			finished = false;
			ThreadManager.getInstance().getMainHandler().removeCallbacks(scrollTask);
			ThreadManager.getInstance().getMainHandler().postDelayed(scrollTask, scrollSpeed <= 0 ? 30 : scrollSpeed);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init2();
	}

	public void setScrollSpeed(int scrollSpeed) {
		this.scrollSpeed = scrollSpeed;
	}

	public void setNumber(String number, int silence, boolean force) {
		setText(number);

		// A new number arriving mid-roll forces rolling, so columns continue from their current
		// digits instead of jumping.
		if (!digits.isEmpty()) {
			if (!finished) {
				force = true;
			}
		}

		digits.clear();
		for (int i = 0; i < number.length(); i++) {
			digits.add(number.substring(i, i + 1));
		}

		// Columns are added and removed at the front, so existing columns stay aligned with the
		// rightmost digits.
		while (digits.size() > columns.size()) {
			columns.add(0, new DigitColumn());
		}

		while (digits.size() < columns.size()) {
			columns.remove(0);
		}

		StringBuilder builder = new StringBuilder();
		for (int i = 0, e = columns.size(); i < e; i++) {
			DigitColumn col = columns.get(i);
			col.prefix = builder.toString();
			col.needsMeasure = true;

			String val = digits.get(i);
			builder.append(val);
			// The last silence columns take their digit at once; for example, "1234" with silence
			// 2 settles columns 2 and 3 and lets 0 and 1 roll. Characters in rolling columns go
			// through Integer.valueOf, so they must be digits.
			if (i + silence >= e) {
				col.value = val;
				col.settled = true;
			} else {
				col.settled = false;
				// Without force, the column is put straight on its target, so advance reports it
				// done and nothing rolls. With force, it keeps its old value, and a newly added
				// column starts from 0.
				if (!force) {
					col.value = val;
					col.currentDigit = Integer.valueOf(val);
					col.setNextDigit(col.currentDigit);
				}
				col.targetDigit = Integer.valueOf(val);
			}
		}
	}
}
