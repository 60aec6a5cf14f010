/*
 * Card view whose corners are rounded by clipping to a path, with a separate radius for each
 * corner read from the RadiusCardView styleable at construction.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.valtemex.hsing.R;

public class RadiusCardView extends androidx.cardview.widget.CardView {
  private float topLeftRadius;
  private float topRightRadius;
  private float bottomRightRadius;
  private float bottomLeftRadius;

  public RadiusCardView(Context context) {
    this(context, null);
  }

  private android.graphics.RectF getRectF() {
    Rect rect = new Rect();
    this.getDrawingRect(rect);
    return new android.graphics.RectF(rect);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    android.graphics.Path path = new android.graphics.Path();
    android.graphics.RectF rectF = this.getRectF();
    float[] radii = new float[8];
    // addRoundRect takes an x and a y radius per corner in the order top-left, top-right,
    // bottom-right, bottom-left; equal pairs give circular corners.
    radii[0] = radii[1] = topLeftRadius;
    radii[2] = radii[3] = topRightRadius;
    radii[4] = radii[5] = bottomRightRadius;
    radii[6] = radii[7] = bottomLeftRadius;
    path.addRoundRect(rectF, radii, Path.Direction.CW);
    // Clipping before super.onDraw limits everything the card draws after this point to the
    // rounded shape.
    canvas.clipPath(path, android.graphics.Region.Op.INTERSECT);

    super.onDraw(canvas);
  }

  public RadiusCardView(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.materialCardViewStyle);
  }

  public RadiusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // The card's own uniform radius is set to 0, so only the per-corner clip shapes the corners.
    setRadius(0f);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadiusCardView);
    topLeftRadius = ta.getDimension(2, 0);
    topRightRadius = ta.getDimension(3, 0);
    bottomRightRadius = ta.getDimension(1, 0);
    bottomLeftRadius = ta.getDimension(0, 0);
    // An empty ColorDrawable has colour 0, so the card background is transparent.
    setBackground(new ColorDrawable());
  }
}
