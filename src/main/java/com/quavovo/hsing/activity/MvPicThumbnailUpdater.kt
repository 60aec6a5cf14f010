/*
 * Suspending callback that puts a frame bitmap into one thumbnail slot, dims it to half alpha and
 * sizes it. The Ref holders are read only when it runs, so it uses their values at that moment.
 * Slot 0 also sets the activity's bitmap, preview and cover.
 */
package com.quavovo.hsing.activity

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quavovo.hsing.utils.DimenUtil
import kotlin.jvm.internal.Ref

internal class MvPicThumbnailUpdater(
    private val host: MvFrameExtractor,
    private val imageViews: Ref.ObjectRef<Array<ImageView>>,
    private val index: Int,
    private val bitmap: Ref.ObjectRef<Bitmap>,
    private val width: Ref.IntRef,
    private val height: Ref.IntRef
) : suspend (Any?) -> Unit {
    override suspend fun invoke(value: Any?) {
        imageViews.element[index].setImageBitmap(bitmap.element)
        imageViews.element[index].alpha = 0.5f
        val params = imageViews.element[index].layoutParams as ConstraintLayout.LayoutParams
        // Width 160 and height 90 give "W,160:90".
        params.dimensionRatio = "W," + width.element + ":" + height.element
        if (index == 0) {
            ChooseCustomMVPicActivity.setBitmap(host.activity, bitmap.element)
            ChooseCustomMVPicActivity.getBinding(host.activity).ivPreview.setImageBitmap(bitmap.element)
            ChooseCustomMVPicActivity.getBinding(host.activity).ivCover.setImageBitmap(bitmap.element)
            val pp =
                ChooseCustomMVPicActivity.getBinding(host.activity).picChooseRL.layoutParams as ConstraintLayout.LayoutParams
            // The chooser frame ratio adds 4 dp to each side, so that 160:90 becomes
            // (160+4dp):(90+4dp).
            pp.dimensionRatio = "H," + (width.element + DimenUtil.dpToPx(4.0f)) + ":" + (height.element + DimenUtil.dpToPx(4.0f))
            // Square frames also force the cover to 1:1.
            if (width.element == height.element) {
                val ps =
                    ChooseCustomMVPicActivity.getBinding(host.activity).ivCover.layoutParams as ConstraintLayout.LayoutParams
                ps.dimensionRatio = "W,1:1"
            }
        }
    }

}
