/*
 * Hosts five gift grid pages in a ViewPager with a tab indicator and keeps one gift selection
 * across all of them. The pages are built in the constructor, but the binding, tabs and pager only
 * exist after onFinishInflate. setGiftType, reset and the page-event handlers therefore need
 * inflation to have finished first. A tap on a page arrives in onGiftSelected, which clears the
 * other pages and unclips the chosen one. It also works out whether the tap selected or
 * deselected, and reports the result to the GiftSelectListener.
 */
package com.quavovo.hsing.room.live.views

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import com.valtemex.hsing.R
import com.valtemex.hsing.binding.LayoutLiveSelectGiftViewBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.MyPackActivity
import com.quavovo.hsing.adapter.ViewListPagerAdapter
import com.quavovo.hsing.model.FriendsSongMenuGiftItem
import com.quavovo.hsing.model.LuckyBoxGiftItem
import com.quavovo.hsing.ui.gift.GiftInputGridView
import com.quavovo.hsing.ui.gift.GiftViewPage
import com.quavovo.hsing.utils.ActivityLauncher
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class LiveSelectGiftView : ConstraintLayout, ViewPager.OnPageChangeListener, GiftViewPage.GiftActionCallback,
    View.OnClickListener {

    interface GiftSelectListener {
        fun onGiftSelected(giftItem: FriendsSongMenuGiftItem?, clicked: Boolean)
    }

    /**
     * The page types setPageGifts takes for the lists the send-gift dialog hands on: paid gifts
     * (menuGifts) to the gift tab, activity gifts (luxuryGifts) to the activity tab, fan-club
     * treasure gifts (packGifts) to the fan-club tab, noble gifts (commonGifts) to the noble tab and
     * the user's pack (songMenuGifts) to the pack tab.
     */
    companion object {
        /**
         * The constructor, setGiftType and setPageGifts use these numbers as literals. 1 is the
         * gift tab, 5 the activity tab, 6 the third tab, 2 the noble tab and 3 the pack tab.
         */
        const val TYPE_MY_GIFT = 1
        const val TYPE_LUXURY = 5
        const val TYPE_PACK = 6
        const val TYPE_COMMON = 2
        const val TYPE_LOTTERY = 3
    }

    /**
     * Set in onFinishInflate; any use before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: LayoutLiveSelectGiftViewBinding
    private lateinit var commonNavigator: CommonNavigator
    private lateinit var pagerAdapter: ViewListPagerAdapter<GiftViewPage>
    /**
     * Filled in the same order as pages, so index i of both belongs to the same tab.
     */
    val titles = ArrayList<String>()
    private val pages = ArrayList<GiftViewPage>()

    private lateinit var giftTabPage: GiftViewPage
    private lateinit var activityTabPage: GiftViewPage
    private lateinit var luckyBoxTabPage: GiftViewPage
    private lateinit var cherishTabPage: GiftViewPage
    private lateinit var packTabPage: GiftViewPage

    /**
     * Page of the last reported selection; onGiftBlocked does not clear it.
     */
    private var selectedPage: GiftViewPage? = null
    /**
     * Last gift picked, kept to recognise a second tap on the same gift as a deselect.
     */
    private var selectedGiftItem: FriendsSongMenuGiftItem? = null

    private var callback: GiftSelectListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        titles.add(HSingApplication.getStringById(R.string.gift))
        titles.add(HSingApplication.getStringById(R.string.activity))
        titles.add(HSingApplication.getStringById(R.string.cherish_true_love))
        titles.add(HSingApplication.getStringById(R.string.noble))
        titles.add(HSingApplication.getStringById(R.string.pack))

        // The order of these five pages fixes the tab positions 0 to 4 that setGiftType maps to.
        giftTabPage = createPage(1)
        pages.add(giftTabPage)

        activityTabPage = createPage(5)
        pages.add(activityTabPage)

        luckyBoxTabPage = createPage(6)
        pages.add(luckyBoxTabPage)

        cherishTabPage = createPage(2)
        pages.add(cherishTabPage)

        packTabPage = createPage(3)
        packTabPage.setNoDataText(HSingApplication.getStringById(R.string.no_pack_gift))
        pages.add(packTabPage)
    }

    /**
     * With clipping off, a page's children may draw outside its bounds; only the page holding the
     * selection gets this.
     */
    private fun setClipState(vg: ViewGroup, clip: Boolean) {
        vg.clipChildren = clip
        vg.clipToPadding = clip
    }

    private fun createPage(type: Int): GiftViewPage {
        // Inflated without attaching, because the pager adapter adds it later; the layout's root
        // must be a GiftViewPage or the cast throws.
        val view = LayoutInflater.from(context).inflate(R.layout.gift_grid_layout, this, false) as GiftViewPage
        view.setCallback(this)
        view.setPageInfo(4, type)
        return view
    }

    /**
     * Runs once from onFinishInflate, after binding exists; the indicator is set up before the
     * pager it binds to.
     */
    private fun init() {
        binding.giftInputPackIv.setOnClickListener(this)
        setupIndicator()
        setupPager()
    }

    private fun setupIndicator() {
        commonNavigator = CommonNavigator(context)
        val adapter = GiftTabAdapter(this)
        commonNavigator.adapter = adapter
        binding.tabLayout.setNavigator(commonNavigator)
        ViewPagerHelper.bind(binding.tabLayout, binding.viewPager)
    }

    private fun setupPager() {
        pagerAdapter = ViewListPagerAdapter(pages)

        val pager = binding.viewPager
        pager.adapter = pagerAdapter
        // Keeps all five pages alive, so a selection on one tab survives switching to another and
        // back.
        pager.offscreenPageLimit = pages.size
        pager.addOnPageChangeListener(this)
        pager.currentItem = 0
    }

    /**
     * Clears every selection, tells the listener, then asks the adapter to refresh; it needs
     * setupPager to have run.
     */
    fun reset() {
        onGiftBlocked()
        pagerAdapter.onDataChanged()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Only the pack icon opens the pack screen, but every click is still passed to the
        // tracking call.
        when (v?.id) {
            R.id.gift_input_pack_iv -> {
                val intent = Intent(context, MyPackActivity::class.java)
                ActivityLauncher.launch(context, intent)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // attachToRoot is true, so the inflated layout becomes a child of this view.
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_live_select_gift_view, this, true
        )

        init()
    }

    fun setCallback(l: GiftSelectListener) {
        callback = l
    }

    // Maps a gift type to its tab position; unknown types keep the current tab.
    fun setGiftType(giftType: Int) {
        // Unknown types keep the current item; e.g. type 6 selects position 2. The tab strip is
        // told directly as well.
        val pager = binding.viewPager
        var selectedPosition = pager.currentItem
        when (giftType) {
            1 -> selectedPosition = 0
            5 -> selectedPosition = 1
            6 -> selectedPosition = 2
            2 -> selectedPosition = 3
            3 -> selectedPosition = 4
        }
        binding.viewPager.setCurrentItem(selectedPosition)
        binding.tabLayout.onPageSelected(selectedPosition)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        binding.tabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    /**
     * A page stays unclipped only if it is at the new position and also holds the selection. For
     * example, with a selection on tab 0, swiping to tab 1 clips every page, and coming back
     * unclips tab 0.
     */
    override fun onPageSelected(position: Int) {
        for ((i, page) in pages.withIndex()) {
            if (i == position && page === selectedPage) {
                setClipState(page, false)
            } else {
                setClipState(page, true)
            }
        }

        binding.tabLayout.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        binding.tabLayout.onPageScrollStateChanged(state)
    }

    /**
     * Clears the highlight on every page and tells the listener with null and clicked false. It
     * also forgets the selected gift.
     */
    override fun onGiftBlocked() {
        for (page in pages) {
            setClipState(page, true)
            page.selectGridItem(null, 0, false)
            page.notifyPagerChanged()
        }

        if (callback != null) {
            callback!!.onGiftSelected(null, false)
        }

        selectedGiftItem = null
    }

    /**
     * Redraws the page holding the selected gift, e.g. after its pack count went down.
     */
    fun refreshSelection() {
        selectedPage?.notifyPagerChanged()
    }

    /**
     * Delegates to the pack page only; selectedGiftItem here is left as it is.
     */
    fun resetPackPage() {
        packTabPage.onGiftBlocked()
    }

    /**
     * The page that reported the tap gets the grid and position, and every other page has its
     * highlight cleared.
     */
    override fun onGiftSelected(
        viewPage: GiftViewPage, gridView: GiftInputGridView,
        position: Int, giftItem: FriendsSongMenuGiftItem, selected: Boolean
    ) {
        for (page in pages) {
            if (page === viewPage) {
                selectedPage = viewPage
                setClipState(page, false)
                page.selectGridItem(gridView, position, selected)
            } else {
                setClipState(page, true)
                page.selectGridItem(null, 0, selected)
            }
        }

        // The rule is a toggle by mId. Tapping gift 7 selects it (clicked true), tapping 7 again
        // deselects (null, false), and a third tap selects it again. For a LuckyBoxGiftItem with
        // the same mId, an item that is not equal replaces the selection instead of clearing it.
        var clicked = true
        if (selectedGiftItem != null) {
            if (selectedGiftItem!!.mId == giftItem.mId) {
                if (giftItem is LuckyBoxGiftItem) {
                    if ((selectedGiftItem as LuckyBoxGiftItem) != giftItem) {
                        selectedGiftItem = giftItem
                    } else {
                        selectedGiftItem = null
                        clicked = false
                    }
                } else {
                    selectedGiftItem = null
                    clicked = false
                }
            } else {
                selectedGiftItem = giftItem
            }
        } else {
            selectedGiftItem = giftItem
        }

        // The listener always gets the tapped item, even on deselect; clicked says which case
        // happened.
        if (callback != null) {
            callback!!.onGiftSelected(giftItem, clicked)
        }
    }

    fun setPageGifts(type: Int, data: List<FriendsSongMenuGiftItem>) {
        // Types other than the five page types are ignored.
        when(type) {
            1 -> {
                giftTabPage.updateGifts(data, 4)
            }
            5 -> {
                activityTabPage.updateGifts(data, 4)
            }
            6 -> {
                luckyBoxTabPage.updateGifts(data, 4)
            }
            2 -> {
                cherishTabPage.updateGifts(data, 4)
            }
            3 -> {
                packTabPage.updateGifts(data, 4)
            }
        }
    }
}
