/*
 * Shows the sign-in extra-award cards in a RecyclerView and reports taps on unopened ones. setData
 * chooses one card style for the whole list and replaces the awards. onBindViewHolder then draws
 * each card in one of two ways: face down and clickable, or opened with its gift or an empty
 * image. A tap passes the card style, the tapped position and the number of awards already
 * received to the listener registered through setOnAwardClickListener. With no listener
 * registered, the tap is ignored.
 */
package com.quavovo.hsing.mvp.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.mvp.model.SignInAward
import com.quavovo.hsing.mvp.model.SignInBean
import com.quavovo.hsing.utils.image.ImageOptions
import com.quavovo.hsing.utils.image2.ImageLoader

class SignInAwardAdapter(private val context : Context) : RecyclerView.Adapter<SignInAwardAdapter.SignInAwardViewHolder>(), View.OnClickListener {
    private val awards : MutableList<SignInAward> = ArrayList()
    private var goldCardMode = 0 // 0普通卡模式 1金卡模式
    private var listener : OnAwardClickListener? = null

    interface OnAwardClickListener {
        fun onAwardClick(goldCardMode: Int, position: Int, alreadySignAward: Int)
    }

    fun setData(data : SignInBean) {
        // The style is taken once per setData call, so every card in the list shares it.
        goldCardMode = if (data.isToDayGoldCard) 1 else 0
        awards.clear()
        // The old awards are cleared first, so a null extraAward or list leaves the adapter empty.
        data.extraAward?.list?.let {
            awards.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return awards.size
    }

    override fun onClick(view: View?) {
        // Counts received awards over the whole list: with four cards of which two are received,
        // alreadySignAward is 2.
        var count = 0
        for (award in awards) {
            if (award.isReceived) {
                count += 1
            }
        }
        // The position is read back from the root view's tag, which onBindViewHolder sets.
        listener?.onAwardClick(goldCardMode, view?.tag as Int, count)
    }

    class  SignInAwardViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val root : ConstraintLayout = itemView.findViewById(R.id.root)
        val awardNum: TextView = itemView.findViewById(R.id.award_num)
        val awardIv: ImageView = itemView.findViewById(R.id.award_iv)
        val emptyAwardIv : ImageView = itemView.findViewById(R.id.empty_award_iv)
        val card : ImageView = itemView.findViewById(R.id.card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignInAwardViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.sign_in_gold_card_layout, parent, false)
        return SignInAwardViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SignInAwardViewHolder, position: Int) {
        val data = awards[position]
        holder.root.tag = position
        when (goldCardMode) {
            0 -> {
                holder.root.setBackgroundResource(R.drawable.sign_in_normal_card_front)
                holder.card.setImageResource(R.drawable.sign_in_normal_card_back)
            }
            1 -> {
                holder.root.setBackgroundResource(R.drawable.sign_in_gold_card_front)
                holder.card.setImageResource(R.drawable.sign_in_gold_card_back)
            }
            else -> {}
        }
        if (data.isReceived) {
            // Holders are recycled, so an opened card must drop any listener it had as a face-down
            // card.
            holder.root.setOnClickListener(null)
            holder.card.visibility = View.GONE
            // Both outcomes load data.url with the gift placeholder, but only a gift shows its
            // count; for example, num 3 reads ×3.
            if (data.hasGift()) {
                holder.emptyAwardIv.visibility = View.GONE
                holder.awardIv.visibility = View.VISIBLE
                holder.awardNum.visibility = View.VISIBLE
                holder.awardNum.text = "×" + data.num
                ImageLoader.getInstance().displayUrl(holder.awardIv, data.url, ImageOptions.giftPlaceholderOptions)
            }
            else {
                holder.emptyAwardIv.visibility = View.VISIBLE
                holder.awardIv.visibility = View.GONE
                holder.awardNum.visibility = View.GONE
                ImageLoader.getInstance().displayUrl(holder.emptyAwardIv, data.url, ImageOptions.giftPlaceholderOptions)
            }
        }
        else {
            // Face down, only the card back shows, and a tap reaches onClick.
            holder.root.setOnClickListener(this)
            holder.card.visibility = View.VISIBLE
            holder.emptyAwardIv.visibility = View.GONE
            holder.awardIv.visibility = View.GONE
            holder.awardNum.visibility = View.GONE
        }
    }

    fun setOnAwardClickListener(listener: OnAwardClickListener) {
        this.listener = listener
    }
}
