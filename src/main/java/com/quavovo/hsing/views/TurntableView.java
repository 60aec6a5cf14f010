/*
 * Draws and spins a prize wheel. setData stores the prizes and starts downloads of their images.
 * onDraw paints a cached wheel bitmap, rotated by the rotation field; drawPrizes builds that
 * bitmap from each prize's icon and count in 36 degree slots. run is the spin loop for a worker
 * thread: it speeds up, snaps to the angle of targetIndex once stopping is set, and slows by 0.2
 * per frame. It then posts TurntableRunnable to the UI thread, or resets the rotation if
 * cancelled. onMeasure must run before the wheel is drawn, since it sets the slot geometry
 * drawPrizes uses.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.model.Prize;
import com.quavovo.hsing.utils.BitmapUtils;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.image2.ImageLoader;
import com.quavovo.hsing.utils.image2.ImageRequest;


import java.util.ArrayList;
import java.util.HashMap;

public class TurntableView extends View implements Runnable{

    private final int sectorCount = 36;

    /**
     * Wheel image with the prizes painted on; when it is null or recycled, the next onDraw
     * rebuilds it through drawPrizes.
     */
    Bitmap turntableBitmap;
    private SparseArray<Bitmap> digitBitmaps;
    private Bitmap prizeBeanBitmap;
    private Bitmap prizeEnergyBitmap;
    private Bitmap uidBitmap;
    private int[] digitResIds = new int[] {
            R.drawable.x_0,
            R.drawable.x_1,
            R.drawable.x_2,
            R.drawable.x_3,
            R.drawable.x_4,
            R.drawable.x_5,
            R.drawable.x_6,
            R.drawable.x_7,
            R.drawable.x_8,
            R.drawable.x_9,
    };
    private Paint paint;
    private RectF bounds;

    private float viewWidth;
    private float viewHeight;
    private float centerX;
    private float centerY;

    //当前持续转动的速度,越大越快
    private float speed;
    /**
     * paused or cancelled ends both loops in run; stopping ends the first loop only once rotation
     * reaches the stop angle.
     */
    private boolean stopping;
    private boolean paused = false;
    private boolean cancelled;
    private float rotation = 0;

    private boolean idle = true;

    ArrayList<Prize> prizes;
    /** Prize images of types 3 to 5 by URL, filled as setData's downloads finish. */
    final HashMap<String, Bitmap> prizeImages = new HashMap<>();

    private int selectedIndex = -1;
    /**
     * Right edge and bottom of a prize's count in an unrotated slot. onMeasure sets them 8 dp in
     * from the bean icon's right edge and 4 dp above its bottom.
     */
    private float numberRight;
    private float numberBottom;

    OnTurnFinishListener turnFinishListener;

    /**
     * Slot the wheel should land on; run reads it once, on the first frame after stopping is set.
     */
    int targetIndex;

    public TurntableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until onMeasure has set a size, as drawPrizes needs bounds and the
        // count position from it.
        if (viewWidth != 0 || viewHeight != 0) {
            if (turntableBitmap == null || turntableBitmap.isRecycled()) {
                drawPrizes();
            }
            canvas.rotate(rotation, centerX, centerY);
            canvas.drawBitmap(turntableBitmap, 0, 0, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        // bounds is a box the size of the bean icon, centred horizontally at the top; every prize
        // icon is scaled into it.
        float left = (viewWidth - prizeBeanBitmap.getWidth()) / 2;
        bounds.set(left, 0, left + prizeBeanBitmap.getWidth(), prizeBeanBitmap.getHeight());
        numberRight = left + prizeBeanBitmap.getWidth() - DensityUtils.dp2px(8.0F);
        numberBottom = prizeBeanBitmap.getHeight() - DensityUtils.dp2px(4.0F);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches within centerX, half the width, of the centre count. Example: a 600
                // px square view and a touch at (300, 100) give radius 200, angle 270 and slot 0.
                float radius = (float) Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
                if (radius < centerX) {
                    selectedIndex = prizeIndexAt(angleOf(x, y));
                }
                else {
                    selectedIndex = -1;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2)) < centerX) {
                    prizeIndexAt(angleOf(x, y));
                }
                break;
        }
        return true;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        float stoppingRotation = -1;
        while (!paused && !cancelled && (!stopping || rotation != stoppingRotation)) {

            long start = System.currentTimeMillis();
            rotation += speed;
            // Speed is multiplied by 4 whenever the whole part of rotation lands on a multiple of
            // 45 while speed is below 18. A speed of 1 goes to 4, 16 and then 64, and a speed of 0
            // stays 0.
            if ((int) rotation % 45 == 0 && speed < 18) {
                speed = speed * (float)4;
            }
            rotation %= 360;
            if (stopping) {
                if (stoppingRotation == -1) {
                    // Computed once per run from the slot angle less a fixed offset; e.g.
                    // targetIndex 5 gives 180 - 98.79901 = 81.20099.
                    stoppingRotation = angleForIndex(targetIndex) - 98.79901F;
                }
                // The snap waits until 2 s after run began. It then happens when rotation passes
                // the stop angle or wraps to exactly 0, and the equal values end the loop.
                if ((rotation > stoppingRotation || rotation == 0) && start - startTime > 2000) {
                    rotation = stoppingRotation;
                }
            }
            try {
                // Sleeps for what is left of a 16 ms frame. If the step took longer, the negative
                // time makes Thread.sleep throw IllegalArgumentException; the catch absorbs it, so
                // the next frame starts at once.
                long sleepTime = 16 - (System.currentTimeMillis() - start);
                Thread.sleep(sleepTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            postInvalidate();
        }

        // Slows by 0.2 per frame until speed drops below 0; from 16 that is about 80 frames,
        // roughly 1.3 s.
        while (!paused && !cancelled && speed >= 0) {
            long start = System.currentTimeMillis();
            rotation += speed;
            speed -= 0.2;
            rotation %= 360;
            postInvalidate();
            try {
                long sleepTime = 16 - (System.currentTimeMillis() - start);
                Thread.sleep(sleepTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The finish callback goes through post so it runs on the UI thread, and only when the
        // spin was not cancelled.
        idle = true;
        if (!cancelled) {
            if (turnFinishListener != null) {
                this.post(new TurntableRunnable(this));
            }
        }
        else {
            resetRotation();
        }
    }

    /**
     * datas is kept as given and must not be null, or the loop throws NullPointerException. Each
     * prize of type 3, 4 or 5 gets a download whose callback receives this view.
     */
    public void setData(ArrayList<Prize> datas) {
        prizes = datas;
        for (Prize prize : prizes) {
            if (prize.getType() == 3
                    || prize.getType() == 4
                    || prize.getType() == 5) {
                ImageRequest.ImageRequestBuilder request = new ImageRequest.ImageRequestBuilder();
                // This URL is also the key drawPrizes uses to find the image in prizeImages.
                request.setUrl(prize.getInfo().getImg());
                ImageRequest imageRequest = request.build();
                ImageLoader.getInstance().submitRequest(imageRequest, new TurntableBitmapCallback(this));
            }
        }
        // onDraw repaints the slots only while turntableBitmap is null or recycled, so it is
        // cleared here to show the new prizes.
        turntableBitmap = null;
        invalidate();
    }

    public void setOnTurnFinishListener(OnTurnFinishListener timeUpListener) {
        turnFinishListener = timeUpListener;
    }

    /**
     * Runs in the constructor, before onMeasure, which reads prizeBeanBitmap's size.
     */
    private void initBitmaps() {
        digitBitmaps = new SparseArray<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        bounds = new RectF();
        prizeBeanBitmap = BitmapUtils.decodeBitmap(getResources(), R.drawable.prize_bean, null);
        prizeEnergyBitmap = BitmapUtils.decodeBitmap(getResources(), R.drawable.prize_energy, null);
        uidBitmap = BitmapUtils.decodeBitmap(getResources(), R.drawable.x_x, null);
    }

    private void drawPrizes() {
        // The decoded resource is copied as a mutable ARGB_8888 bitmap so a Canvas can draw onto
        // it.
        turntableBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.turntable_turn)
                .copy(Bitmap.Config.ARGB_8888, true);

       Canvas canvas = new Canvas(turntableBitmap);
        for (int i = 0; prizes != null && i < prizes.size(); ++i) {
            canvas.save();
            // Slot i is turned i * 36 degrees about the centre and moved 24 dp down, so ten prizes
            // fill the circle and an eleventh lands on slot 0.
            canvas.rotate(i * 36, centerX, centerY);
            canvas.translate(0, DensityUtils.dp2px(24.0F));
            Prize prize = prizes.get(i);
            switch (prize.getType()) {
                // Types 2 and 1 use built-in icons; a type outside 1 to 5 gets no icon but still
                // gets its count.
                case 2:
                    canvas.drawBitmap(prizeEnergyBitmap, null, bounds, paint);
                    break;

                case 1:
                    canvas.drawBitmap(prizeBeanBitmap, null, bounds, paint);
                    break;

                case 3:
                case 4:
                case 5:
                    // Until its download is done, or without a usable bitmap, the icon is skipped
                    // but the count is still drawn.
                    Bitmap prizeBitmap = prizeImages.get(prize.getInfo().getImg());
                    if (prizeBitmap != null && !prizeBitmap.isRecycled()) {
                        canvas.drawBitmap(prizeBitmap, null, bounds, paint);
                    }
                    break;

            }
            String numberString = String.valueOf(prize.getNum());
            RectF[] numberRects = new RectF[numberString.length()];
            // Digits are laid right to left from numberRight, each against the left edge of the
            // one after it. For a count of 120, 0 ends at numberRight, 2 sits left of it and 1
            // left of that.
            for (int j = numberString.length() - 1; j >= 0; --j) {
                Bitmap numberBitmap;
                // num must not be negative, as a minus sign would make Integer.valueOf throw
                // NumberFormatException.
                int number = Integer.valueOf(numberString.charAt(j) + "");
                if (digitBitmaps.get(number) == null) {
                    numberBitmap = BitmapUtils.decodeBitmap(getResources(), digitResIds[number], null);
                    digitBitmaps.put(number, numberBitmap);
                }
                else {
                    numberBitmap = digitBitmaps.get(number);
                }
                if (j == numberString.length() - 1) {
                    numberRects[j] = new RectF(numberRight - numberBitmap.getWidth(), numberBottom - numberBitmap.getHeight(), numberRight, numberBottom);
                }
                else {
                    numberRects[j] = new RectF(numberRects[j + 1].left - numberBitmap.getWidth(), numberRects[j + 1].top, numberRects[j + 1].left, numberRects[j + 1].bottom);
                }
                canvas.drawBitmap(numberBitmap, null, numberRects[j], paint);
            }
            // The x_x image goes just left of the first digit, bottoms aligned.
            canvas.drawBitmap(uidBitmap, null, new RectF(numberRects[0].left - uidBitmap.getWidth(), numberRects[0].bottom - uidBitmap.getHeight(), numberRects[0].left, numberRects[0].bottom), paint);
            canvas.restore();
        }
    }

    /**
     * Uses postInvalidate, so run can call it from the spin thread.
     */
    public void resetRotation() {
        rotation = 0;
        postInvalidate();
    }

    /**
     * Callback for the end of a spin, reached through the TurntableRunnable that run posts.
     */
    public interface OnTurnFinishListener {
        void onTurnFinish(Prize prize);
    }

    /**
     * 返回点在 turntable view 坐标系中的角度
     */
    private float angleOf(float x, float y) {
        // Angle in degrees from the positive x axis, clockwise on screen since y grows downward,
        // in 0 to 360. Example: centre (300, 300) and point (400, 400) give atan(1) = 45. atan
        // covers only -90 to 90, so the left half adds 180 and the upper right quarter adds 360.
        float angle;
        if (x == centerX) {
            angle = y > centerY ? 90 : 270;
        }
        else {
            angle = (float) ((float) Math.atan((y - centerY) / (x - centerX)) * 180 / Math.PI);
            if (x < centerX) {
                angle += 180;
            }
            else if (y < centerY) {
                angle += 360;
            }
        }
        return angle;
    }

    /**
     * 一共10等分,每个部分为36度
     */
    private int prizeIndexAt(float angle) {
        // Each 36 degree band maps to a slot. 0 to 36 is slot 3 and each later band is one more,
        // wrapping after 9, so 100 degrees gives slot 5 and 330 gives slot 2.
        if (angle >= 36 * 9) return 2;
        if (angle >= 36 * 8) return 1;
        if (angle >= 36 * 7) return 0;
        if (angle >= 36 * 6) return 9;
        if (angle >= 36 * 5) return 8;
        if (angle >= 36 * 4) return 7;
        if (angle >= 36 * 3) return 6;
        if (angle >= 36 * 2) return 5;
        if (angle >= 36 * 1) return 4;
        return 3;
    }

    private int angleForIndex(int index) {
        // Each slot is 36 degrees less than the one before, from 360 for slot 0; any index outside
        // 0 to 8 gives 36.
        if (index == 0) return 360;
        if (index == 1) return 324;
        if (index == 2) return 288;
        if (index == 3) return 252;
        if (index == 4) return 216;
        if (index == 5) return 180;
        if (index == 6) return 144;
        if (index == 7) return 108;
        if (index == 8) return 72;
        return 36;
    }
}
