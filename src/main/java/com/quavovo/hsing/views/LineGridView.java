/*
 * Draws thin grid lines between GridView cells after the children are drawn. It uses a custom
 * color when one is set and a light gray resource otherwise.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;

public class LineGridView extends GridView {

	/**
	 * -1 means no custom color.
	 */
	private int selectorColor = -1;

	public LineGridView(Context context) {
		super(context);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View childView = getChildAt(0);
		if (childView == null)
			return;
		// The column count comes from the first child's width, which assumes equal cell widths.
		int columnWidth = childView.getWidth();
		int columnCount = getWidth() / columnWidth;
		int childCount = getChildCount();

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DensityUtils.dp(0.5f));
		paint.setColor(selectorColor == -1 ? getContext().getResources()
				.getColor(R.color.color_f2f2f2) : selectorColor);
		for (int i = 0; i < childCount; i++) {
			View cellView = getChildAt(i);
			// Example with 7 cells in 3 columns: cells 3 and 6 end a row and get only a bottom
			// line. Cell 7 sits in the partial last row and gets only a right line. The others get
			// both lines.
			if ((i + 1) % columnCount == 0) {
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
						cellView.getRight(), cellView.getBottom(), paint);

			} else if ((i + 1) > (childCount - (childCount % columnCount))) {
				canvas.drawLine(cellView.getRight(), cellView.getTop(),
						cellView.getRight(), cellView.getBottom(), paint);

			} else {
				canvas.drawLine(cellView.getRight(), cellView.getTop(),
						cellView.getRight(), cellView.getBottom(), paint);
				canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
						cellView.getRight(), cellView.getBottom(), paint);
			}
		}
	}

	public void setSelectorColor(int color) {
		selectorColor = color;
	}

}
