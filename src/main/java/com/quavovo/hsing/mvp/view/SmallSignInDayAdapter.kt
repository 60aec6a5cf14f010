/*
 * A RecyclerView adapter that draws one small cell per sign-in day from a list of day beans.
 * setItems replaces the whole list and redraws it. onBindViewHolder tags each cell's root with its
 * bean and sends clicks to the adapter's own onClick, which passes the bean and a point on the
 * cell to the listener given through setCallback. Each cell's icon is chosen by the bean's type
 * first and then replaced if the day is already signed.
 */
package com.quavovo.hsing.mvp.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.mvp.model.SignInBean
import com.quavovo.hsing.utils.DimenUtil

class SmallSignInDayAdapter(private val context: Context) :
    RecyclerView.Adapter<SmallSignInDayAdapter.DayViewHolder>(), View.OnClickListener {
    /**
     * Filled only through setItems, which copies the passed elements, so later changes to the
     * caller's list do not reach this adapter.
     */
    private val items: MutableList<SignInBean.DayBean> = mutableListOf()
    private var listener: SignInDayAdapter.OnDayClickListener? = null

    /**
     * notifyDataSetChanged rebinds every visible cell, so partial updates also cost a full redraw
     * with no per-item animation.
     */
    public fun setItems(beans: List<SignInBean.DayBean>) {
        items.clear()
        items.addAll(beans)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    /**
     * The bean comes from the tag set in onBindViewHolder; x is the cell's horizontal centre in
     * parent coordinates, e.g. left 100 and width 60 give 130, and y is its top edge.
     */
    override fun onClick(v: View?) {
        val bean: SignInBean.DayBean = v?.tag as SignInBean.DayBean
        listener?.onDayClick(bean, v.left + v.width / 2, v.top)
    }

    /**
     * Looks up the cell's child views once per inflated cell, so binding does not search the view
     * tree again.
     */
    class DayViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val root: ConstraintLayout = itemView.findViewById(R.id.root)
        private val background: View = itemView.findViewById(R.id.bg)
        private val sortText: TextView = itemView.findViewById(R.id.sort)
        private val awardText: TextView = itemView.findViewById(R.id.award)
        private val awardIcon: ImageView = itemView.findViewById(R.id.award_iv)

        fun getBackground(): View {
            return background
        }

        fun getSortText(): TextView {
            return sortText
        }

        fun getAwardText(): TextView {
            return awardText
        }

        fun getRoot(): ConstraintLayout {
            return root
        }

        fun getAwardIcon(): ImageView {
            return awardIcon
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.small_sign_in_day_layout, parent, false)
        return DayViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
        val bean: SignInBean.DayBean = items.get(position)
        // Tag and listener are set on every bind because holders are reused for other positions,
        // and the tag must match the current bean.
        holder.getRoot().setTag(bean)
        holder.getRoot().setOnClickListener(this)
        // Set to false as well as true, so a reused holder does not keep the "today" state of its
        // previous day.
        holder.getBackground().setSelected(bean.mIsToday)
        holder.getSortText().setText(bean.mDay.toString())
        // Every branch of the when assigns icon, so it is always set before the signed check and
        // setImageDrawable.
        var icon: Drawable
        when (bean.mType) {
            1 -> {
                // Clearing and hiding the text matters because a reused holder may still show an
                // earlier "+n" label.
                holder.getAwardText().setText("")
                holder.getAwardText().visibility = View.GONE
                icon = context.resources.getDrawable(R.drawable.sign_in_gold_medal_icon_small)
                icon.setBounds(0, 0, DimenUtil.dp(16.32f), DimenUtil.dp(22.56f))
            }
            2 -> {
                holder.getAwardText().setText("")
                holder.getAwardText().visibility = View.GONE
                icon = context.resources.getDrawable(R.drawable.sign_in_treasure_box_icon_small)
                icon.setBounds(0, 0, DimenUtil.dp(16.8f), DimenUtil.dp(16.32f))
            }
            else -> {
                // For any other type, e.g. mBeans 5, the label reads "+5".
                holder.getAwardText().setText("+" + bean.mBeans)
                holder.getAwardText().visibility = View.VISIBLE
                icon = context.resources.getDrawable(R.drawable.sign_in_beans_icon_small)
                icon.setBounds(0, 0, DimenUtil.dp(14.4f), DimenUtil.dp(15.84f))
            }
        }
        // The signed state overrides the type's choice: a signed type-2 day shows the signed icon
        // and no award text instead of the treasure box.
        if (bean.mIsSigned) {
            holder.getAwardText().visibility = View.GONE
            icon = context.resources.getDrawable(R.drawable.sign_in_has_signed_icon_small)
            icon.setBounds(0, 0, DimenUtil.dp(13.92f), DimenUtil.dp(10.61f))
        }
        holder.getAwardIcon().setImageDrawable(icon)

    }

    /**
     * Until this is called, clicks are ignored because onClick uses a safe call on the listener.
     */
    public fun setCallback(callback: SignInDayAdapter.OnDayClickListener) {
        listener = callback;
    }
}
