/*
 * Draws a row of five star bitmaps and lets the user pick an integer rating by touching or
 * dragging. The constructor decodes the empty and filled images from styled attributes, sizes the
 * view from the empty star and precomputes one rectangle per star, which onMeasure and onDraw then
 * reuse. Touch events pass their x coordinate to setProgress, which turns it into a star count and
 * redraws. The listener hears of the result on release or cancel. In right-to-left layouts both
 * the rectangles and the touch position are mirrored.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valtemex.hsing.R;

import com.quavovo.hsing.utils.AppUrls;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 平分等级评分
 *
 */
public final class HSingRatingBar extends View {

	// 总共多少颗星
	private int numStars = 5;
	// 未选中的星星图片
	private Bitmap emptyStar;
	// 选中的星星图片
	private Bitmap filledStar;

	// 当前需要显示的评分等级
	private int rating;
	// 设置星星宽度
	private int starWidth;
	// 设置星星高度
	private int starHeight;
	// 设置View的总宽度
	private int totalWidth;

	// 设置星星的矩形尺寸
	private final ArrayList<Rect> starRects = new ArrayList<>();
	// 评分改变的回调借口
	private OnRatingBarChangeListener ratingBarChangeListener;
	// 自定义控件属性，是否是可以设置滑动事件
	private boolean isIndicator;

	public HSingRatingBar(Context context) {
		this(context, null);
	}

	public HSingRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HSingRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 获取位图Bitmap
		if (context == null) {
			return;
		}
		// 获取到自定义的属性值等等
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.HSingRatingBar);
		if (array == null) {
			return;
		}
		// 获取到位图图片
		emptyStar = BitmapFactory.decodeResource(getResources(),
				array.getResourceId(0, R.drawable.activity_score_ash));
		// Styled attribute index 1 supplies the filled star and index 0 the empty one. Each falls
		// back to a bundled drawable.
		filledStar = BitmapFactory.decodeResource(getResources(),
				array.getResourceId(1, R.drawable.activity_score_yellow));
		array.recycle();
		// 根据星星图片计算宽高和每颗星的位置
		this.starWidth = emptyStar.getWidth();
		this.starHeight = emptyStar.getHeight();
		// With stars 40 px wide, totalWidth is 200 and the rectangles span 0–40, 40–80 and so on
		// up to 160–200.
		this.totalWidth = numStars * starWidth;

		for (int i = 0; i < numStars; i++) {
			starRects.add(new Rect(i * starWidth, 0, starWidth * (i + 1),
					starHeight));
		}
		// 从右到左布局时翻转星星的位置
		if (AppUrls.isRtl()) {
			// After reversing, index 0, the first star to fill, sits at the right edge.
			Collections.reverse(starRects);
		}
	}

	// 设置评分等级
	private void setProgress(float rating) {
		if (AppUrls.isRtl()) {
			// Mirrors x so it is measured from the right edge; with totalWidth 200, x = 170
			// becomes 30.
			rating = totalWidth - rating;
		}
		// Touching anywhere inside a star counts that whole star. With starWidth 40, x = 30 gives
		// 1 and x = 85 gives 3. At or past the right edge gives every star; at or left of 0 gives
		// none.
		if (rating <= 0) {
			this.rating = 0;
		} else {
			if (rating >= totalWidth) {
				this.rating = numStars;
			} else {
				// 获取总评分
				this.rating = ((int) (rating / starWidth)) + 1;
			}
		}
		// 更新View
		invalidate();
	}

	// 获取是否可以滑动
	public boolean isIndicator() {
		return isIndicator;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// totalWidth stays 0 when construction returned early, leaving no rectangles or bitmaps to
		// draw.
		if (totalWidth == 0) {
			return;
		}
		for (int i = 0; i < numStars; i++) {
			if (i < rating) {
				canvas.drawBitmap(filledStar, null, starRects.get(i), null);
			} else {
				canvas.drawBitmap(emptyStar, null, starRects.get(i), null);
			}
		}
	}

	// 测量宽度信息
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 判断位图是否为空
		if (emptyStar == null) {
			return;
		}
		// The size is fixed to the star row whatever the parent allows.
		setMeasuredDimension(totalWidth, starHeight);
	}

	// 根据触摸位置更新评分，抬起或取消时回调
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false in indicator mode lets the touch go to other views.
		if (isIndicator()) {
			return false;
		}
		int action = event.getAction();
		switch (action) {
		// A cancel applies the last x and reports the rating just like a release.
		case MotionEvent.ACTION_CANCEL:
			setProgress(event.getX());

			if (ratingBarChangeListener != null) {
				ratingBarChangeListener.onRatingChanged(rating);
			}
			break;
		// Down and move only update the display, without notifying the listener.
		case MotionEvent.ACTION_MOVE:
			setProgress(event.getX());
			break;
		case MotionEvent.ACTION_UP:
			setProgress(event.getX());

			if (ratingBarChangeListener != null) {
				ratingBarChangeListener.onRatingChanged(rating);
			}
			break;
		case MotionEvent.ACTION_DOWN:
			setProgress(event.getX());
			break;
		}

		return true;
	}

	// 设置评分等级是否可以被滑动
	public void setIsIndicator(boolean isIndicator) {
		this.isIndicator = isIndicator;
	}

	// 添加 评分等级改变回调接口
	public void setOnRatingBarChangeListener(
			OnRatingBarChangeListener listener) {
		this.ratingBarChangeListener = listener;
	}

	// 监听评分等级回调事件
	public interface OnRatingBarChangeListener {
		public void onRatingChanged(float rating);
	}

	// 设置当前星星等级
	public void setRating(int rating) {
		// Unlike touch input this value is not clamped. onDraw fills the stars whose index is
		// below it, so values above five fill all and values at or below zero fill none.
		this.rating = rating;
		invalidate();
	}

}
