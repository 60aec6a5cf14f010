/*
 * Binds guard-star type cards and animates them from a horizontal drag offset supplied by the
 * caller. Each setDragOffset call rebinds every row. The full bind of text, colours, medal
 * animation, gradient and widths runs only when the offset is 0, while every bind runs
 * updateCardState. That method derives the movable distance from the row width set during a
 * zero-offset bind, selects a card once the drag passes half of that distance, reports the change
 * through the callback, and then scales and fades each card by its share of the drag.
 */
package com.quavovo.hsing.room.live.adapter

import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.valtemex.hsing.databinding.ItemGuardTypeBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.room.live.base.BindingViewHolder
import com.quavovo.hsing.room.live.bean.GuardStarType
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.LogUtil
import java.math.BigDecimal

class GuardStarTypeAdapter(val callback: OnTypeChangeListener<GuardStarType>) :
    RecyclerView.Adapter<BindingViewHolder<ViewDataBinding>>() {
    private val types = mutableListOf<GuardStarType>()
    /**
     * The currently selected card position. It is not reset by setData, so onTypeChanged fires
     * only when the drag moves the selection to a different card.
     */
    var selectedPosition = 0
    /**
     * Drag distance from the caller, compared in updateCardState against maxOffset, which is
     * computed from the row width.
     */
    private var dragOffset = 0
    private var handler: Handler? = null

    override fun getItemCount(): Int {
        return types.size
    }

    /**
     * Rebinding every row is what reapplies the scale, alpha and selection logic for the new
     * offset.
     */
    fun setDragOffset(offset: Int) {
        this.dragOffset = offset
        notifyDataSetChanged()
    }

    fun setData(data: List<GuardStarType>) {
        types.clear()
        types.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<ViewDataBinding> {
        val binding = DataBindingUtil
            .inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                R.layout.item_guard_type,
                parent,
                false
            )
        handler = Handler(Looper.getMainLooper())
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<ViewDataBinding>, position: Int) {
        val guardStarType = types[position]
        holder.binding.root.tag = guardStarType
        holder.binding.root.setOnClickListener(GuardStarClickListener(this, position, guardStarType))
        val binding = (holder.binding as ItemGuardTypeBinding)
        // Layout, text and resources are written only at offset 0. While dragging, rows keep what
        // their last zero-offset bind set, and only updateCardState runs.
        if (dragOffset == 0) {
            BackgroundBuilder.create(binding.tvGuardStarValue).run {
                setGradientBackground(
                    intArrayOf(
                        HSingApplication.getAppColor(R.color.color_FFE3A2),
                        HSingApplication.getAppColor(R.color.color_E19A31)
                    ),
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    0,
                    DensityUtils.dp2px(0.0f).toFloat(),
                    0,
                    0
                )
                setCornerRadii2(DensityUtils.dp2px(4.0f).toFloat(), 0.0f, 0.0f, DensityUtils.dp2px(6.0f).toFloat())
            }
            // Only types 1 and 2 set a card background, name, description and medal; any other
            // guard_type leaves those views as they were.
            when (guardStarType.guard_type) {
                1 -> {
                    binding.clGuardTypeCard.setBackgroundResource(R.drawable.ic_guard_star_type_1)
                    binding.tvGuardTypeName.text =
                        HSingApplication.getAppString(R.string.guard_star_type_platinum)
                    binding.tvGuardTypeName.setTextColor(HSingApplication.getAppColor(R.color.color_E2EFFF))
                    binding.tvGuardTypeDesc.text =
                        HSingApplication.getAppString(R.string.guard_star_type_platinum_desc)
                    binding.tvGuardTypeDesc.setTextColor(HSingApplication.getAppColor(R.color.color_E5F1FF))
                    binding.medalView.setNeedAttachAndDetached(false)
                    binding.medalView.loadSvgaAsset("svga_guard_star_medal_platinum.svga")
                }

                2 -> {
                    binding.clGuardTypeCard.setBackgroundResource(R.drawable.ic_guard_star_type_2)
                    binding.tvGuardTypeName.text =
                        HSingApplication.getAppString(R.string.guard_star_type_silver)
                    binding.tvGuardTypeName.setTextColor(HSingApplication.getAppColor(R.color.color_1C416D))
                    binding.tvGuardTypeDesc.text =
                        HSingApplication.getAppString(R.string.guard_star_type_silver_desc)
                    binding.tvGuardTypeDesc.setTextColor(HSingApplication.getAppColor(R.color.color_215694))
                    binding.medalView.setNeedAttachAndDetached(false)
                    binding.medalView.loadSvgaAsset("svga_guard_star_medal_silver.svga")
                }
            }
            binding.tvGuardStarValue.text = "${guardStarType.price}"
            val mainRlp = binding.clGuardType.layoutParams as ConstraintLayout.LayoutParams
            // Card width is 75% of the screen. For example, on a 1080 px screen at density 3, this
            // gives 810.
            mainRlp.width = (DensityUtils.getScreenWidth() * 0.75).toInt()
            val rlp = binding.clItem.layoutParams as RecyclerView.LayoutParams
            // The row width is the card plus half of the space left after 20dp is taken off and
            // 10dp is added back. With the numbers above: (1080 - 60 - 810 + 30) / 2 + 810 = 930.
            rlp.width =
                (DensityUtils.getScreenWidth() - DensityUtils.dp2pxInt(20.0f) - mainRlp.width + DensityUtils.dp2pxInt(
                    10.0f
                )) / 2 + mainRlp.width
            // -1 clears a ConstraintLayout constraint. Position 0 is pinned to the row's end and
            // later positions to its start, which places the two cards against the shared seam.
            if (selectedPosition == 0) {
                if (position == 0) {
                    mainRlp.startToStart = -1
                    mainRlp.endToEnd = R.id.cl_item
                } else {
                    mainRlp.startToStart = R.id.cl_item
                    mainRlp.endToEnd = -1
                }
            } else {
                if (position == 0) {
                    mainRlp.startToStart = -1
                    mainRlp.endToEnd = R.id.cl_item
                } else {
                    mainRlp.startToStart = R.id.cl_item
                    mainRlp.endToEnd = -1
                }
            }
        }
        updateCardState(binding, position, guardStarType)
    }

    // Selects a card once the drag crosses half the movable distance and scales cards by drag progress.
    private fun updateCardState(
        binding: ItemGuardTypeBinding,
        position: Int,
        guardStarType: GuardStarType
    ) {
        // The row width here is the one set during the last zero-offset bind.
        val rlp = binding.clItem.layoutParams as RecyclerView.LayoutParams
        val totalWidth = DensityUtils.getScreenWidth() - DensityUtils.dp2pxInt(20.0f)
        // The movable distance is two row widths minus the usable screen width. With the example
        // above: 2 * 930 - 1020 = 840, so the halfway threshold is 420.
        val maxOffset = 2 * rlp.width - totalWidth
        LogUtil.error(
            "滑动距离",
            "滑动距离：${dragOffset}，可移动距离：${maxOffset}，位置：${position}"
        )
        if (position == 0) {
            // Position 0 is chosen when the offset is below half, but not at 0 itself. The other
            // card is chosen when the offset is above half. An offset of exactly 420 in the
            // example selects neither card and keeps the current selection.
            if (dragOffset != 0 && dragOffset < maxOffset / 2 && selectedPosition != position) {
                selectedPosition = position
                callback.onTypeChanged(guardStarType, position)
            }
        } else {
            if (dragOffset > maxOffset / 2 && selectedPosition != position) {
                selectedPosition = position
                callback.onTypeChanged(guardStarType, position)
            }
        }
        // Position 0's progress falls from 1 to 0 as the drag grows, and the other card's progress
        // rises. The division uses 5 decimal places with rounding mode 4 (half up) and requires
        // maxOffset to be non-zero. For example, at offset 300 of 840, position 0 gets 540/840 =
        // 0.64286 and position 1 gets 0.35714.
        val progress = if (position == 0) {
            (maxOffset - dragOffset).toBigDecimal().divide(maxOffset.toBigDecimal(), 5, 4)
        } else {
            dragOffset.toBigDecimal().divide(maxOffset.toBigDecimal(), 5, 4)
        }
        // At offset 0, card 0 is shown at full size and the other card at progress 0. At offset
        // maxOffset, card 1 is shown at full size and card 0 at progress 0. Anything in between
        // scales both cards.
        if (dragOffset == 0) {
            if (position == 0) resetCardTransform(binding, position) else applyCardTransform(
                binding,
                progress,
                position
            )
        } else if (dragOffset == maxOffset) {
            if (position == 1) resetCardTransform(binding, position) else applyCardTransform(
                binding,
                progress,
                position
            )
        } else {
            applyCardTransform(binding, progress, position)
        }
    }

    private fun applyCardTransform(binding: ItemGuardTypeBinding, progress: BigDecimal, position: Int) {
        val card = binding.clGuardTypeCard
        // Scale runs from 0.7 to 1.0 and alpha from 0.5 to 1.0. For example, progress 0.64286
        // gives a scale of about 0.893 and an alpha of about 0.821.
        card.scaleX = progress.multiply(BigDecimal(0.3)).add(BigDecimal(0.7)).toFloat()
        card.scaleY = progress.multiply(BigDecimal(0.3)).add(BigDecimal(0.7)).toFloat()
        card.alpha = progress.multiply(BigDecimal(0.5)).add(BigDecimal(0.5)).toFloat()
        // Card 0 scales about its right edge and other cards about their left edge. The pivot is
        // vertically centred on a 130dp height, so the cards shrink away from the seam between
        // them.
        if (position == 0) {
            card.pivotX = card.width.toFloat()
            card.pivotY = DensityUtils.dp2px(130.0f).toFloat() / 2
        } else {
            card.pivotX = 0.0f
            card.pivotY = DensityUtils.dp2px(130.0f).toFloat() / 2
        }
    }

    private fun resetCardTransform(binding: ItemGuardTypeBinding, position: Int) {
        val card = binding.clGuardTypeCard
        card.scaleX = 1.0f
        card.scaleY = 1.0f
        card.alpha = 1.0f
        if (position == 0) {
            card.pivotX = card.width.toFloat()
            card.pivotY = DensityUtils.dp2px(130.0f).toFloat() / 2
        } else {
            card.pivotX = 0.0f
            card.pivotY = DensityUtils.dp2px(130.0f).toFloat() / 2
        }
        // The card is sized to match its container only after layout. Before the first layout,
        // width and height are 0 and the copy is skipped.
        val layoutWidth = binding.clGuardType.width
        val layoutHeight = binding.clGuardType.height
        if (layoutWidth > 0 && layoutHeight > 0) {
            val params = card.layoutParams as ConstraintLayout.LayoutParams
            params.width = layoutWidth
            params.height = layoutHeight
            card.layoutParams = params
        }
    }

    /**
     * onTypeChanged receives the newly selected type and its position, called from updateCardState
     * once per change of selection.
     */
    interface OnTypeChangeListener<T> {
        fun onTypeChanged(data: T, position: Int)
        fun onTypeReset(data: T, position: Int)
    }
}
