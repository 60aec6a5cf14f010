/*
 * Lets the user pick a range of lyric rows by dragging two full-width handles, and reports the
 * chosen rows and their time span over the EventBus. setLyrics must run first, because it builds
 * the handle rectangles, bitmaps and the two events that onDraw and onTouchEvent use. Touch moves
 * only record dragDeltaY and invalidate. onDraw then applies that delta with clamping, calls
 * syncSegments to turn handle centers, which sit on row boundaries, into row indexes, and draws
 * the 60-second limit badge.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.LyricObject;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;

import java.util.ArrayList;

public class SlideView extends View {
	/**
	 * These sizes are computed once from dp in the static block and shared by every SlideView.
	 * rowHeight is non-final, and moveHandles rescales the handles to a new value of it.
	 */
	private static int thumbHeight = 0;
	private static int viewWidth = 0;
	static int rowHeight = 0;
	private static int edgeInset = 0;
	private static int thumbTouchWidth = 0;
	private Bitmap limitRedBitmap;
	private Bitmap limitWhiteBitmap;
	private NinePatch topHandlePatch;
	private NinePatch bottomHandlePatch;
	private RectF topHandleRect;
	private RectF bottomHandleRect;
	/**
	 * Both events are created in setLyrics and reused. topReport (id -45) carries the time range
	 * and row indexes, and bottomReport (id -46) carries whether the limit is exceeded.
	 */
	private EventBus.BusEvent topReport;
	private EventBus.BusEvent bottomReport;
	private float touchDownX;
	private float touchDownY;
	/**
	 * Measured from the previous touch event, not from ACTION_DOWN; onDraw adds it to whichever
	 * handle is being dragged.
	 */
	private float dragDeltaY;
	private long startTime;
	private long endTime;
	private boolean bottomDragging;
	private boolean topDragging;
	/**
	 * Indexes as of the last report; syncSegments compares against them so that a drag posts only
	 * when the row actually changes.
	 */
	private int lastTopIndex;
	private int lastBottomIndex;
	/**
	 * bottomIndex is the first selected row, taken from bottomHandleRect (the start handle, higher
	 * on screen). topIndex is the last selected row, taken from topHandleRect (the end handle,
	 * lower on screen).
	 */
	private int topIndex;
	private int bottomIndex;
	private float labelY;
	/**
	 * Used to clamp the end handle; the constructors set it to 0 and nothing else in this class
	 * assigns it.
	 */
	int viewHeight;
	ArrayList<LyricObject> lyricLines;

	static {
		thumbHeight = DensityUtils.dp2px(23.33F);
		rowHeight = DensityUtils.dp2px(28.67F);
		viewWidth = DensityUtils.getScreenWidth();
		thumbTouchWidth = DensityUtils.dp2px(47.33F);
		edgeInset = DensityUtils.getEdgeInset();
	}

	private boolean limitShown;

	public SlideView(Context context) {
		super(context);
		viewHeight = 0;
		lyricLines = null;
		lastTopIndex = 0;
		lastBottomIndex = 0;
		topIndex = 0;
		bottomIndex = 0;
	}

	public SlideView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		viewHeight = 0;
		lyricLines = null;
		lastTopIndex = 0;
		lastBottomIndex = 0;
		topIndex = 0;
		bottomIndex = 0;
	}

	/**
	 * Adding half a row to the start center rounds to the row below that boundary, and subtracting
	 * half a row from the end center gives the row above its boundary. Example with rowHeight 86
	 * and thumbHeight 70 after setLyrics: the start center 86 gives (86+43)/86 = 1.5, so
	 * bottomIndex is 1; the end center 258 gives (258-43)/86 = 2.5, so topIndex is 2.
	 */
	private void syncSegments(boolean flag) {
		bottomIndex = (int) ((bottomHandleRect.top
				+ (float) (SlideView.thumbHeight / 2) + (float) (SlideView.rowHeight / 2)) / (float) SlideView.rowHeight);
		topIndex = (int) ((topHandleRect.top
				+ (float) (SlideView.thumbHeight / 2) - (float) (SlideView.rowHeight / 2)) / (float) SlideView.rowHeight);
		// If mIsPart is set on the start row, the start moves up one row; if it is set on the row
		// after the end, the end grows by one. The list needs an entry at topIndex + 1.
		if (lyricLines.get(bottomIndex).mIsPart) {
			bottomIndex--;
		}
		if (lyricLines.get(topIndex + 1).mIsPart) {
			topIndex++;
		}
		// Both branches post the same topReport. With flag true it is posted twice: first with the
		// new bottomIndex in extraB, then also with topIndex in extraC.
		if (flag || bottomDragging && bottomIndex != lastBottomIndex) {
			lastBottomIndex = bottomIndex;
			computeTimeRange();
			topReport.payload = Long.valueOf(startTime);
			topReport.extraA = Long.valueOf(endTime);
			topReport.extraB = Integer.valueOf(bottomIndex);
			EventBus.getInstance().post(topReport);
		}
		if (flag || topDragging && topIndex != lastTopIndex) {
			lastTopIndex = topIndex;
			computeTimeRange();
			topReport.payload = Long.valueOf(startTime);
			topReport.extraA = Long.valueOf(endTime);
			topReport.extraC = Integer.valueOf(topIndex);
			EventBus.getInstance().post(topReport);
		}
	}

	/**
	 * Moves each handle's center with its row boundary after the row height changed from
	 * oldRowHeight to rowHeight.
	 */
	void moveHandles(int oldRowHeight) {
		float scale = (float) rowHeight / oldRowHeight;
		// Example: oldRowHeight 80, rowHeight 100, thumbHeight 70, top 205. The center 240 scales
		// to 300, so top becomes 265 and bottom 335.
		topHandleRect.top = (topHandleRect.top + thumbHeight / 2) * scale - thumbHeight / 2;
		topHandleRect.bottom = topHandleRect.top + thumbHeight;
		bottomHandleRect.top = (bottomHandleRect.top + thumbHeight / 2) * scale - thumbHeight / 2;
		bottomHandleRect.bottom = bottomHandleRect.top + thumbHeight;
		labelY = topHandleRect.top + topHandleRect.height() / 2.0F
				+ DensityUtils.dp2px(2.67F);
	}

	private void computeTimeRange() {
		// The span runs from the first selected row's begintime to the last selected row's
		// begintime plus its getTimeLine(); onDraw compares it with 60000.
		startTime = lyricLines.get(bottomIndex).begintime;
		endTime = lyricLines.get(topIndex).begintime
				+ lyricLines.get(topIndex).getTimeLine();
	}

	private void drawPatch(Canvas canvas, RectF rectf, NinePatch ninepatch) {
		ninepatch.draw(canvas, rectf);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (topDragging) {
			// keep the end handle inside the view and at least one row below the start handle
			if (topHandleRect.bottom + dragDeltaY
					- (float) (SlideView.thumbHeight / 2) + (float) SlideView.rowHeight > (float) viewHeight) {
				// Pins the end center at one row above viewHeight.
				topHandleRect.top = viewHeight - SlideView.thumbHeight / 2
						- SlideView.rowHeight;
				topHandleRect.bottom = topHandleRect.top + SlideView.thumbHeight;
			} else if (topHandleRect.top + dragDeltaY > bottomHandleRect.top
					+ (float) SlideView.rowHeight) {
				topHandleRect.top = topHandleRect.top + dragDeltaY;
				topHandleRect.bottom = topHandleRect.top + SlideView.thumbHeight;
			} else {
				// The move would bring the end within one row of the start, so the end snaps to
				// exactly one row below the start.
				topHandleRect.top = bottomHandleRect.top + SlideView.rowHeight;
				topHandleRect.bottom = topHandleRect.top + SlideView.thumbHeight;
			}
			labelY = topHandleRect.top + topHandleRect.height() / 2.0F
					+ DensityUtils.dp2px(2.67F);
		}
		if (bottomDragging) {
			// keep the start handle inside the view and at least one row above the end handle
			if (bottomHandleRect.top + dragDeltaY + (float) (SlideView.thumbHeight / 2)
					- (float) SlideView.rowHeight < 0.0F) {
				// Pins the start center at rowHeight. That makes bottomIndex at least 1 before the
				// mIsPart adjustment.
				bottomHandleRect.top = SlideView.rowHeight - SlideView.thumbHeight
						/ 2;
				bottomHandleRect.bottom = bottomHandleRect.top + SlideView.thumbHeight;
			} else if (bottomHandleRect.top + dragDeltaY < topHandleRect.top
					- (float) SlideView.rowHeight) {
				bottomHandleRect.top = bottomHandleRect.top + dragDeltaY;
				bottomHandleRect.bottom = bottomHandleRect.top + SlideView.thumbHeight;
			} else {
				bottomHandleRect.top = topHandleRect.top - SlideView.rowHeight;
				bottomHandleRect.bottom = bottomHandleRect.top + SlideView.thumbHeight;
			}
		}
		drawPatch(canvas, topHandleRect, topHandlePatch);
		drawPatch(canvas, bottomHandleRect, bottomHandlePatch);
		boolean flag = false;
		// This runs on every draw, so row changes and topReport posts are driven by redraws.
		syncSegments(false);
		int label = DensityUtils.dp2px(11F);
		// In a mirrored layout the badge is right-aligned 11dp from the right edge; the grab
		// column in onTouchEvent flips the same way.
		if (AppUrls.isLayoutMirrored())
			label = (viewWidth - DensityUtils.dp2px(11F))
					- limitRedBitmap.getWidth();
		// A span of exactly 60000 still counts as within the limit.
		if (endTime - startTime > 60000L) {
			flag = true;
			canvas.drawBitmap(limitRedBitmap, label, labelY, null);
		} else {
			canvas.drawBitmap(limitWhiteBitmap, label, labelY, null);
		}
		// Posted only when the state changes, so listeners get transitions rather than one event
		// per frame.
		if (flag != limitShown) {
			bottomReport.payload = Boolean.valueOf(flag);
			limitShown = flag;
			EventBus.getInstance().post(bottomReport);
		}
	}

	public boolean onTouchEvent(MotionEvent motionevent) {
		switch (motionevent.getAction()) {
		default:
			break;

		case MotionEvent.ACTION_DOWN:
			touchDownX = motionevent.getX();
			touchDownY = motionevent.getY();
			// handles can only be grabbed in the column at the view's edge
			int touchX = (float) (SlideView.viewWidth - SlideView.thumbTouchWidth) < touchDownX
					&& (float) SlideView.viewWidth > touchDownX ? 1
					: 0;
			if (AppUrls.isLayoutMirrored()) {
				touchX = (float) SlideView.thumbTouchWidth > touchDownX
						&& 0.0F < touchDownX ? 1 : 0;
			}
			// The end handle is tested first, so where both handle bands cover the touch, the end
			// handle wins.
			if (touchX != 0 && topHandleRect.top < touchDownY
					&& topHandleRect.top + (float) SlideView.thumbHeight > touchDownY) {
				topDragging = true;
			} else if (touchX != 0 && bottomHandleRect.top < touchDownY
					&& bottomHandleRect.top + (float) SlideView.thumbHeight > touchDownY) {
				bottomDragging = true;
			}
			// Returning false for ACTION_DOWN means this view gets no further events of the
			// gesture, so touches outside a handle go to the parent views.
			if (!topDragging && !bottomDragging) {
				return false;
			}
			// Keeps the grandparent from intercepting the drag until ACTION_UP or ACTION_CANCEL
			// clears the request.
			getParent().getParent().requestDisallowInterceptTouchEvent(true);
			return true;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			getParent().getParent().requestDisallowInterceptTouchEvent(false);
			touchDownX = 0.0F;
			touchDownY = 0.0F;
			topDragging = false;
			bottomDragging = false;
			break;

		case MotionEvent.ACTION_MOVE:
			float moveX = motionevent.getX();
			float moveY = motionevent.getY();
			// The reference point moves with each event. Example: down at 100, a move to 108 gives
			// 8, and a following move to 110 gives 2.
			dragDeltaY = moveY - touchDownY;
			touchDownX = moveX;
			touchDownY = moveY;
			invalidate();
			return true;
		}
		return true;
	}

	public void setLyrics(ArrayList<LyricObject> lyrics) {
		lyricLines = lyrics;
		// extraC starts at 2 and is read below as the row whose lower boundary holds the end
		// handle. The 0 in extraB is overwritten by syncSegments(true).
		topReport = new EventBus.BusEvent(-45);
		topReport.extraB = Integer.valueOf(0);
		topReport.extraC = Integer.valueOf(2);
		bottomReport = new EventBus.BusEvent(-46);
		Resources resources = HSingApplication.getInstance().getResources();
		this.limitRedBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.limit_60s_red);
		this.limitWhiteBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.limit_60s_white);
		Bitmap topHandleBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.drag_end);
		this.topHandlePatch = new NinePatch(topHandleBitmap,
				topHandleBitmap.getNinePatchChunk(), null);
		Bitmap bottomHandleBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.drag_rise);
		this.bottomHandlePatch = new NinePatch(bottomHandleBitmap,
				bottomHandleBitmap.getNinePatchChunk(), null);
		int topRow = ((Integer) this.topReport.extraC).intValue();
		this.topHandleRect = new RectF();
		// The end center sits at 3 * rowHeight and the start center at rowHeight, so the initial
		// selection is rows 1 to 2 unless mIsPart shifts it.
		this.topHandleRect.top = ((topRow + 1) * rowHeight - thumbHeight / 2);
		this.topHandleRect.bottom = (this.topHandleRect.top + thumbHeight);
		this.topHandleRect.left = 0.0F;
		this.topHandleRect.right = viewWidth;
		this.bottomHandleRect = new RectF();
		this.bottomHandleRect.top = (rowHeight - thumbHeight / 2);
		this.bottomHandleRect.bottom = (this.bottomHandleRect.top + thumbHeight);
		this.bottomHandleRect.left = 0.0F;
		this.bottomHandleRect.right = viewWidth;
		this.labelY = (this.topHandleRect.top + this.topHandleRect.height() / 2.0F
				+ DensityUtils.dp2px(2.67F));
		// Posts the initial range unconditionally. syncSegments reads index 3 here, so the lyric
		// list needs at least four lines.
		syncSegments(true);
		getViewTreeObserver().addOnGlobalLayoutListener(
				new SlideViewLayoutListener(this));
		invalidate();
	}
}
