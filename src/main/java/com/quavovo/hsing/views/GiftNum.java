/*
 * Shows a number as a row of digit images. The constructor decodes ten digit bitmaps indexed by
 * digit value, using the radio set when the current room is a radio room. setNumText maps each
 * character to its bitmap and requests a new layout. onMeasure sizes the row from the bitmaps'
 * natural widths, and onDraw scales each bitmap to the view height.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.KRoomHandler;

public class GiftNum extends View {
    private String text;
    private Paint paint;
    private Bitmap[] digitBitmaps;
    private RectF[] digitRects;
    public Bitmap[] numPictures;

    public GiftNum(Context context, AttributeSet attrs) {
        super(context, attrs);
        // There are four slots, so setNumText and the draw loops handle numbers of at most four
        // digits.
        digitBitmaps = new Bitmap[4];
        digitRects = new RectF[4];
        numPictures = new Bitmap[10];

        paint = new Paint();
        paint.setAntiAlias(true);
        KRoom room = KRoomHandler.getInstance().getRoom();
        for (int i = 0; i < 10; i++) {
            if (room != null && room.isRadio()) {
                numPictures[i] = BitmapFactory.decodeResource(HSingApplication.getInstance().getResources(), ShowGift.radioNumDrawables[i]);
            } else {
                numPictures[i] = BitmapFactory.decodeResource(HSingApplication.getInstance().getResources(), ShowGift.numDrawables[i]);
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) {
            return;
        }
        if (digitBitmaps == null || digitBitmaps.length == 0) {
            return;
        }
        float left = 0, right = 0;
        for (int i = 0; i < text.length(); i++) {
            // Width is scaled to keep the bitmap's aspect ratio at the view height, in integer
            // arithmetic: a 25 by 40 bitmap in a 60 px tall view gives 1500 / 40 = 37 px, with the
            // .5 dropped.
            right = left + digitBitmaps[i].getWidth() * getHeight() / digitBitmaps[i].getHeight();
            digitRects[i] = new RectF(left, 0, right, getHeight());
            // Each digit is followed by a 1 dp gap.
            left = left + digitRects[i].width() + DensityUtils.dpToPx(getContext(), 1);
        }
        for (int i = 0; i < text.length(); i++) {
            canvas.drawBitmap(digitBitmaps[i], null, digitRects[i], paint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (text != null) {
            int width, height;
            width = 0;
            // Height is fixed at 22 dp; width adds each digit's unscaled width plus 1 dp.
            height = DensityUtils.dpToPx(getContext(), 22);
            for (int i = 0; i < text.length(); i++) {
                width += digitBitmaps[i].getWidth() + DensityUtils.dpToPx(getContext(), 1);
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setNumPics(Bitmap[] pictures) {
        // A new table affects only later setNumText calls; bitmaps already mapped stay in place.
        this.numPictures = pictures;
    }


    public void setNumText(String text) {
        this.text = text;
        for (int i = 0; i < text.length(); i++) {
            // A non-digit character makes parseInt throw NumberFormatException.
            int d = Integer.parseInt("" + text.charAt(i));
            digitBitmaps[i] = numPictures[d];
        }
        requestLayout();
    }


}
