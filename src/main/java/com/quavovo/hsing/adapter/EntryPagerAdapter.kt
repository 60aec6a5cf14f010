/*
 * Shows entry results as ViewPager pages, each page an icon loaded with one shared image request
 * built in init. Views that destroyItem removes are pooled and reused by instantiateItem before
 * any new layout is inflated, and each page's key is the view itself. A click reads the entry back
 * from the icon's tag and then does one of two things: it opens the pay panel for URLs containing
 * "payPannel", or it tries an app URL and falls back to a web view. In both cases it then posts a
 * "guide.reportPageEntry" request. Both actions carry currentPage, which the adapter only learns
 * through setCurrentPage and which starts at 0.
 */
package com.quavovo.hsing.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.activity.BaseWebViewActivity
import com.quavovo.hsing.model.Banner
import com.quavovo.hsing.utils.ActivityLauncher
import com.quavovo.hsing.utils.AppUrls
import com.quavovo.hsing.utils.DimenUtil
import com.quavovo.hsing.utils.GuideEntryManager
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.utils.http.HttpRequest
import com.quavovo.hsing.utils.image2.ImageLoader
import com.quavovo.hsing.utils.image2.ImageRequest
import java.util.LinkedList

/**
 * 功能入口
 */
class EntryPagerAdapter(private val entries: ArrayList<GuideEntryManager.GetPageEntryResult>) : PagerAdapter(), View.OnClickListener {

    /**
     * Pool of detached page views: destroyItem appends at the back and instantiateItem takes from
     * the front, so views are reused in the order they were removed. Only views are pooled; the
     * entry binding is redone on every reuse.
     */
    private val viewCache = LinkedList<ViewGroup>()

    /**
     * Built once and shared by every icon load, so all icons get the same size, error and fallback
     * settings.
     */
    private var imageOption: ImageRequest

    /**
     * Changes only through setCurrentPage; onClick passes it to the pay panel and sends it as the
     * report's "type" field.
     */
    private var currentPage: Int = 0

    init {
        val builder = ImageRequest.ImageRequestBuilder()
        builder.setCornerRadius(R.drawable.default_entry)
        builder.setErrorRes(R.drawable.default_entry)
        builder.setFallbackRes(R.drawable.default_entry)
        // Target size is 76 x 57 dp converted to pixels.
        builder.setSize(DimenUtil.dpToPx(76f), DimenUtil.dpToPx(57f))
        imageOption = builder.build()
    }

    override fun getCount(): Int {
        return entries.size
    }

    fun setCurrentPage(page: Int) {
        this.currentPage = page
    }

    override fun onClick(v: View) {
        // Only the icon gets this listener, and instantiateItem sets its tag to the entry at that
        // position, so the cast below holds for views this adapter bound.
        if (v.id == R.id.entry_iv) {
            val entry = v.getTag() as GuideEntryManager.GetPageEntryResult
            // Substring match: any entry URL containing "payPannel" opens the pay panel, and the
            // URL itself is not passed on.
            if (entry.url.contains("payPannel")) {
                Banner.showPayPannel(null, currentPage)
                val map = HashMap<String, String>()
                map.put("click_content", "首页发现-点击首储小banner")
                ReportUtil.trackAppClick(map)
            } else {
                // When goToAppUrl returns false, the URL is opened in BaseWebViewActivity through
                // the "base_webview_url" extra.
                if (!Banner.goToAppUrl(entry.url, false)) {
                    val intent = Intent(HSingApplication.getContext(), BaseWebViewActivity::class.java)
                    intent.putExtra("base_webview_url", entry.url)
                    ActivityLauncher.start(HSingApplication.getContext(), intent)
                }
            }
            // Runs after either branch, so every icon click is reported with the application's uid
            // and token and the current page as type.
            val map = HashMap<String, Any>()
            map.put("uid", HSingApplication.getContext().uid)
            map.put("token", HSingApplication.getContext().token)
            map.put("action", "guide.reportPageEntry")
            map.put("type", currentPage)
            HttpRequest.request(AppUrls.indexPhpUrl,
                    "guide.reportPageEntry",
                    HttpRequest.HttpMethod.POST,
                    map,
                    null,
                    0, null
            )
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view: View
        // Uses a pooled view when one exists. Otherwise it inflates with attachToRoot false, so
        // that the addView below attaches the view exactly once.
        if (viewCache.size == 0) {
            view = LayoutInflater.from(HSingApplication.getContext()).inflate(R.layout.item_entry_pager, container, false)
        } else {
            view = viewCache.removeFirst()
        }
        val icon = view.findViewById<ImageView>(R.id.entry_iv)
        // Listener and tag are set on every bind because a reused view still carries the previous
        // entry in its tag.
        icon.setOnClickListener(this)
        icon.tag = entries[position]
        ImageLoader.getInstance().loadWithRequest(entries[position].icon, imageOption, CoverBitmapTarget(icon))
        container.addView(view)
        // The returned view is the page key that isViewFromObject compares by identity.
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // The cast relies on the key being the ViewGroup that instantiateItem returned.
        val view = item as ViewGroup
        view.clearAnimation()
        container.removeView(view)
        viewCache.add(view)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view === item
    }
}
