/*
 * Fills a ranking card from either a charm-ranked user or a room, reusing the same inflated views
 * for both. The data-binding layout is attached in onFinishInflate, so bindCharmUser, bindRoom and
 * setTopOne work only after inflation has finished. Each bind method sets the visibility of the
 * owner and award views itself, so switching a view between the two modes shows the matching set.
 */
package com.quavovo.hsing.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.LayoutRankTopViewBinding
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.model.CharmUserItem
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.model.RankReward
import com.quavovo.hsing.utils.DensityUtils
import com.quavovo.hsing.utils.image2.ImageLoader

class RankTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Any access before onFinishInflate throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutRankTopViewBinding

    override fun onFinishInflate() {
        super.onFinishInflate()
        // attachToRoot is true, so the layout's root is added as a child of this ConstraintLayout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_rank_top_view, this, true)
    }

    fun bindCharmUser(charm: CharmUserItem, reward: RankReward?, rank: Int) {
        val user = charm.mUserInfo
        binding.name.setNick(user.nick)
        // VIP nicks are red and all others black; both branches set a colour, so a reused view is
        // reset.
        if (user.isVip) {
            binding.name.nickTextView.setTextColor(HSingApplication.getContext().resources.getColor(R.color.red))
        } else {
            binding.name.nickTextView.setTextColor(HSingApplication.getContext().resources.getColor(R.color.black))
        }
        binding.name.setNobleInfo(user.isNoble, user.nb_type)
        binding.name.nickTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        binding.charm.text = charm.mValue.toString()
        // The rank picks the icon beside the value: 2 gives hot1, 4 and 5 give the heart, and
        // every other rank, including 1 and 3, gives the admire icon.
        val icon = when (rank) {
            2 -> R.drawable.hot1
            5 -> R.drawable.heart_s_radio
            4 -> R.drawable.heart_s_radio
            else -> R.drawable.icn_admire_38
        }
        val img : Drawable = resources.getDrawable(icon)
        // setCompoundDrawables draws nothing without bounds, so the icon is fixed at 13dp square
        // here; bindRoom uses the intrinsic size instead.
        img.setBounds(0, 0, DensityUtils.dpToPx(13f), DensityUtils.dpToPx(13f))
        binding.charm.setCompoundDrawables(img, null, null, null)

        binding.roomOwner.visibility = View.GONE
        // Without a reward, all three reward views collapse. With one, the image loads from mImg
        // and the count shows as ×N, so mNum 3 gives ×3.
        if (reward == null) {
            binding.award.visibility = View.GONE
            binding.awardImg.visibility = View.GONE
            binding.awardNum.visibility = View.GONE
        } else {
            binding.award.visibility = View.VISIBLE
            binding.awardImg.visibility = View.VISIBLE
            binding.awardNum.visibility = View.VISIBLE
            binding.award.text = ""
            ImageLoader.getInstance().displayUrl(binding.awardImg, reward.mImg)
            binding.awardNum.text = "\u00D7" + reward.mNum
        }
    }

    fun setTopOne(topOne : Boolean){
        // Changes the existing layout params in place: 10dp for the top slot, 5dp otherwise.
        if(topOne){
            (binding.award.layoutParams as LayoutParams).topMargin = DensityUtils.dpToPx(10f)
        }else{
            (binding.award.layoutParams as LayoutParams).topMargin = DensityUtils.dpToPx(5f)
        }
    }

    fun bindRoom(room: KRoom) {
        // Room cards use 15sp against 14sp for users, and they show the owner line that
        // bindCharmUser hides.
        binding.name.setNick(room.rname)
        binding.name.nickTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        binding.roomOwner.visibility = View.VISIBLE
        binding.roomOwner.text = room.owner_nick
        binding.charm.text = room.score.toString()
        val img : Drawable = resources.getDrawable(R.drawable.hot1)
        img.setBounds(0, 0, img.intrinsicWidth, img.intrinsicHeight)
        binding.charm.setCompoundDrawables(img, null, null, null)
        binding.award.visibility = View.GONE
        binding.awardImg.visibility = View.GONE
        binding.awardNum.visibility = View.GONE
    }
}
