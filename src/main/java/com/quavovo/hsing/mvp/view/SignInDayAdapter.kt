/*
 * Draws the days of a sign-in calendar and reports taps on them. setDays replaces the list, and
 * onBindViewHolder styles each cell from three DayBean fields: whether it is today, its reward
 * type and whether it is signed. Every cell is clickable. onClick hands the listener the day
 * stored in the cell's tag, together with a point at the cell's horizontal centre, 8 dp below its
 * top, in the parent's coordinates.
 */
package com.quavovo.hsing.mvp.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.mvp.model.SignInBean
import com.quavovo.hsing.utils.BackgroundBuilder
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.StringUtils

class SignInDayAdapter(private val context : Context): RecyclerView.Adapter<SignInDayAdapter.SignInDayViewHolder>(), View.OnClickListener {
    private val days = mutableListOf<SignInBean.DayBean>()
    private var listener : OnDayClickListener? = null

    interface OnDayClickListener {
        fun onDayClick(day: SignInBean.DayBean?, x: Int, y: Int)
    }

    /**
     * The days are copied into the adapter's own list, so later changes to the caller's list show
     * only after another setDays call.
     */
    fun setDays(days : List<SignInBean.DayBean>) {
        this.days.clear()
        this.days.addAll(days)
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int {
        return days.size
    }

    override fun onClick(view: View?) {
        // The tag holds the DayBean bound in onBindViewHolder, not a position.
        val day = view?.tag as SignInBean.DayBean
        // For example, a cell with left 100 px and width 60 px gives x = 130; y adds 8 dp,
        // converted to pixels, to the cell's top.
        val x : Int = view.left + view.width / 2
        val y : Int = view.top + DimenUtil.dpToPx(8f)
        listener?.onDayClick(day, x, y)
    }

    class SignInDayViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val root : ConstraintLayout = itemView.findViewById(R.id.root)
        val radiance : ImageView = itemView.findViewById(R.id.radiance)
        val sort: TextView = itemView.findViewById(R.id.sort)
        val award : TextView = itemView.findViewById(R.id.award)
        val awardIv : ImageView = itemView.findViewById(R.id.award_iv)
        val maskSigned : View = itemView.findViewById(R.id.view_mask_signed)
        val awardIvSigned : ImageView = itemView.findViewById(R.id.award_iv_signed)
        init {
            // The selector background is applied only from API 21; on older versions the root
            // keeps the background it was inflated with.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                root.setBackgroundResource(R.drawable.selector_sign_in_day_bg)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignInDayViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.sign_in_day_layout, parent, false)
        return SignInDayViewHolder(view)
    }

    override fun onBindViewHolder(holder: SignInDayViewHolder, position: Int) {
        val day = days[position]
        holder.root.tag = day
        // The selected state marks today's cell, and the selector background can react to it.
        holder.root.isSelected = day.mIsToday
        holder.root.setOnClickListener(this)
        holder.radiance.setImageResource(R.drawable.sign_in_radiance)
        holder.radiance.visibility = if (day.mIsToday) View.VISIBLE else View.GONE
        BackgroundBuilder.bindView(holder.sort).apply {
            setSolidBackground(HSingApplication.getAppColor(R.color.color_dfdfdf), 0f)
            setCornerRadii2(DimenUtil.dpToPxFloat(6f), 0f, 0f, DimenUtil.dpToPxFloat(6f))
        }
        // Today's award text is white and its day tab uses color_ff862a; other days get
        // bg_color_bbbbbb text on a color_dfdfdf tab.
        if (day.mIsToday) {
            holder.award.setTextColor(HSingApplication.getAppColor(R.color.white))
            BackgroundBuilder.bindView(holder.sort).apply {
                setSolidBackground(HSingApplication.getAppColor(R.color.color_ff862a), 0f)
                setCornerRadii2(DimenUtil.dpToPxFloat(6f), 0f, 0f, DimenUtil.dpToPxFloat(6f))
            }
        }
        else {
            holder.award.setTextColor(HSingApplication.getAppColor(R.color.bg_color_bbbbbb))
            BackgroundBuilder.bindView(holder.sort).apply {
                setSolidBackground(HSingApplication.getAppColor(R.color.color_dfdfdf), 0f)
                setCornerRadii2(DimenUtil.dpToPxFloat(6f), 0f, 0f, DimenUtil.dpToPxFloat(6f))
            }
        }
        holder.sort.text = day.mDay.toString()
        // An mType of 2 shows a treasure box, 1 shows a gold medal, and any other value shows the
        // beans icon. Only the beans case leaves the award text visible, so the first two show
        // just their icon. Each drawable gets fixed bounds converted from dp.
        val leftBitmap : Drawable = when (day.mType) {
            2 -> {
                holder.award.text = HSingApplication.getAppString(R.string.treasure_box)
                holder.award.visibility = View.GONE
                context.resources.getDrawable(R.drawable.sign_in_treasure_box_icon).apply {
                    setBounds(0, 0, DimenUtil.dpToPx(51.36f), DimenUtil.dpToPx(48.96f))
                }
            }
            1 -> {
                holder.award.text = HSingApplication.getAppString(R.string.turn_gold_medal2)
                holder.award.visibility = View.GONE
                context.resources.getDrawable(R.drawable.sign_in_gold_medal_icon).apply {
                    setBounds(0, 0, DimenUtil.dpToPx(30.24f), DimenUtil.dpToPx(42.24f))
                }
            }
            else -> {
                holder.award.text = StringUtils.format2("+%d", day.mBeans)
                holder.award.visibility = View.VISIBLE
                context.resources.getDrawable(R.drawable.sign_in_beans_icon).apply {
                    setBounds(0, 0, DimenUtil.dpToPx(22.08f), DimenUtil.dpToPx(24.48f))
                }
            }
        }
        holder.awardIv.setImageDrawable(leftBitmap)
        // Holders are recycled, so both branches set the mask, the check icon and the day-number
        // colour to undo any previous binding.
        if (day.mIsSigned) {
            holder.awardIvSigned.visibility = View.VISIBLE
            holder.maskSigned.visibility = View.VISIBLE
            val rightBitmap: Drawable = context.resources.getDrawable(R.drawable.sign_in_has_signed_icon).apply {
                setBounds(0, 0, DimenUtil.dpToPx(21.81f), DimenUtil.dpToPx(16.63f))
            }
            holder.awardIvSigned.setImageDrawable(rightBitmap)
            // The mask gets color_66dddddd with 6 dp rounded corners.
            BackgroundBuilder.bindView(holder.maskSigned).setSolidBackground(HSingApplication.getAppColor(R.color.color_66dddddd), DimenUtil.dpToPxFloat(6f))
            holder.sort.setTextColor(HSingApplication.getAppColor(R.color.pure_white_60))
        }
        else {
            holder.maskSigned.visibility = View.GONE
            holder.awardIvSigned.visibility = View.GONE
            holder.sort.setTextColor(HSingApplication.getAppColor(R.color.white))
        }
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and with none set, taps do
     * nothing.
     */
    fun setOnDayClickListener(listener : OnDayClickListener) {
        this.listener = listener
    }
}
