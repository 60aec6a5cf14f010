/*
 * Builds rounded-rectangle GradientDrawable shapes, either a solid fill or a linear gradient with
 * a corner radius and stroke, and installs them as the bound view's background. The many setter
 * aliases all funnel into setGradientBackground, which builds the shape through
 * buildGradientDrawable and returns the builder for chaining. The corner methods edit the drawable
 * that is already installed, so they must follow a setter. A state-list background is made by
 * calling initStateBackground, then addStateBackground once per state, then applyStateBackground.
 * When AppUrls.appName is "gosing", gradient directions are mirrored left to right and
 * setCornerRadii2 swaps a different pair of corners.
 */
package com.quavovo.hsing.utils

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import java.util.ArrayList

/**
 * Builds GradientDrawable backgrounds for a view.
 */
class BackgroundBuilder {
	/**
	 * Assigned only by create and its aliases; a builder made with the bare constructor throws on
	 * its first setter because this lateinit view is still unset.
	 */
	private lateinit var view: View
	/**
	 * Stays unset until initStateBackground runs, so calling addStateBackground or
	 * applyStateBackground earlier throws UninitializedPropertyAccessException.
	 */
	private lateinit var stateDrawable: StateListDrawable
	private val drawables = ArrayList<Drawable>()

	companion object {
		/** Java callers reach the companion through this field as well. */
		@JvmField val companion = this

		// Every factory name in the companion, Builder and ShapeBuilder routes here, so each
		// caller gets a new builder with its own state.
		@JvmStatic fun create(view: View?): BackgroundBuilder {
			val builder = BackgroundBuilder()
			// A missing view fails here, as the first setter would.
			builder.view = view!!
			return builder
		}

		@JvmStatic fun bindView(view: View?): BackgroundBuilder = create(view)
		@JvmStatic fun with(view: View?): BackgroundBuilder = create(view)
		@JvmStatic fun from(view: View?): BackgroundBuilder = create(view)
		@JvmStatic fun bind(view: View?): BackgroundBuilder = create(view)
		@JvmStatic fun of(view: View?): BackgroundBuilder = create(view)
		@JvmStatic fun forView(view: View?): BackgroundBuilder = create(view)
		@JvmStatic fun getBuilder(view: View?): BackgroundBuilder = create(view)
	}

	/** Builder entry points under their other names. */
	object Builder {
		@JvmStatic fun with(view: View?): BackgroundBuilder = create(view)
	}

	object ShapeBuilder {
		@JvmStatic fun with(view: View?): BackgroundBuilder = create(view)
	}

	/**
	 * Each call installs a newly built drawable in place of the current background, so corner
	 * radii set earlier through setCornerRadii are lost and must be applied again afterwards.
	 */
	fun setGradientBackground(colors: IntArray?, orientation: GradientDrawable.Orientation?,
	                          color: Int, radius: Float, strokeWidth: Int, strokeColor: Int): BackgroundBuilder {
		view.setBackground(buildGradientDrawable(colors, orientation, color, radius, strokeWidth, strokeColor))
		return this
	}

	/**
	 * Radius is in pixels; a stroke of width 0 and color 0, which is fully transparent, leaves no
	 * visible outline.
	 */
	fun setSolidBackground(color: Int, radius: Float): BackgroundBuilder {
		return setSolidBackgroundWithStroke(color, radius, 0, 0)
	}

	fun setSolidBackground(color: Int, radius: Int): BackgroundBuilder = setSolidBackground(color, radius.toFloat())

	fun setGradient(colors: IntArray?, orientation: GradientDrawable.Orientation?,
	                color: Int, radius: Float, strokeWidth: Int, strokeColor: Int): BackgroundBuilder =
		setGradientBackground(colors, orientation, color, radius, strokeWidth, strokeColor)

	fun gradient(colors: IntArray?, orientation: GradientDrawable.Orientation?,
	             color: Int, radius: Float, strokeWidth: Int, strokeColor: Int): BackgroundBuilder =
		setGradientBackground(colors, orientation, color, radius, strokeWidth, strokeColor)

	fun setSolid(color: Int, radius: Float): BackgroundBuilder = setSolidBackground(color, radius)
	fun solid(color: Int, radius: Float): BackgroundBuilder = setSolidBackground(color, radius)
	fun roundRect(color: Int, radius: Float): BackgroundBuilder = setSolidBackground(color, radius)
	fun setSolidColor(color: Int, radius: Float): BackgroundBuilder = setSolidBackground(color, radius)
	fun setColorAndRadius(color: Int, radius: Float): BackgroundBuilder = setSolidBackground(color, radius)
	fun setRoundColor(color: Int, radius: Float): BackgroundBuilder = setSolidBackground(color, radius)
	fun setSolidRound(color: Int, radius: Float): BackgroundBuilder = setSolidBackground(color, radius)

	fun applyBackground(color: Int, radius: Float, strokeWidth: Int, strokeColor: Int): BackgroundBuilder =
		setSolidBackgroundWithStroke(color, radius, strokeWidth, strokeColor)
	fun applyStroke(color: Int, radius: Float, strokeWidth: Int, strokeColor: Int): BackgroundBuilder =
		setSolidBackgroundWithStroke(color, radius, strokeWidth, strokeColor)
	fun strokedRoundRect(color: Int, radius: Float, strokeWidth: Int, strokeColor: Int): BackgroundBuilder =
		setSolidBackgroundWithStroke(color, radius, strokeWidth, strokeColor)
	fun setStrokeBackground(color: Int, radius: Float, strokeWidth: Int, strokeColor: Int): BackgroundBuilder =
		setSolidBackgroundWithStroke(color, radius, strokeWidth, strokeColor)

