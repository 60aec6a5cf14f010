/*
 * Keeps the settings entry of a LiveMoreFuncDialog in step with an Int LiveData: the value 400
 * adds the entry if it is missing, and any other value, null included, removes it. The adapter is
 * then refreshed.
 */
package com.quavovo.hsing.room.live.dialog

import androidx.lifecycle.Observer
import com.valtemex.hsing.R
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.room.live.bean.LiveMoreFuncBean

internal class SettingsVisibilityObserver(val dialog: LiveMoreFuncDialog) : Observer<Int> {
    override fun onChanged(t: Int?) {
        if (t != null && t == 400) {
            // Created once and reused, so contains and remove match this same instance on later
            // changes.
            if (dialog.settingsBean == null) {
                dialog.settingsBean = LiveMoreFuncBean(LiveMoreFuncDialog.settingsFuncId, R.drawable.live_func_live_settings, HSingApplication.getStringById(R.string.live_manager_settings))
            }
            dialog.settingsBean?.run {
                if (!dialog.funcBeans.contains(this)) {
                    dialog.funcBeans.add(this)
                }
            }
        } else {
            dialog.settingsBean?.run {
                dialog.funcBeans.remove(this)
            }
        }
        dialog.liveMoreFuncAdapter.setData(dialog.funcBeans)
    }
}
