/*
 * Puts certain actions behind a server check. requestConfig loads the list of actions that need
 * checking, and isValidatedAction reports whether a given action is on it. queryValidate queues a
 * held-back HTTP or chat request and asks the server whether a check is due. The reply either
 * opens a ValidateDialog or resends the queue at once. checkValidate submits the user's code: a
 * pass resends the queue, a fail shows the server's message, and either way event 6204 is posted.
 * All replies come back through onResponse, routed by taskId, and separate locks guard the action
 * list and the queue.
 */
package com.quavovo.hsing.utils

import android.app.Activity
import android.text.TextUtils
import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.event.IMEventDispatcher
import com.quavovo.hsing.model.ValidateData
import com.quavovo.hsing.utils.http.HttpRequest
import com.quavovo.hsing.views.AppToast
import com.quavovo.hsing.views.ValidateDialog
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

class ValidateManager private constructor() : HttpRequest.ResponseListener2 {
    /**
     * Filled from the validate.config reply and read only while actionsLock is held.
     */
    private val validateActions = mutableListOf<String>()

    /**
     * Holds requests until the check ends. It is emptied by dispatchPending or
     * failPendingRequests, both under pendingLock.
     */
    private val pendingValidations = ArrayList<ValidateData>()

    private val actionsLock = Any()

    private val pendingLock = Any()

    /**
     * Task id 1 routes the reply to loadValidateConfig.
     */
    fun requestConfig() {
        val data = HashMap<String, Any>()
        data["action"] = "validate.config"

        HttpRequest.request(AppUrls.indexPhpUrl, "validate.config",
                HttpRequest.HttpMethod.POST, data, this,
                1, null)
    }

    /**
     * Compares case-insensitively in the default locale. A null action, or an empty list, gives
     * false.
     */
    fun isValidatedAction(action: String?): Boolean {
        synchronized(actionsLock) {
            return if (!validateActions.isEmpty()) {
                var i = 0
                val size = validateActions.size
                while (i < size) {
                    val action2 = validateActions.get(i)
                    if (action2.lowercase(Locale.getDefault()) == action?.lowercase(Locale.getDefault())) {
                        return true
                    }

                    i++
                }

                return false
            } else {
                return false
            }
        }
    }

    /**
     * With no usable activity the dialog is skipped, and the queued requests stay pending.
     */
    private fun showValidateDialog(quality: String, url: String) {
        val activity: Activity? = ActivityLauncher.currentActivity()
        if (activity == null || activity.isFinishing()) return
        val dialog = ValidateDialog(activity, quality, url)
        dialog.show()
    }

    // Task ids: 1 = config, 2 = query, 3 = check
    override fun onResponse(status: Int, response: String?, taskId: Int, info: Any?) {
        // Task ids other than 1, 2 and 3 are ignored.
        when (taskId) {
            1 -> loadValidateConfig(status, response, info)
            2 -> handleQueryResponse(status, response, info)
            3 -> handleCheckResponse(status, response, info)
        }
    }

