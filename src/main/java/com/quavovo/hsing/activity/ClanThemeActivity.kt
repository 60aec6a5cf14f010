/*
 * Shows a three-column grid of clan background themes and lets the user apply one to the clan
 * whose id arrives in the intent. The screen subscribes to bus events 8017 and 8019 before asking
 * MallApi for the backgrounds. Event 8017 fills the grid or the empty/error view. The adapter's
 * callbacks either show a level notice or send a set request, whose outcome returns as 8019. The
 * loading dialog is shown before each request and dismissed when its event arrives, and the
 * subscription is dropped in onDestroy.
 */
package com.quavovo.hsing.activity

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.mall.ClanBgAdapter
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.ClanBackgrounds
import com.quavovo.hsing.model.ClanTheme
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.GridSpacingDecoration
import com.quavovo.hsing.utils.MallApi
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.StringResolver
import com.quavovo.hsing.utils.ToolbarHelper
import com.quavovo.hsing.views.AppToast
import com.quavovo.hsing.views.LoadingDialog
import com.quavovo.hsing.views.NoDataView2
import com.quavovo.hsing.views.TipDialog
import java.util.Locale

class ClanThemeActivity : BasicActivity(), EventBus.Subscriber, ClanBgAdapter.OnClanThemeListener {
    /**
     * Starts as an empty ArrayList so the adapter holds a mutable list from creation, and is
     * replaced by the list from each successful 8017 event.
     */
    private var themes: List<ClanTheme>? = null
    private var bgAdapter: ClanBgAdapter? = null
    /**
     * Created in initViews, which onCreate runs before requestClanData, so the non-null assertions
     * on it hold from then on.
     */
    private var loadingDialog3: LoadingDialog? = null
    private var tipDialog: TipDialog? = null
    /**
     * Clan id read from the "clan_fid" extra, 0 when missing; it is sent with both the fetch and
     * the set requests and in event 6827.
     */
    private var clanFid = 0
    /**
     * Position of the theme last passed to onUseTheme.
     */
    private var selectedPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clan_theme)
        initViews()
        requestClanData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops bus delivery to this activity so events that arrive after it is gone do not reach
        // its views.
        EventBus.getDefault().unsubscribe(this)
    }

    private fun requestClanData() {
        // Subscribes before sending the request, so the reply event cannot arrive before the
        // activity listens for it.
        EventBus.getDefault().subscribe(this, 8017, 8019)
        loadingDialog3!!.show()
        clanFid = intent.getIntExtra("clan_fid", 0)
        MallApi.getInstance().getFamilyBackgrounds(clanFid)
    }

    private fun initViews() {
        loadingDialog3 = LoadingDialog(this)
        initTitleBar()
        initRecyclerView()
    }

    private fun initTitleBar() {
        ToolbarHelper.showBackTitle(toolbar, this, HSingApplication.getStringById(R.string.clan_bg), retryListener)
        hideToolbarLine()
    }

    private fun initRecyclerView() {
        themes = ArrayList()
        // The cast holds because themes was just assigned an ArrayList.
        bgAdapter = ClanBgAdapter(this, themes as MutableList<ClanTheme>).also {
            it.setListener(this)
        }
        // Span count 3 matches the last argument of GridSpacingDecoration below.
        val layoutManager = GridLayoutManager(this, 3)
        val recyclerView = findViewById<RecyclerView>(R.id.rv_clan_bg)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(GridSpacingDecoration(DimenUtil.dp2px(0f), DimenUtil.dp2px(10f),
                DimenUtil.dp2px(6.5f), DimenUtil.dp2px(5.5f), 3))
        recyclerView.adapter = bgAdapter
    }

    /**
     * Routes bus events: 8017 carries the background list in extraB and 8019 the applied theme in
     * extraE. In both, showToast marks success and netInvalid picks the network message over
     * errorMessage.
     */
    override fun bindFooter(event: EventBus.BusEvent) {
        when (event.code) {
            8017 -> {
                loadingDialog3!!.dismiss()
                if (event.showToast) {
                    val t = event.extraB as ClanBackgrounds
                    themes = t.backgrounds
                    // A null or empty list shows the empty state instead of the grid.
                    if (themes != null && themes!!.isNotEmpty()) {
                        findViewById<RecyclerView>(R.id.rv_clan_bg)!!.visibility = View.VISIBLE
                        (findViewById<NoDataView2>(R.id.no_data_clan_bg))!!.visibility = View.GONE
                        // Hands the new list to the adapter, since the list it was built with is
                        // no longer the one held in themes.
                        bgAdapter!!.setThemes(themes as MutableList<ClanTheme>)
                        bgAdapter!!.notifyDataSetChanged()
                    } else {
                        findViewById<RecyclerView>(R.id.rv_clan_bg)!!.visibility = View.GONE
                        (findViewById<NoDataView2>(R.id.no_data_clan_bg))!!.visibility = View.VISIBLE
                        (findViewById<NoDataView2>(R.id.no_data_clan_bg))!!.showEmpty()
                    }
                } else {
                    if (event.netInvalid) {
                        (findViewById<NoDataView2>(R.id.no_data_clan_bg))!!.showNetError()
                    } else {
                        (findViewById<NoDataView2>(R.id.no_data_clan_bg))!!.setErrorMsg(event.errorMessage)
                    }
                    // On failure the grid hides and the no-data view takes its place, with taps on
                    // it handled by ClanThemeClickListener.
                    findViewById<RecyclerView>(R.id.rv_clan_bg)!!.visibility = View.GONE
                    (findViewById<NoDataView2>(R.id.no_data_clan_bg))!!.visibility = View.VISIBLE
                    (findViewById<NoDataView2>(R.id.no_data_clan_bg))!!.setOnClickListener(ClanThemeClickListener(this))
                }
            }
            8019 -> {
                loadingDialog3!!.dismiss()
                if (event.showToast) {
                    val theme = event.extraE as ClanTheme
                    // Shows the dialog again right after dismissing it, and ClanThemeRefreshTask
                    // runs one second later; getLoadingDialog exposes this dialog to such Java
                    // listeners.
                    loadingDialog3!!.show()
                    Handler().postDelayed(ClanThemeRefreshTask(this), 1000)
                    // Tells other subscribers which theme (payload) the clan (extraA) now uses.
                    EventBus.getDefault().post(EventBus.BusEvent(6827).apply {
                        this.payload = theme
                        this.extraA = clanFid
                    })
                    // Reports the click together with the applied theme's id.
                    ReportUtil.trackAppClick(HashMap<String, String>().apply {
                        this["click_content"] = "成功修改家族主页"
                        this["clan_theme_id"] = theme.id.toString()
                    })
                } else {
                    if (event.netInvalid) {
                        AppToast.showText(this, HSingApplication.getStringById(R.string.net_is_invalid_tip))
                    } else {
                        AppToast.showText(this, event.errorMessage)
                    }
                }
            }
        }
    }

    /**
     * The result of this request comes back as event 8019.
     */
    override fun onUseTheme(clanTheme: ClanTheme, position: Int) {
        selectedPosition = position
        loadingDialog3!!.show()
        MallApi.getInstance().setFamilyBackground(clanTheme, clanFid)
    }

    /**
     * Every selection reported this way opens the notice with the theme's level.
     */
    override fun onThemeSelected(clanTheme: ClanTheme) {
        showLockDialog(clanTheme)
    }

    private fun showLockDialog(theme: ClanTheme) {
        // The dialog is built once and reused; later calls only replace the message.
        if (tipDialog == null) {
            tipDialog = TipDialog(this).apply {
                setGravity(Gravity.CENTER)
                setPositiveButton(StringResolver.getInstance().getString(R.string.i_know), SingletonCancelDialogListener.INSTANCE)
                showSingleButton()
            }
        }
        // Locale.US keeps the level's digits in ASCII whatever the device locale.
        tipDialog!!.setMessage(String.format(Locale.US, HSingApplication.getStringById(R.string.clan_theme_lock_level), theme.level))
        tipDialog!!.show()
    }

    /**
     * Accessors for the listeners written in Java.
     */
    companion object {
        @JvmStatic
        fun getClanFid(activity: ClanThemeActivity): Int = activity.clanFid

        @JvmStatic
        fun getLoadingDialog(activity: ClanThemeActivity): LoadingDialog? = activity.loadingDialog3
    }
}
