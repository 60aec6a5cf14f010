/*
 * Shows a clan's level badge and name as a plate that opens the clan's space when tapped. The
 * child views come from layout_clan_nameplate_view, which onFinishInflate inflates. The plate must
 * therefore be inflated from XML before setStyle or bind is called, because otherwise the lateinit
 * views stay unset. setStyle sizes the views for the small or big look. bind then sets the
 * colours, badge, background, text and tap handling. setLevel picks the background by style, so
 * setStyle has to come first for the background to match.
 */
package com.quavovo.hsing.views

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valtemex.hsing.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.activity.ClanSpaceActivity
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.DimenUtil

class ClanNameplateView : FrameLayout, View.OnClickListener {
    private lateinit var backgroundView: View
    private lateinit var badgeView: ImageView
    private lateinit var levelView: TextView
    private lateinit var nameView: TextView

    // 0 = small style, 1 = big style
    private var style = 0
    /**
     * A value of zero or less means taps open nothing.
     */
    private var clanId = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        LayoutInflater.from(context).inflate(R.layout.layout_clan_nameplate_view, this)

        backgroundView = findViewById(R.id.background)
        badgeView = findViewById(R.id.badge)
        levelView = findViewById(R.id.level)
        nameView = findViewById(R.id.nameplate)
    }

    fun setStyle(style: Int) {
        this.style = style
        if (style == 0) {
            // The existing layout params are edited in place, so the new sizes apply on the next
            // layout pass. A style other than 0 or 1 is stored but leaves every view unchanged.
            backgroundView.layoutParams.height = DimenUtil.dp(13.67f)
            (backgroundView.layoutParams as ConstraintLayout.LayoutParams).marginStart = DimenUtil.dp(0f)
            badgeView.layoutParams.width = DimenUtil.dp(15.5f)
            badgeView.layoutParams.height = DimenUtil.dp(15f)
            levelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 5f)
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
            (nameView.layoutParams as ConstraintLayout.LayoutParams).marginStart = DimenUtil.dp(2.41f)
            (nameView.layoutParams as ConstraintLayout.LayoutParams).marginEnd = DimenUtil.dp(4.32f)
        } else if (style == 1) {
            backgroundView.layoutParams.height = DimenUtil.dp(17.19f)
            (backgroundView.layoutParams as ConstraintLayout.LayoutParams).marginStart = DimenUtil.dp(4.3f)
            badgeView.layoutParams.width = DimenUtil.dp(24.22f)
            badgeView.layoutParams.height = DimenUtil.dp(17.91f)
            levelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6f)
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            (nameView.layoutParams as ConstraintLayout.LayoutParams).marginStart = DimenUtil.dp(1.7f)
            (nameView.layoutParams as ConstraintLayout.LayoutParams).marginEnd = DimenUtil.dp(5.06f)
        }
    }

    private fun setNameplateText(text: String) {
        nameView.text = text
    }

    private fun setClanId(clanId: Int) {
        // The view listens to its own clicks only for a positive id. Zero or below removes the
        // listener.
        this.clanId = clanId
        if (clanId > 0) {
            setOnClickListener(this)
        } else {
            setOnClickListener(null)
        }
    }

    private fun setLevel(level: Int) {
        // Level bands are 5 or less (zero and negatives included), 6 to 10, 11 to 15, and 16 to
        // 20. For example, level 12 gets the level 15 badge in #A939FF. Above 20 only the number
        // changes, and the colour and images stay as before.
        levelView.text = level.toString()
        if (level <= 5) {
            val color = Color.parseColor("#E63BA8")
            levelView.setTextColor(color)
            badgeView.setImageResource(R.drawable.clan_nameplate_level_5_icon)
            // Any style other than 0 selects the big background, so the stored style decides the
            // look here.
            if (style == 0) {
                backgroundView.setBackgroundResource(R.drawable.clan_nameplate_level_5_bg_icon)
            } else {
                backgroundView.setBackgroundResource(R.drawable.clan_nameplate_level_5_bg_icon_big)
            }
        } else if (level <= 10) {
            val color = Color.parseColor("#A939FF")
            levelView.setTextColor(color)
            badgeView.setImageResource(R.drawable.clan_nameplate_level_10_icon)
            if (style == 0) {
                backgroundView.setBackgroundResource(R.drawable.clan_nameplate_level_10_bg_icon)
            } else {
                backgroundView.setBackgroundResource(R.drawable.clan_nameplate_level_10_bg_icon_big)
            }
        } else if (level <= 15) {
            val color = Color.parseColor("#A939FF")
            levelView.setTextColor(color)
            badgeView.setImageResource(R.drawable.clan_nameplate_level_15_icon)
            if (style == 0) {
                backgroundView.setBackgroundResource(R.drawable.clan_nameplate_level_15_bg_icon)
            } else {
                backgroundView.setBackgroundResource(R.drawable.clan_nameplate_level_15_bg_icon_big)
            }
        } else if (level <= 20) {
            val color = Color.parseColor("#4F5FF4")
            levelView.setTextColor(color)
            badgeView.setImageResource(R.drawable.clan_nameplate_level_20_icon)
            if (style == 0) {
                backgroundView.setBackgroundResource(R.drawable.clan_nameplate_level_20_bg_icon)
            } else {
                backgroundView.setBackgroundResource(R.drawable.clan_nameplate_level_20_bg_icon_big)
            }
        }
    }

    /** Same as bind; a null name shows an empty plate. */
    fun setNameplate(level: Int, name: String?, clanId: Int) {
        // Passes an empty string when name is null.
        bind(level, name ?: "", clanId)
    }

    fun bind(level: Int, name: String, clanId: Int) {
        // Each call replaces the level, text and click target together.
        setLevel(level)
        setNameplateText(name)
        setClanId(clanId)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        // Sends the id as extra_clan_id to ClanSpaceActivity. The click is reported to SensorsData
        // whether or not anything opens.
        if (clanId > 0) {
            val intent = Intent(context, ClanSpaceActivity::class.java)
            intent.putExtra("extra_clan_id", clanId)
            ActivityLauncher.start(context, intent)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
