/*
 * Extends the AppCompat text view so that sizes set in code or through text appearances are
 * applied as sp values, and so that a styled attribute can pick one of three text weights. Every
 * constructor leads to one that runs init. init reads the display density into mScale, rescales
 * the inflated size and applies the weight. The size setters and setTextAppearance then multiply
 * or divide by that same mScale. Touch handling defers to a link movement method's own handled
 * flag when one is installed.
 */
package com.quavovo.hsing.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.valtemex.hsing.R
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.HSingLinkMovementMethod
import com.quavovo.hsing.utils.DensityUtils
import java.util.Locale

open class HSingTextXView : AppCompatTextView {

    companion object {
        /**
         * Used as mScale only until init reads the real density; in edit mode init returns early,
         * so layout previews keep 3.
         */
        const val DEFAULT_SCALE = 3f

        private val sCustomSpecialPhoneArray = arrayOf("SM-G9550")
    }

    /**
     * The values match the integer read from the first HSingTextXView styleable attribute; any
     * other value, including the -1 default, leaves the weight unchanged.
     */
    enum class TextWeight(private val value : Int) {
        REGULAR(1),
        MEDIUM(2),
        SEMIBOLD(3);

        fun getValue(): Int = value
    }

    private var mUseSp = true
    private var mScale = DEFAULT_SCALE

    private fun init(context: Context, attrs: AttributeSet?) {
        if (isInEditMode) {
            return
        }

        if (AppUrls.appName == "gosing") {
            try {
                val typeFace = Typeface.createFromAsset(context.assets, "gosing.ttf")
                this.typeface = typeFace
            } catch (e: Exception) {
                // keep the default typeface if the font can't be loaded
            }
        }

        includeFontPadding = false
        val resources : Resources = resources
        val metrics : DisplayMetrics = resources.displayMetrics
        mScale = metrics.density

        // textSize returns pixels; the value from DensityUtils.pxToDp goes back through the
        // overridden single-argument setter, which applies it as sp.
        val androidTextSize = textSize
        val sizeWithByDp = DensityUtils.pxToDp(context, androidTextSize.toFloat())
        textSize = sizeWithByDp

        val blurArr = context.obtainStyledAttributes(attrs, R.styleable.HSingTextXView)
        val positionEnumId = blurArr.getInt(0, -1)

        setTextWight(positionEnumId)
        blurArr.recycle()

        textDirection = View.TEXT_DIRECTION_LOCALE
    }

    private val isSpecialPhoneBrandForMediumFont : Boolean
        get() {
            for (phoneBrand in sCustomSpecialPhoneArray) {
                if (Build.MODEL.lowercase(Locale.getDefault()).contains(phoneBrand.lowercase(Locale.getDefault()))) {
                    return true
                }
            }
            return false
        }

    /**
     * Medium has no typeface of its own: it draws the normal face with the paint's fake-bold flag
     * set.
     */
    private fun setMedium() {
        setFakeBold(true)
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    private fun setRegular() {
        setFakeBold(false)
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    private fun setSemibold() {
        setFakeBold(false)
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    /**
     * Each branch replaces the typeface, so choosing a weight discards a font loaded from
     * gosing.ttf earlier in init.
     */
    private fun setTextWight(positionEnumId: Int) {
        if (positionEnumId == TextWeight.REGULAR.getValue()) {
            setRegular()
        } else if (positionEnumId == TextWeight.SEMIBOLD.getValue()) {
            setSemibold()
        } else if (positionEnumId == TextWeight.MEDIUM.getValue()) {
            setMedium()
        }
    }

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.style.RTLTextViewStyle) {}


    /**
     * Both shorter constructors delegate here, so init runs once per view, after the superclass
     * has applied the XML attributes.
     */
    constructor(context: Context, attributes: AttributeSet?, defStyle: Int) : super(context, attributes, defStyle) {
        init(context, attributes)
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * The movement method runs inside super.onTouchEvent, so wasHandled reflects this event; when
     * an HSingLinkMovementMethod is set, its answer replaces the default result.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val res = super.onTouchEvent(event)
        return if (movementMethod != null && movementMethod is HSingLinkMovementMethod) {
            (movementMethod as HSingLinkMovementMethod).wasHandled()
        } else res
    }

    override fun setTextAppearance(resId: Int) {
        setTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)

        // The appearance sets a pixel size; dividing by mScale and passing it through setTextSize
        // re-applies it as sp, e.g. 42 px at density 3 becomes 14 sp, again 42 px at font scale 1.
        textSize /= mScale
    }

    fun setTextWight(textWeight: TextWeight) {
        setTextWight(textWeight.getValue())
    }

    /**
     * mUseSp is true in all shown code, so the multiply and divide cancel and size is applied as
     * sp: 14 at density 3 gives 42, then 42 / 3 = 14 sp.
     */
    override fun setTextSize(size: Float) {
        val textSize = size * mScale
        if (mUseSp) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize / mScale)
        } else {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
    }

    override fun setTextSize(unit: Int, size: Float) {
        // dp and sp sizes go through the scaled single-argument setter
        if (unit == TypedValue.COMPLEX_UNIT_DIP || unit == TypedValue.COMPLEX_UNIT_SP) {
            textSize = size
        } else {
            super.setTextSize(unit, size)
        }
    }

    /**
     * Only the paint's fake-bold flag changes; the typeface is left as it is.
     */
    fun setFakeBold(isBold: Boolean) {
        val paint = paint
        paint.setFakeBoldText(isBold)
    }
}
