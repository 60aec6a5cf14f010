/*
 * Slideshow on a TextureView that plays images found in the image loader's disk cache, passing
 * from one image to the next with one of 14 ten-step transitions. Frames are composed off screen
 * in a 480x480 temp bitmap, several effects drawing from a 560x640 panel bitmap that holds a frame
 * drawable with the current image on it, and renderFrame copies each result to the surface. The
 * drawing code relies on the bitmaps and canvases that onSurfaceTextureAvailable allocates.
 * setImagePaths or startSurfaceView decode the first image and start a PanelRenderLoop thread, and
 * drawNextFrame advances step, effect and image index.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.LogUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PanelSurfaceView extends TextureView implements TextureView.SurfaceTextureListener {

	/**
	 * Frame index inside the current transition; drawNextFrame resets it to 1 after 10, and step
	 * 10 is the frame renderFrame holds for 3500 ms.
	 */
	private int mStep = 1;  //1-10
    /**
     * Counts finished transitions; mCycle % 14 selects the effect, and startSurfaceView resets it
     * so playback opens with drawSquareFill.
     */
    private int mCycle = 0;
    /**
     * Set by startSurfaceView, cleared by stopSurfaceView and read through isRunning.
     */
    boolean mRunning = false;
    /**
     * False from onSurfaceTextureAvailable until onSurfaceTextureDestroyed, true before the first
     * texture arrives.
     */
    boolean mDestroyed = true;
    /**
     * mCurrBitmap is the incoming 480x480 image and mPreBitmap the one it replaces;
     * decodeCurrentImage shifts one into the other and can leave both on the same bitmap.
     */
    private Bitmap mCurrBitmap;
    private Bitmap mPreBitmap;
    private Surface mSurface;
    private Paint mPaint = new Paint();
    private Paint mPaintClear = new Paint();

	private int mPixelStep = 0;
	/**
	 * Position in mPhotoList of the image being decoded; wraps to 0 once it reaches mCount.
	 */
	int mIndex = 0;

    private Rect mDrawRect = new Rect();
    private RectF mRectF = new RectF();
    /**
     * Source rect for renderFrame; while null, the whole temp bitmap is scaled into mDrawRect.
     */
    Rect mPreRect = null;

	/**
	 * mSurfaceCanvas is the locked surface canvas during one renderFrame; mPanelCanvas draws into
	 * mSurfaceBitmap and mTempCanvas into mTempBitmap.
	 */
	private Canvas mSurfaceCanvas = null;
	private Canvas mPanelCanvas = null;
	private Canvas mTempCanvas = null;

    private ImageLoader mImageLoader = null;
	private Thread mThread = null;
    private ArrayList<String> mPhotoList = null;

    private int mCount = 0;
	private Bitmap mBackgroundBitmap = null;
	//绘制动画缓存。
	private Bitmap mForwardBitmap = null;
	/**
	 * Final-frame snapshots of the chained effects: drawTwist stores mBacktackBitmap, drawSpinOut
	 * mPrevBitmap and drawFlip mNextBitmap, and each is the starting backdrop of the effect that
	 * follows it.
	 */
	private Bitmap mBacktackBitmap = null;
	private Bitmap mPrevBitmap = null;
	private Bitmap mNextBitmap = null;
	private Bitmap mTempBitmap = null;

	/**
	 * Panel bitmap, 560x640 once allocated: the frame drawable with the current image drawn on it
	 * at (42, 42); the spin, twist and flip effects draw it scaled into the temp bitmap.
	 */
	private Bitmap mSurfaceBitmap = null;
	/**
	 * Panel position drawSpinIn reaches at step 10; drawRotateScale starts from there and moves
	 * back toward the origin.
	 */
	private int mRotaX = 0;
    private int mRotaY = 0;
    /**
     * Size of the on-screen draw rect; the attribute constructor sets both to the screen width, so
     * the output area is square.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Per-step tables indexed 0 to 10, filled by initScaleTables.
     */
    private int[] mOffsets = new int[11];
    private float[] mScaleX = new float[11];
    private float[] mScaleY = new float[11];

	//只有一张图片的时候，不播放切换动画。
	private boolean mSingleImage = false; 
 
    /**
     * Unlike the AttributeSet constructor, registers no texture listener, leaves the image loader
     * null and does not configure the paints.
     */
    public PanelSurfaceView(Context context) {
        super(context);
    }

    public PanelSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWidth = DensityUtils.getScreenWidth();
        mHeight = DensityUtils.getScreenWidth();
		setSurfaceTextureListener(this);
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
 		//mPaintClear是用来擦除位图到alpha为0的。
		mPaintClear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

	    mImageLoader = ImageLoader.getInstance();
    }

	/*把临时位图绘制到surface上，每组动画的最后一帧停留一段时间*/
	private void renderFrame(boolean usePaint) {
		// A hidden view draws nothing and also skips the hold at step 10.
		if (getVisibility() != View.VISIBLE) {
			return;
		}
		if (mSurface != null) {
			synchronized (this) {
				// lockCanvas can return null, in which case the frame is dropped without a post.
				mSurfaceCanvas = mSurface.lockCanvas(mDrawRect);
				if (mSurfaceCanvas != null) {
					if (usePaint) {
						// mPaint has anti-aliasing and bitmap filtering on; the effects that draw
						// a rotated or scaled panel pass true here.
						mSurfaceCanvas.drawBitmap(mTempBitmap, mPreRect, mDrawRect, mPaint);
					} else {
						mSurfaceCanvas.drawBitmap(mTempBitmap, mPreRect, mDrawRect, null);
					}
					mSurface.unlockCanvasAndPost(mSurfaceCanvas);
				}
			}
			// Holds the last frame of every transition for 3.5 s on the calling thread before the
			// next step can be drawn.
			if (10 == mStep) {
				sleepQuietly(3500);
			}
		}
	}

	/*把缓存位图画到临时画布上*/
    private void drawBackupToTmp(Bitmap backup) {
    	// A null backup, such as a snapshot not yet taken, leaves the temp bitmap as the previous
    	// frame drew it.
    	if (backup != null && mTempCanvas != null) {
    		mTempCanvas.drawBitmap(backup, 0, 0, null);
    	}
    }
    
   /**========绘制分割推开效果==========*/
    private void drawSplitPush() {
 		// The current image rises from the bottom while the previous one is pushed up; with a
 		// 480-high image at step 4, topOffset is 192 and bottomOffset 288, so current rows 0-192
 		// land at 288-480 and previous rows 192-480 at 0-288.
 		final Bitmap src = mCurrBitmap;
 		final int w = src.getWidth();
 		final int topOffset = mOffsets[mStep];
 		final int bottomOffset = mOffsets[10 - mStep];
 		Rect top = makeRect(0, 0, topOffset, w);
 		Rect bottom = makeRect(bottomOffset, 0, src.getHeight(), w);
 		if (mTempCanvas == null) {
 			return;
 		}
 		mTempCanvas.drawBitmap(src, top, bottom, null);

 		final Bitmap preBitmap = mPreBitmap;
 		top = makeRect(topOffset, 0, src.getHeight(), mCurrBitmap.getWidth());
 		bottom = makeRect(0, 0, bottomOffset, preBitmap.getWidth());
 		if (mTempCanvas == null) {
 			return;
 		}
 		mTempCanvas.drawBitmap(preBitmap, top, bottom, null);
 		renderFrame(false);
    }

    /**==========自旋翻入==========*/
	private void drawSpinIn() {
	    // Starts from the snapshot drawSpinOut stored, puts the current image on the panel, then
	    // draws the panel at 0.3 scale turned -40 degrees; on a 480 image each step moves it 12
	    // px, x from -80 to 28 and y from 440 to 332.
	    drawBackupToTmp(mPrevBitmap);
	    Bitmap dst = mCurrBitmap;
 		mPanelCanvas.drawBitmap(dst, 42, 42, null);
        final int addOffsetX = ((dst.getWidth() >> 2) / 10);
        final int addOffsetY = ((dst.getHeight() >> 2) / 10);
        final int initialOffsetX = -(dst.getWidth() >> 2);
 	    final int currOffsetX = initialOffsetX + addOffsetX * mStep + 28;
        final int currOffsetY = 480 - 28 - addOffsetY * mStep;
   	    if (mTempCanvas == null) {
   	    	return;
   	    }
	   	mTempCanvas.save();
	   	mTempCanvas.translate(currOffsetX, currOffsetY);
	   	mTempCanvas.scale(0.3f, 0.3f);
	    mTempCanvas.rotate(-40f);
		mTempCanvas.drawBitmap(mSurfaceBitmap, 0, 0, mPaint);
 	    mTempCanvas.restore();

	    // The step-10 position is kept for drawRotateScale, which starts its movement there.
	    if (10 == mStep) {
	    	mRotaX = currOffsetX;
	    	mRotaY = currOffsetY;
   		}
   	    renderFrame(true);
 	}

   /**==============自旋翻出==========*/
	private void drawSpinOut() {
        // Starts from drawFlip's snapshot and draws the panel turned 40 degrees at 0.3 scale, x
        // moving left 12 px per step on a 480 image, from 440 to 332.
        drawBackupToTmp(mNextBitmap);
        Bitmap dst = mCurrBitmap;
        mPanelCanvas.drawBitmap(dst, 42, 42, null);
        final int addOffsetX = ((dst.getWidth() >> 2) / 10);
        final int addOffsetY = ((dst.getHeight() >> 2) / 10);
 	    final int currOffsetX = 480 - 28 - addOffsetX * mStep;
        final int currOffsetY = 480 - addOffsetY * mStep;
   	    if (mTempCanvas == null) {
   	    	return;
   	    }
	   	mTempCanvas.save();
	   	mTempCanvas.translate(currOffsetX, currOffsetY + dst.getWidth() >> 2);
	   	mTempCanvas.scale(0.3f, 0.3f);
	    mTempCanvas.rotate(40f); 
		mTempCanvas.drawBitmap(mSurfaceBitmap, 0, 0, mPaint);
 	    mTempCanvas.restore();
 	    
	    // The finished frame becomes mPrevBitmap, the backdrop for drawSpinIn and drawRotateScale;
	    // running out of memory here hides the view and stops playback.
	    if (10 == mStep) {
	    	try {
	    		mPrevBitmap = Bitmap.createBitmap(mTempBitmap);
	    	} catch (OutOfMemoryError e) {
	    		e.printStackTrace();
	    		showErrorAndStop();
	    	}
   		}
  	    renderFrame(true);
   	}
 	
 	/**
 	 * At 48 px per step, mOffsets runs 0, 48 … 480 to match the 480 px images, mScaleX grows 0.3
 	 * to 1.0 and mScaleY shrinks 1.0 to 0.3; step 5 gives 240, 0.65 and 0.65.
 	 */
 	private void initScaleTables() {
        mPixelStep = 48;
 		for (int i = 0; i <= 10; i++) {
 			mOffsets[i] = mPixelStep * i;
 			mScaleX[i] = 0.3f + 0.07f * i;
 			mScaleY[i] = 1 - 0.07f * i;
 		}
 	}
 	
  /**========中心放大效果==========*/
	private void drawCenterZoom() {
 		// Crops a square offset wide around the image centre and stretches it over the whole
 		// image, widening to the full picture by step 10; step 1 on a 480 image takes 216-264 on
 		// both axes, about tenfold.
 		final Bitmap src = mCurrBitmap;
 		Rect srcRect = new Rect();
 		srcRect.left = (src.getWidth() - mOffsets[mStep]) >> 1;
 		srcRect.top = (src.getHeight() -  mOffsets[mStep]) >> 1;
 		srcRect.right = (src.getWidth() +  mOffsets[mStep]) >>  1;
 		srcRect.bottom = (src.getHeight() +  mOffsets[mStep]) >>  1;
 
  		Rect dstRect = new Rect();
  		dstRect.top = 0;
  		dstRect.left = 0;
  		dstRect.right = src.getWidth();
  		dstRect.bottom = src.getHeight();
  		if (mTempCanvas == null) {
  			return;
  		}
  		mTempCanvas.drawBitmap(src, srcRect, dstRect, null);
  		renderFrame(false);
    }

   /**========分割拉开效果==========*/
	private void drawSplitPull() {
 		// makeRect takes top, left, bottom, right, so these are column strips: the current image's
 		// right offset columns fill the left edge while the previous image's left part is shifted
 		// right by offset.
 		final Bitmap src = mCurrBitmap;
 		int offset = mOffsets[mStep];
 		Rect top = makeRect(0, 0, mCurrBitmap.getHeight(), offset);
 		Rect bottom = makeRect(0, mCurrBitmap.getWidth() - offset, mCurrBitmap.getHeight(), mCurrBitmap.getWidth());
 		if (mTempCanvas == null) {
 			return;
 		}
 		mTempCanvas.drawBitmap(src, bottom, top, null);
 		final Bitmap preBitmap = mPreBitmap;
 		top = makeRect(0, 0, mCurrBitmap.getHeight(), mCurrBitmap.getWidth() - offset);
 		bottom = makeRect(0, offset, mCurrBitmap.getHeight(), mCurrBitmap.getWidth());
 		if (mTempCanvas == null) {
 			return;
 		}
 		mTempCanvas.drawBitmap(preBitmap, top, bottom, null);
 		renderFrame(false);
    }
 	
   /**========垂直渐消效果==========*/
	private void drawVerticalFade() {
  		// The left half is squeezed into a band that ends at the centre and widens half an offset
  		// per step while the right half is redrawn in place; at step 2 on 480 px, 240 columns fit
  		// into columns 192-240.
  		final Bitmap src = mCurrBitmap;
  		final Rect top = makeRect(0, 0, mCurrBitmap.getHeight(), mCurrBitmap.getWidth() >> 1);
  		final Rect bottom = makeRect(0, mCurrBitmap.getWidth() >> 1, mCurrBitmap.getHeight(), mCurrBitmap.getWidth());
  		final Rect middle = makeRect(0, (mCurrBitmap.getWidth() - mOffsets[mStep]) >> 1, mCurrBitmap.getHeight(), mCurrBitmap.getWidth() >> 1);
  		if (mTempCanvas == null) {
  			return;
  	    }
  		mTempCanvas.drawBitmap(src, top, middle, null);
  		mTempCanvas.drawBitmap(src, bottom, bottom, null);
  		renderFrame(false);
    }

   /**========分割滑动效果==========*/
	private void drawSplitSlide() {
 		// The current image enters from the right and the previous one slides left; bottomOffset
 		// is mOffsets[10 - mStep], so on 480 px the two spans always add up to 480.
 		final Bitmap src = mCurrBitmap;
 		int offset = mOffsets[mStep];
 		int bottomOffset = mOffsets[10 - mStep];
 		Rect top = makeRect(0, 0, mCurrBitmap.getHeight(), offset);
 		Rect bottom = makeRect(0, bottomOffset, mCurrBitmap.getHeight(), mCurrBitmap.getWidth());
 		if (mTempCanvas == null) {
 			return;
 		}
 		mTempCanvas.drawBitmap(src, top, bottom, null);
 
 		final Bitmap preBitmap = mPreBitmap;
 		top = makeRect(0, offset, mCurrBitmap.getHeight(), mCurrBitmap.getWidth());
 		bottom = makeRect(0, 0, mCurrBitmap.getHeight(), bottomOffset);
 		if (mTempCanvas == null) {
 			return;
 		}
 		mTempCanvas.drawBitmap(preBitmap, top, bottom, null);
 		renderFrame(false);
    }
 	
   /**========中部分割效果==========*/
	private void drawSplitCenter() {
 		// The left half stays in place while the right half is compressed into a band starting at
 		// the centre, reaching the right edge at step 10 where (480 + 480) / 2 is 480.
 		final Bitmap src = mCurrBitmap;
 		Rect src_top = makeRect(0, 0, src.getHeight(), src.getWidth() >> 1);
 		Rect src_bottom = makeRect(0, src.getWidth() >> 1, src.getHeight(), src.getWidth());
 		Rect dest_bottom = makeRect(0, src.getWidth() >> 1, src.getHeight(), (src.getWidth() + mOffsets[mStep]) >> 1);
 		if (mTempCanvas == null) {
 			return;
 		}
 		mTempCanvas.drawBitmap(src, src_top, src_top, null);
 		mTempCanvas.drawBitmap(src, src_bottom, dest_bottom, null);
 		renderFrame(false);
    }

    /**==========旋转放大效果==========*/
	private void drawRotateScale() {
        // Starts from drawSpinOut's snapshot and unwinds the panel: rotation goes from -36 to 0
        // degrees, scale from 0.37 upward, and the offset leaves mRotaX/mRotaY in tenths; with the
        // 28 and 332 that drawSpinIn saves for a 480 image, step 5 sits at (18, 167).
        drawBackupToTmp(mPrevBitmap);
 		Bitmap dst = mPreBitmap;
 		// Before the last step the previous image is drawn on the panel; at step 10 the previous
 		// image alone is drawn unscaled at the origin instead of the panel.
 		if (mStep != 10) {
 			mPanelCanvas.drawBitmap(dst, 42, 42, null);
	  	}
        final float sx = mScaleX[mStep];
        final float sy = mScaleX[mStep];
        final float rotate = -40f + 4 * mStep;
        int tempRotaX = (mRotaX / 10);
        int tempRotaY = (mRotaY / 10);
        int offsetX = mStep==10 ? 0 : mRotaX - mStep * tempRotaX;
        int offsetY = mStep==10 ? 0 : mRotaY - mStep * tempRotaY;
  		if (mTempCanvas == null) {
  			return;
  		}
  		if (mStep != 10) {
		    mTempCanvas.save();
		    mTempCanvas.translate(offsetX, offsetY);
  		    mTempCanvas.rotate(rotate);
		    mTempCanvas.scale(sx, sy);
		    mTempCanvas.drawBitmap(mSurfaceBitmap, 0, 0, mPaint);
            mTempCanvas.restore();
  		} else {
  			mTempCanvas.drawBitmap(dst, 0, 0, null);
  		}
 		renderFrame(true);
    }
 	 
    /**==========背景旋转效果==========*/
	private void drawBackgroundSpin() {
  	    // The bk drawable is decoded once and kept until recycleBitmaps; it is the backdrop under
  	    // the panel.
  	    if (mBackgroundBitmap == null) {
  	    	mBackgroundBitmap = BitmapUtils.decodeResource(getResources(), R.drawable.bk, null);
  	    }
  	    drawBackupToTmp(mBackgroundBitmap);
  	    Bitmap src = mCurrBitmap;
 		mPanelCanvas.drawBitmap(src, 42, 42, null);
        // Scale drops from 0.93 to 0.3 and rotation from -4 to -40 degrees, so the panel shrinks
        // and turns as the steps advance.
        final float sx = mScaleY[mStep];
        final float sy = mScaleY[mStep];
        final float rotate = -4 * mStep;
   	    if (mTempCanvas == null) {
   	    	return;
   	    }
	   	mTempCanvas.save();
	   	// Shift binds looser than minus, so the y offset is (height - 8) >> 2, which is 118 for a
	   	// 480 image.
	   	mTempCanvas.translate(28, src.getHeight() - 8 >> 2);
	    mTempCanvas.rotate(rotate);
       	mTempCanvas.scale(sx, sy);
		mTempCanvas.drawBitmap(mSurfaceBitmap, 0, 0, mPaint);
 	    mTempCanvas.restore();
 	    
   	    // The final frame is stored as mForwardBitmap, the backdrop drawTwist starts from.
   	    if (10 == mStep) {
	    	try {
	    		mForwardBitmap = Bitmap.createBitmap(mTempBitmap); 
	    	} catch (OutOfMemoryError e) {
	    		e.printStackTrace();
	    		showErrorAndStop();
	    	}
    	}
	    
  	    renderFrame(true);
   	}

   /**========中部切片效果==========*/
	private void drawCenterSlice() {
  		// The current image enters from the top while the previous one moves down; step 3 on 480
  		// px puts current rows 336-480 at 0-144 and previous rows 0-336 at 144-480.
  		final Bitmap src = mCurrBitmap;
  		final int w = src.getWidth();
  		final int offset = mOffsets[mStep];
		Rect top = makeRect(src.getHeight() - offset, 0, src.getHeight(), w);
		Rect bottom = makeRect(0, 0, offset, w); 
		if (mTempCanvas == null) {
			return;
		}
		mTempCanvas.drawBitmap(src, top, bottom, null);

		final Bitmap preBitmap = mPreBitmap;
		top = makeRect(0, 0, src.getHeight() - offset, w);
		bottom = makeRect(offset, 0, src.getHeight(), w);
		if (mTempCanvas == null) {
			return;
		}
		mTempCanvas.drawBitmap(preBitmap, top, bottom, null);
 		renderFrame(false);
    }

   /**===========方形渐现效果==========*/
	private void drawSquareFill() {
   		// Reveals the current image as a top-left square that grows 48 px per step; outside it the
   		// temp bitmap still holds whatever the last frame drew.
   		final Bitmap src = mCurrBitmap;
  		final int offsets = mOffsets[mStep];
  		Rect dstRect = makeRect(0, 0, mOffsets[mStep], offsets);
   		if (mTempCanvas == null) {
   			return;
   		}
   		mTempCanvas.drawBitmap(src, dstRect, dstRect, null);
   		renderFrame(false);
    }

   /**===========翻转效果==========*/
	private void drawFlip() {
	    // Starts from drawTwist's snapshot and slides the unrotated 0.3-scale panel diagonally in
	    // steps of a twentieth of its size (28 and 32 for 560x640), from (-112, -128) at step 1
	    // through (0, 0) at step 5 to (168, 160) at step 10.
	    drawBackupToTmp(mBacktackBitmap);
	    Bitmap dst = mCurrBitmap;
 		mPanelCanvas.drawBitmap(dst, 42, 42, null);
        final int addOffsetX = ((mSurfaceBitmap.getWidth() >> 1) / 10);
        final int addOffsetY = ((mSurfaceBitmap.getHeight() >> 1) / 10);
        int currOffsetX = 0;
        int currOffsetY = 0;
 	    if (mStep <= 5) {
 	    	currOffsetX = -addOffsetX * (5 - mStep);
 	    	currOffsetY = -addOffsetY * (5 - mStep);
 	    } else {
 	    	currOffsetX = addOffsetX * (mStep - 5 + 1);
 	    	currOffsetY = addOffsetY * (mStep - 5);
 	    }
   	    if (mTempCanvas == null) {
   	    	return;
   	    }
	   	mTempCanvas.save();
	   	mTempCanvas.translate(currOffsetX, currOffsetY);
	   	mTempCanvas.scale(0.3f, 0.3f);
		mTempCanvas.drawBitmap(mSurfaceBitmap, 0, 0, null);
 	    mTempCanvas.restore();
 	    
 	    // The final frame is saved as mNextBitmap for drawSpinOut.
 	    if (10 == mStep) {
 	    	try {
 	    		mNextBitmap = Bitmap.createBitmap(mTempBitmap); 
 	    	} catch (OutOfMemoryError e) {
 	    		e.printStackTrace();
 	    		showErrorAndStop();
 	    	}
    	}
 	    
   	    renderFrame(true);
   	}

   /**==========扭转效果==========*/
	private void drawTwist() {
        // Starts from drawBackgroundSpin's snapshot and moves the panel, turned 40 degrees at 0.3
        // scale, left and down; on a 480 image x runs from 440 to 332 and y from -90 to 18.
        drawBackupToTmp(mForwardBitmap);
	    Bitmap dst = mCurrBitmap;
 		mPanelCanvas.drawBitmap(dst, 42, 42, null);
        final int addOffsetX = ((dst.getWidth() >> 2) / 10);
        final int addOffsetY = ((dst.getHeight() >> 2) / 10);
        final int currOffsetX = 480 - 28 - addOffsetX * mStep;
        final int currOffsetY = -addOffsetY * (10 - mStep) + 18;
   	    if (mTempCanvas == null) {
   	    	return;
   	    }
	   	mTempCanvas.save();
	   	mTempCanvas.translate(currOffsetX, currOffsetY);
	   	mTempCanvas.scale(0.3f, 0.3f);
	    mTempCanvas.rotate(40f);
		mTempCanvas.drawBitmap(mSurfaceBitmap, 0, 0, mPaint);
 	    mTempCanvas.restore();
 	    
	    // The final frame is saved as mBacktackBitmap for drawFlip.
	    if (10 == mStep) {
	    	try {
	    		mBacktackBitmap = Bitmap.createBitmap(mTempBitmap); 
	    	} catch (OutOfMemoryError e) {
	    		e.printStackTrace();
	    		showErrorAndStop();
	    	}
   		}
	    
	    renderFrame(true);
   	}
	
	//渲染帧出错，做停止渲染处理
	private void showErrorAndStop() {
		// Hiding the view also makes renderFrame and decodeCurrentImage return at once.
		setVisibility(View.GONE);
		stopSurfaceView();
	}
	
	/**
	 * Each bitmap field is nulled after recycling, so onSurfaceTextureAvailable and the decoding
	 * code allocate fresh ones later.
	 */
	private void recycleBitmaps() {
		LogUtil.info("PanelSurfaceView", "recycleBitmaps");
 		recycleBitmap(mTempBitmap);
		mTempBitmap = null;
		recycleBitmap(mSurfaceBitmap);
		mSurfaceBitmap = null;
		recycleBitmap(mPreBitmap);
		mPreBitmap = null;
		recycleBitmap(mCurrBitmap);
		mCurrBitmap = null;
		recycleBitmap(mBackgroundBitmap);
		mBackgroundBitmap = null;
		recycleBitmap(mForwardBitmap);
		mForwardBitmap = null;
		recycleBitmap(mBacktackBitmap);
		mBacktackBitmap = null;
		recycleBitmap(mPrevBitmap);
		mPrevBitmap = null;
		recycleBitmap(mNextBitmap);
		mNextBitmap = null;
	}
	
	/**
	 * Clears the running flag and interrupts the render thread; an interrupt that lands inside
	 * sleepQuietly is caught there and only cuts that sleep short.
	 */
	public void stopSurfaceView() {
		LogUtil.info("PanelSurfaceView","stopSurfaceView");
		mRunning = false;
		if (mThread != null && mThread.isAlive()) {
			mThread.interrupt();
		}
 	}
	 
	/**
	 * Decodes the image at mIndex before the thread starts and resets mCycle so the effects
	 * restart at drawSquareFill, while mStep is kept; each call starts a new PanelRenderLoop
	 * thread.
	 */
	public void startSurfaceView() {
		LogUtil.info("PanelSurfaceView","startSurfaceView");
		decodeCurrentImage();
		mCycle = 0;
		mRunning = true;
		mThread = new Thread(new PanelRenderLoop(this));
		mThread.start();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		getViewTreeObserver().addOnGlobalLayoutListener(new PanelSurfaceLayoutListener(this));
	}
 
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
		LogUtil.info("PanelSurfaceView", "surfaceCreated ");
 		// Runs for each new surface texture, rebuilding the tables and rects every time.
 		mSurface = new Surface(texture);
		mDestroyed = false;
		initScaleTables();
		mDrawRect.top = 0;
		mDrawRect.left = 0;
		mDrawRect.right = mWidth;
		mDrawRect.bottom = mHeight;
		mRectF.top = 0;
		mRectF.left = 0;
		mRectF.right = mWidth;
		mRectF.bottom = mHeight;
		// The frame drawable is decoded at one eighth size and later stretched to 560x640 on the
		// panel.
		int inSampleSize = 8;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;

		Bitmap bg = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.photo_frame), null, options);
 		Rect rect = new Rect(0, 0, 560, 640);
 		// The bitmaps outlive a destroyed texture, so on later calls they are only cleared to
 		// transparent; the first time ARGB_8888 is tried, then ARGB_4444, and a second
 		// OutOfMemoryError hides the view and stops playback.
 		if (mSurfaceBitmap == null || mTempBitmap == null) {
 			try {
 				mSurfaceBitmap = Bitmap.createBitmap(560, 640, Bitmap.Config.ARGB_8888);
 				mTempBitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
 			} catch (OutOfMemoryError e) {
 				e.printStackTrace();
 	 			LogUtil.info("PanelSurfaceView", "surfaceCreated  OutOfMemoryError ");
 				recycleBitmap(mSurfaceBitmap);
 				mSurfaceBitmap = null;
 				recycleBitmap(mTempBitmap);
 				mTempBitmap = null;
 				try {
 					mSurfaceBitmap = Bitmap.createBitmap(560, 640, Bitmap.Config.ARGB_4444);
 					mTempBitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_4444);
				} catch (OutOfMemoryError e1) {
 					e1.printStackTrace();
 					showErrorAndStop();
 					return;
				}
 			}
 			mPanelCanvas = new Canvas(mSurfaceBitmap);
 			mTempCanvas = new Canvas(mTempBitmap);
  		} else {
  			mPanelCanvas.drawPaint(mPaintClear);
  			mTempCanvas.drawPaint(mPaintClear);
  		}
 		//把相框画到面板位图上
 		mPanelCanvas.drawBitmap(bg, null, rect, null);
 	}
 
	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
		// Returning false leaves releasing the SurfaceTexture to this code rather than the
		// TextureView; release() frees mSurface.
		mDestroyed = true;
		return false;
	}

	//系统绘图时被调用。
	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture texture) {
 	}
   

	/**
	 * Replaces the list and starts playback immediately.
	 */
	public void setImageList(ArrayList<String> paths) {
		setImagePaths(paths, true);
	}

	/**
	 * Interruption is swallowed and the thread's interrupt flag stays cleared, so the caller
	 * carries on at once.
	 */
	private void sleepQuietly(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	//供渲染线程在帧之间休眠
	static void pauseView(PanelSurfaceView view, int ms) {
		view.sleepQuietly(ms);
	}

	/**
	 * After this the canvases, paint and image loader are null and every bitmap has been dropped.
	 */
	public void release() {
		if (mSurface != null) {
			mSurface.release();
		}
		if (mPhotoList != null) {
			mPhotoList.clear();
			mPhotoList = null;
		}
		mPaint = null;
		mImageLoader = null;
		mSurfaceCanvas = null;
		mTempCanvas = null;
		mPanelCanvas = null;

		recycleBitmaps();
	}

	/**
	 * Draws one frame of the current effect and advances mStep; after step 10 it moves to the next
	 * image and the next effect, so with three images mIndex 2 wraps to 0 and that image is
	 * decoded.
	 */
	public void drawNextFrame(int num) {
        if (mStep <= 10) {
        	// A single image is just redrawn each frame, still held 3.5 s at step 10.
        	if (mSingleImage) {
	        	drawBackupToTmp(mCurrBitmap);
	            renderFrame(false);
	        } else {
	            // Cases 8 to 13 chain, each starting from the snapshot the one before stored, so
	            // their order matters; cases 0 to 7 work from mCurrBitmap and mPreBitmap alone.
	            switch (mCycle % 14) {
	                case 0:
	                    drawSquareFill();
	                    break;
	
	                case 1:
	                    drawCenterSlice();
	                    break;
	
	                case 2:
	                    drawSplitPull();
	                    break;
	
	                case 3:
	                    drawSplitPush();
	                    break;
	
	                case 4:
	                    drawSplitSlide();
	                    break;
	
	                case 5:
	                    drawCenterZoom();
	                    break;
	
	                case 6:
	                    drawVerticalFade();
	                    break;
	
	                case 7:
	                    drawSplitCenter();
	                    break;
	
	                case 8:
	                    drawBackgroundSpin();
	                    break;
	
	                case 9:
	                    drawTwist();
	                    break;
	
	                case 10:
	                    drawFlip();
	                    break;
	
	                case 11:
	                    drawSpinOut();
	                    break;
	
	                case 12:
	                    drawSpinIn();
	                    break;
	
	                case 13:
	                    drawRotateScale();
	                    break;
	            }
	        }

	        mStep++;
	        
	        // mCycle advances with the image, so image and effect change together;
	        // decodeCurrentImage then turns the image just shown into mPreBitmap.
	        if (mStep > 10) {
	        	mIndex++;
	            mStep = 1;
	            mCycle++;
	            if (mIndex >= mCount) {
	            	mIndex = 0;
	            }
	            decodeCurrentImage();
	        }
        }
	}

	public boolean isRunning() {
		return mRunning;
	}
	
	/**
	 * Arguments are top, left, bottom, right, unlike Rect's own left, top, right, bottom; an
	 * inverted span returns null, while equal edges give a zero-size rect.
	 */
	private Rect makeRect(int top, int left, int bottom, int right) {
        if (right < left || bottom < top){
        	return null;
        }
        Rect r = new Rect();
		r.top = top;
		r.left = left;
		r.bottom = bottom;
		r.right = right;
		return r;
	}

    /**
     * paths must be non-null; both held images are dropped and mIndex reset, so playback restarts
     * from the first path, and exactly one path turns the transitions off.
     */
    public void setImagePaths(ArrayList<String> paths, boolean isPlayMusic) {
		LogUtil.info("PanelSurfaceView", "setImageList");
        mPhotoList = new ArrayList<>();
    	mIndex = 0;
        mPhotoList = paths;
        mCount = mPhotoList.size();

		recycleBitmap(mPreBitmap);
		mPreBitmap = null;
        recycleBitmap(mCurrBitmap);
		mCurrBitmap = null;
		mSingleImage = paths.size() == 1;
        if (isPlayMusic) {
        	startSurfaceView();
		} 
    }
    
    /**
     * Looks up mPhotoList[mIndex] in the image loader's disk cache, scales it to 480x480 and
     * shifts it in as mCurrBitmap, the old current becoming mPreBitmap.
     */
    protected  void decodeCurrentImage(){
		if (mPhotoList == null || mPhotoList.isEmpty() || getVisibility() != View.VISIBLE) {
			return;
		}
		try {
        	File file = mImageLoader.getDiskCache().get(mPhotoList.get(mIndex));
        	if (file != null) {
                try {
                    Bitmap srcBitmap = BitmapUtils.decodeStream(
                            getResources(), 0,
                            new FileInputStream(file),
                            new FileInputStream(file));
                    if (srcBitmap != null) {
                        Bitmap tmpbitmap = Bitmap.createScaledBitmap(srcBitmap, 480, 480, true);
                        // createScaledBitmap can return the source itself, which then must not be
                        // recycled.
                        if (srcBitmap != tmpbitmap) {
                            recycleBitmap(srcBitmap);
                        }
                        // The old previous image is recycled unless it is the same object as the
                        // current one, as after the fallback below sets both to one bitmap.
                        if (mPreBitmap != null && mPreBitmap != mCurrBitmap) {
                    		recycleBitmap(mPreBitmap);
                            mPreBitmap = null;
                        }
                        mPreBitmap = mCurrBitmap;
                        mCurrBitmap = tmpbitmap;
                        return;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
			}
            // Without a decoded file the two held images swap, so the next transition runs between
            // them in reverse order.
            if (mPreBitmap != null && mCurrBitmap != null) {
				Bitmap temp = mPreBitmap;
				mPreBitmap = mCurrBitmap;
                mCurrBitmap = temp;
			}
			// With nothing decoded yet, a bundled placeholder is scaled to 480x480 and used for
			// both images.
			if (mCurrBitmap == null) {
                LogUtil.info("PanelSurfaceView","decodeBitmap  mCurrBitmap  null");
            	Bitmap srcBitmap = BitmapUtils.decodeResource(getResources(), R.drawable.song_friends_head_bg2, null);
				if (srcBitmap != null) {
                    mCurrBitmap = Bitmap.createScaledBitmap(srcBitmap, 480, 480, true);
					mPreBitmap = mCurrBitmap;
				}
			}
			if (mPreBitmap == null) {
                LogUtil.info("PanelSurfaceView","decodeBitmap  mPreBitmap  null");
				mPreBitmap = mCurrBitmap;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			showErrorAndStop();
		} 
    } 
    
	private void recycleBitmap(Bitmap bmp) {
		// On API level O and later, recycling is skipped and bitmaps are left to the garbage
		// collector once their fields are nulled.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return;
		}
		if (bmp != null) {
			bmp.recycle();
		}
	}
}