    private fun loadValidateConfig(status: Int, response: String?, info: Any?) {
        synchronized(actionsLock) {
            if (status == 200) {
                try {
                    val res = JSONObject(response!!)
                    if (!ResponseParser.isSuccess(res)) {
                        return
                    }
                    val data = ResponseParser.getResponseData(res)
                    // The list is cleared only after a successful reply, so a failed request keeps
                    // the previous actions. A validate value other than 1 leaves the list empty,
                    // and then isValidatedAction is false for every action.
                    validateActions.clear()
                    val needValidate = data.optInt("validate")
                    if (needValidate != 1) {
                        return
                    }
                    val array = data.optJSONArray("action")
                    var i = 0
                    val size = array.length()
                    while (i < size) {
                        // Each entry is cast to String. Any exception is caught, which keeps the
                        // entries added before it.
                        validateActions.add(array.get(i) as String)
                        i++
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun queryValidate(action: String, validateData: ValidateData) {
        // The request is queued before the query is sent. The action travels as info and comes
        // back to handleQueryResponse.
        synchronized(pendingLock) { pendingValidations.add(validateData) }
        val data = HashMap<String, Any>()
        data["action"] = "validate.query"
        data["uid"] = HSingApplication.getContext().uid
        data["token"] = HSingApplication.getContext().token
        HttpRequest.request(AppUrls.indexPhpUrl, "validate.query",
                HttpRequest.HttpMethod.POST, data, this,
                2, action)
    }

    private fun handleQueryResponse(status: Int, response: String?, info: Any?) {
        var ret = 0
        var url: String? = null
        if (status == 200) {
            try {
                val res = JSONObject(response!!)
                if (ResponseParser.isSuccess(res)) {
                    val data = ResponseParser.getResponseData(res)
                    ret = data.optInt("ret")
                    url = data.optString("url")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Only ret 1 with a non-empty url shows the dialog. For example, ret 1 with an empty url,
        // or a failed reply, resends the queue at once.
        if (ret == 1 && !TextUtils.isEmpty(url)) {
            val action: String = info as String
            showValidateDialog(action, url!!)
        } else {
            dispatchPending()
        }
    }

    /**
     * The action is sent as "from". No info is attached, so the reply handler works from ret and
     * msg alone.
     */
    fun checkValidate(action: String, code: String) {
        val data = HashMap<String, Any>()
        data["action"] = "validate.check"
        data["code"] = code
        data["from"] = action
        data["uid"] = HSingApplication.getContext().uid
        data["token"] = HSingApplication.getContext().token
        HttpRequest.request(AppUrls.indexPhpUrl, "validate.check",
                HttpRequest.HttpMethod.POST, data, this,
                3, null)
    }

    private fun handleCheckResponse(status: Int, response: String?, info: Any?) {
        var pass = 0
        var msg: String? = ""
        if (status == 200) {
            try {
                val res = JSONObject(response!!)
                if (ResponseParser.isSuccess(res)) {
                    val data = ResponseParser.getResponseData(res)
                    pass = data.optInt("ret")
                    msg = data.optString("msg")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // pass starts at 0, so a non-200 status or a body that cannot be parsed is handled like
        // ret 0 and resends the queue.
        if (pass == 0) {
            dispatchPending()
        } else {
            if (!TextUtils.isEmpty(msg)) {
                AppToast.showText(HSingApplication.getContext(), msg)
            }
        }

        // Posted for every check reply. extraB is true exactly when the queue was resent.
        val e: EventBus.BusEvent = EventBus.BusEvent(6204)
        e.extraB = pass == 0
        EventBus.getDefault().post(e)
    }

    /**
     * HTTP entries are re-issued with their own listener, task id, info, headers, timeout and
     * signing setting. Chat entries go back through IMEventDispatcher. The queue is then cleared
     * under the same lock.
     */
    private fun dispatchPending() {
        synchronized(pendingLock) {
            for (task in pendingValidations) {
                if (task is ValidateData.ValidateHTTP) {
                    val httpTask = task as ValidateData.ValidateHTTP
                    HttpRequest.request(
                            httpTask.urlStr, httpTask.action, httpTask.requestMethod,
                            httpTask.params, httpTask.listener, httpTask.taskId, httpTask.info, httpTask.headerMap,
                            httpTask.timeout, httpTask.needSign, false)
                } else if (task is ValidateData.ValidateChat) {
                    val chatTask = task as ValidateData.ValidateChat
                    IMEventDispatcher.getInstance().sendMessage(
                            chatTask.imm, chatTask.json, false, true)
                }
            }
            pendingValidations.clear()
        }
    }

    /**
     * Nothing is resent. Each HTTP entry whose listener is a ResponseListener2 gets status 0 with
     * an empty body. Chat entries and other listeners are dropped with no callback.
     */
    fun failPendingRequests() {
        synchronized(pendingLock) {
            for (task in pendingValidations) {
                if (task is ValidateData.ValidateHTTP) {
                    val httpTask = task as ValidateData.ValidateHTTP
                    if (httpTask.listener is HttpRequest.ResponseListener2) {
                        val listener = httpTask.listener as HttpRequest.ResponseListener2
                        listener.onResponse(0, "", httpTask.taskId, httpTask.info)
                    }
                }
            }
            pendingValidations.clear()
        }
    }

    companion object {
        private var instance: ValidateManager? = null

        /**
         * Creates the single instance lazily and checks again under the class lock, so two threads
         * cannot both construct it.
         */
        fun getInstance(): ValidateManager {
            if (instance == null) {
                synchronized(ValidateManager::class.java) {
                    if (instance == null) {
                        instance = ValidateManager()
                    }
                }
            }
            return instance!!
        }
    }
}