	/** A transparent shape outlined in the given color. */
	fun setStrokeBackground(strokeColor: Int, strokeWidth: Int): BackgroundBuilder =
		setSolidBackgroundWithStroke(Color.TRANSPARENT, 0f, strokeWidth, strokeColor)

	/**
	 * Like setCornerRadii2 but the corners are taken as given, in the order top-left,
	 * top-right, bottom-right, bottom-left, with no mirroring.
	 */
	fun setCornerRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float): BackgroundBuilder {
		(view.background as GradientDrawable).setCornerRadii(floatArrayOf(topLeft, topLeft, topRight, topRight,
				bottomRight, bottomRight, bottomLeft, bottomLeft))
		return this
	}

	/**
	 * Both overloads cast the current background to GradientDrawable, so they only work after one
	 * of the setters; with no background, or after applyStateBackground, the cast throws. Each
	 * radius is written twice because GradientDrawable takes an x and a y radius per corner.
	 */
	fun setCornerRadii(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int): BackgroundBuilder =
		setCornerRadii(topLeft.toFloat(), topRight.toFloat(), bottomRight.toFloat(), bottomLeft.toFloat())

	/**
	 * Once this runs the background is a StateListDrawable, so the setCornerRadii methods can no
	 * longer be used on this view.
	 */
	fun applyStateBackground(): BackgroundBuilder {
		view.setBackground(stateDrawable)
		return this
	}

	fun setSolidBackgroundWithStroke(color: Int, radius: Float, strokeWidth: Int, strokeColor: Int): BackgroundBuilder {
		return setGradientBackground(null, null, color, radius, strokeWidth, strokeColor)
	}

	/**
	 * With colors null the shape is a solid fill of color and orientation is ignored; otherwise it
	 * is a linear gradient across colors, color is ignored, and orientation defaults to TOP_BOTTOM
	 * when none is given.
	 */
	fun buildGradientDrawable(colors: IntArray?, orientation: GradientDrawable.Orientation?,
	                          color: Int, radius: Float, strokeWidth: Int, strokeColor: Int): GradientDrawable {
		val shape = GradientDrawable()
		var direction: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM
		if (colors == null) {
			shape.setColor(color)
		} else {
			if (null != orientation)
				direction = orientation
			// Only an explicit orientation is mirrored, so the TOP_BOTTOM default is kept;
			// vertical directions fall through unchanged, while for example TL_BR becomes TR_BL.
			if(AppUrls.appName=="gosing" && orientation!=null) { // gosing mirrors the gradient horizontally
				when (direction) {
					GradientDrawable.Orientation.BR_TL -> direction = GradientDrawable.Orientation.BL_TR
					GradientDrawable.Orientation.BL_TR -> direction = GradientDrawable.Orientation.BR_TL
					GradientDrawable.Orientation.LEFT_RIGHT -> direction = GradientDrawable.Orientation.RIGHT_LEFT
					GradientDrawable.Orientation.RIGHT_LEFT -> direction = GradientDrawable.Orientation.LEFT_RIGHT
					GradientDrawable.Orientation.TR_BL -> direction = GradientDrawable.Orientation.TL_BR
					GradientDrawable.Orientation.TL_BR -> direction = GradientDrawable.Orientation.TR_BL
					else -> {} // 处理其他情况（如果有的话）
				}
			}
			shape.orientation = direction
			shape.colors = colors
			shape.gradientType = GradientDrawable.LINEAR_GRADIENT
		}
		shape.cornerRadius = radius
		shape.setStroke(strokeWidth, strokeColor)
		return shape
	}

	/**
	 * Each call starts an empty StateListDrawable and discards any states added before.
	 */
	fun initStateBackground(): BackgroundBuilder {
		stateDrawable = StateListDrawable()
		return this
	}

	/**
	 * Each entry matches a single state attribute; StateListDrawable draws the first entry whose
	 * states match, so specific states such as pressed must be added before a general fallback.
	 */
	fun addStateBackground(colors: IntArray?, orientation: GradientDrawable.Orientation?,
	                       color: Int, radius: Float, strokeWidth: Int, strokeColor: Int, state: Int): BackgroundBuilder {
		stateDrawable.addState(intArrayOf(state), buildGradientDrawable(colors, orientation, color, radius, strokeWidth, strokeColor))
		return this
	}

	/**
	 * Swaps one pair of corners before applying them: for "gosing" top-left and top-right trade
	 * places, otherwise bottom-left and bottom-right do. For (1, 2, 3, 4) the radii become 2, 1,
	 * 3, 4 for "gosing" and 1, 2, 4, 3 otherwise. The same cast precondition as setCornerRadii
	 * holds.
	 */
	fun setCornerRadii2(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float): BackgroundBuilder {
		var tl:Float= topLeft
		var tr:Float= topRight
		var br:Float= bottomRight
		var bl:Float= bottomLeft
		if (AppUrls.appName=="gosing") {
			val aa = tr
			tr=tl
			tl=aa
		} else {
			val ll=bl
			bl=br
			br=ll
		}

		(view.background as GradientDrawable).setCornerRadii(floatArrayOf(tl, tl , tr, tr, br, br, bl, bl))
		return this
	}
}
