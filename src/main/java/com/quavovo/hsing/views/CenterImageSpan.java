/*
 * Image span that can draw its drawable centred on the surrounding text rather than on the
 * baseline. getSize, in either mode, reports the drawable's right edge as the width and resets the
 * line metrics around the drawable.
 */
package com.quavovo.hsing.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterImageSpan extends ImageSpan
{
  public CenterImageSpan(Drawable drawable, boolean centered)
  {
    super(drawable);
    this.centered = centered;
  }

  private boolean centered;
  
  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
  {
    if (!this.centered) 
    {
      super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }else
    {
      Drawable drawable = getDrawable();
      Paint.FontMetricsInt fm = paint.getFontMetricsInt();
      // The text's middle is baseline y plus (ascent+descent)/2, and half the drawable height is
      // subtracted. Example: y=100, ascent=-30, descent=8, bounds bottom 40 gives (100+100+8-30)/2
      // - 20 = 69.
      int transY = (y + y + fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;

      canvas.save();
      canvas.translate(x, transY);
      drawable.draw(canvas);
      canvas.restore();

    }
  }
  
  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
  {
    Drawable d = getDrawable();
    Rect bounds = d.getBounds();

    if (fm != null)
    {
      Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();

      int fmHeight = fmPaint.descent - fmPaint.ascent;
      int drHeight = bounds.bottom - bounds.top;

      // line metrics that keep the drawable centred on the text
      int top = (drHeight - fmHeight) / 2;
      int bottom = (drHeight + fmHeight) / 2;

      // The span from -bottom to top is (drHeight+fmHeight)/2 + (drHeight-fmHeight)/2, which
      // equals drHeight, so the line height matches the drawable.
      fm.ascent = -bottom;
      fm.top = -bottom;
      fm.bottom = top;
      fm.descent = top;
    }
    
    return bounds.right;
  }
}
