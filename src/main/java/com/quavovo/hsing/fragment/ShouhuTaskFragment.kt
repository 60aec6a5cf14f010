/*
 * Lists the family tasks and reloads them each time the page becomes visible. The reload shows the
 * loading view and asks ClanManager for the tasks. The result comes back on the EventBus as code
 * 6826, which hides the loading view and either replaces the list or shows the error. The
 * subscription runs from onActivityCreated to onDestroy.
 */
package com.quavovo.hsing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.adapter.ShouhuTaskAdapter
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.Clan
import com.quavovo.hsing.utils.ClanManager
import com.quavovo.hsing.utils.ReportUtil
import com.quavovo.hsing.views.LoadingDialogView

class ShouhuTaskFragment : BasicLazyLoadFragment(), EventBus.Subscriber {
    private lateinit var mView: ViewGroup
    private lateinit var loadingView: LoadingDialogView
    private lateinit var recyclerView: RecyclerView
    private val familyTasks = ArrayList<Clan.FamilyTask>()
    /**
     * The adapter holds this same list instance, so clearing and refilling it, then calling
     * refresh, updates the rows.
     */
    private val taskAdapter = ShouhuTaskAdapter(familyTasks)


    private fun initViews() {
        mView.let { view ->
            loadingView = view.findViewById(R.id.loading)
            recyclerView = view.findViewById(R.id.recycler_view)
        }

        recyclerView.adapter = taskAdapter
        recyclerView.layoutManager = LinearLayoutManager(HSingApplication.getContext())
    }


    private fun refreshTasks(){
        // A visible loading view marks a request in flight, so a visibility change during a load
        // starts no second request.
        if (loadingView.isShowing()){
            return
        }
        loadingView.show()
        ClanManager.getInstance().loadFamilyTasks()
    }

    override fun bindFooter(event: EventBus.BusEvent) {
        if (event.code == 6826){
            loadingView.hide()
            if (event.showToast) {
                val list = event.extraB as ArrayList<Clan.FamilyTask>
                // The list is replaced wholesale rather than merged.
                familyTasks.clear()
                familyTasks.addAll(list)
                taskAdapter.refresh()
            } else {
                event.showErrorIfAny()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
        // Subscribed after initViews because bindFooter uses the lateinit loadingView.
        EventBus.getDefault().subscribe(this, 6826)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_shouhu_task, container, false) as ViewGroup
        return mView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The unsubscribe is in onDestroy rather than onDestroyView, so events can arrive between
        // the two.
        EventBus.getDefault().unsubscribe(this)
        taskAdapter.release()
    }

    override fun onVisibleChanged(visible: Boolean) {
        if (visible){
            // Each visible transition both reloads and records a screen view.
            refreshTasks()
            ReportUtil.trackScreenView(hashMapOf("\$screen_name" to "家族主页-家族守护子页面访问"))
        }
    }

}
