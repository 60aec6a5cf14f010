/*
 * Sends room-host requests to the index endpoint and turns each reply into a numbered EventBus
 * event, so callers get their results only through the bus, never as return values. Every request
 * method builds a GET parameter map with the current user's uid and token from the application
 * context and an action name. It registers this singleton as the listener, tagged with one of the
 * HTTP_ request ids. onResponse switches on that id, parses the JSON body and posts the event:
 * netInvalid marks a non-200 status, showToast marks server success, and extraB carries any parsed
 * data. The only shared state is the lazily created instance.
 */
package com.quavovo.hsing.utils

import com.quavovo.hsing.HSingApplication
import com.quavovo.hsing.event.EventBus
import com.quavovo.hsing.model.KRoom
import com.quavovo.hsing.model.UserInfo
import com.quavovo.hsing.utils.http.HttpRequest
import org.json.JSONException
import org.json.JSONObject

class HostKRoomManager private constructor() : HttpRequest.ResponseListener2 {

    /**
     * Result of the ability query; timelong is already in milliseconds, because onResponse
     * multiplies the server's seconds by 1000.
     */
    data class ResultAbility(
            val earn: Int,
            val timelong: Long,
            val ability: Int,
            val rlist: ArrayList<KRoom>
    )

    /**
     * isApplyOn is true only when host_apply_on is exactly 1; micApplyStatus holds the raw
     * apply_st value.
     */
    data class ResultInfo(
            val ratio: Int,
            val isApplyOn: Boolean,
            val micApplyStatus: Int,
            val ulist: ArrayList<UserInfo>
    )

    /**
     * op echoes the value the caller passed to switchApply, not a server field, so subscribers
     * know which switch was attempted whatever the outcome.
     */
    data class ResultSwitch(val op: Int)

    data class ResultApplyList(
        val ulist: ArrayList<UserInfo>
    )

    /**
     * op is sent as a parameter and also passed as the request extra; onResponse casts that extra
     * back to Int, so it must stay an Int.
     */
    fun switchApply(rid: Int, op: Int) {
        val map = hashMapOf<String, Any>()
        map["uid"] = HSingApplication.getContext().uid
        map["token"] = HSingApplication.getContext().token
        map["action"] = "RoomHost.SwitchApply"
        map["rid"] = rid
        map["op"] = op
        HttpRequest.request(AppUrls.indexPhpUrl, "RoomHost.SwitchApply",
            HttpRequest.HttpMethod.GET, map, this, HTTP_SWITCH_APPLY, op)
    }

    /**
     * The applicant list arrives as event 605 with a ResultApplyList in extraB, or with null
     * extraB when the request fails.
     */
    fun applyList(rid: Int) {
        val map = hashMapOf<String, Any>()
        map["uid"] = HSingApplication.getContext().uid
        map["token"] = HSingApplication.getContext().token
        map["action"] = "RoomHost.ApplyList"
        map["rid"] = rid
        HttpRequest.request(AppUrls.indexPhpUrl, "RoomHost.ApplyList",
            HttpRequest.HttpMethod.GET, map, this, HTTP_APPLY_LIST, null)
    }

    /** An owner or admin entered the room: its host settings are fetched (event 603). */
    fun enterRoom(rid: Int) {
        roomInfo(rid)
    }

    /**
     * Posts event 603 with a ResultInfo; enterRoom reaches the same request through here.
     */
    fun roomInfo(rid: Int) {
        val map = hashMapOf<String, Any>()
        map["uid"] = HSingApplication.getContext().uid
        map["token"] = HSingApplication.getContext().token
        map["action"] = "RoomHost.Info"
        map["rid"] = rid
        HttpRequest.request(AppUrls.indexPhpUrl, "RoomHost.Info",
            HttpRequest.HttpMethod.GET, map, this, HTTP_ROOM_INFO, null)
    }

    /**
     * Sends apply_uid as 0 together with the room id; the outcome arrives as event 606.
     */
    fun refuseApply(rid: Int) {
        val map = hashMapOf<String, Any>()
        map["uid"] = HSingApplication.getContext().uid
        map["token"] = HSingApplication.getContext().token
        map["action"] = "RoomHost.RefuseApply"
        map["rid"] = rid
        map["apply_uid"] = 0
        HttpRequest.request(AppUrls.indexPhpUrl, "RoomHost.RefuseApply",
            HttpRequest.HttpMethod.GET, map, this, HTTP_REFUSE_APPLY, null)
    }

    /**
     * The outcome arrives as event 602, with showToast set only when the server reports success
     * and a true data value.
     */
    fun applyHost(rid: Int) {
        val map = hashMapOf<String, Any>()
        map["uid"] = HSingApplication.getContext().uid
        map["token"] = HSingApplication.getContext().token
        map["action"] = "RoomHost.ApplyHost"
        map["rid"] = rid
        HttpRequest.request(AppUrls.indexPhpUrl, "RoomHost.ApplyHost",
            HttpRequest.HttpMethod.GET, map, this, HTTP_APPLY, null)
    }

    /**
     * Keyed by host_uid instead of a room id; hostUid also travels as the request extra so the
     * event can say which host the answer belongs to.
     */
    fun queryAbility(hostUid: Int) {
        val map = hashMapOf<String, Any>()
        map["uid"] = HSingApplication.getContext().uid
        map["token"] = HSingApplication.getContext().token
        map["action"] = "RoomHost.Ability"
        map["host_uid"] = hostUid
        HttpRequest.request(AppUrls.indexPhpUrl, "RoomHost.Ability",
            HttpRequest.HttpMethod.GET, map, this, HTTP_ABILITY, hostUid)
    }

    /**
     * The outcome arrives as event 610; success depends only on the server's success flag, since
     * the response data is not inspected.
     */
    fun setHostRatio(rid: Int, ratio: Int) {
        val map = hashMapOf<String, Any>()
        map["uid"] = HSingApplication.getContext().uid
        map["token"] = HSingApplication.getContext().token
        map["action"] = "RoomHost.setRoomHostRatio"
        map["rid"] = rid
        map["ratio"] = ratio
        HttpRequest.request(AppUrls.indexPhpUrl, "RoomHost.setRoomHostRatio",
            HttpRequest.HttpMethod.GET, map, this, HTTP_SET_RATIO, null)
    }

    /**
     * Each response posts exactly one event. A JSONException from a malformed body posts the
     * request's event with neither flag set, and a failing cast at HTTP_SWITCH_APPLY is not caught here.
     */
    override fun onResponse(netResult: Int, result: String?, id: Int, extra: Any?) {
        try {
            when (id) {

                HTTP_APPLY -> {
                    val event = EventBus.BusEvent(602)
                    // A 200 reply whose data boolean is false still posts the event, but with
                    // neither showToast nor netInvalid set.
                    if (200 == netResult) {
                        val resultJson = JSONObject(result)
                        if (ResponseParser.isSuccess(resultJson) && ResponseParser.getResponseDataBoolean(resultJson)) {
                            event.showToast = true
                        }
                    } else {
                        event.netInvalid = true
                    }
                    EventBus.getDefault().post(event)
                }

                HTTP_ABILITY -> {
                    val event = EventBus.BusEvent(601)
                    var data: ResultAbility? = null
                    if (200 == netResult) {
                        val resultJson = JSONObject(result)
                        if (ResponseParser.isSuccess(resultJson)) {
                            val d = ResponseParser.getResponseData(resultJson)
                            // Seconds become milliseconds, e.g. 3600 becomes 3600000; a missing
                            // field reads as 0.
                            val availableTimeInMilliSeconds = d.optLong("timelong") * 1000
                            val availableEarn = d.optInt("earn")
                            val ability = d.optInt("ability")
                            val rooms = arrayListOf<KRoom>()
                            // A missing rlist leaves rooms empty, so a successful result never
                            // carries a null list.
                            val kRoomArray = d.optJSONArray("rlist")
                            kRoomArray?.let {
                                for (i in 0 until kRoomArray.length()) {
                                    val rObject = kRoomArray.optJSONObject(i)
                                    rooms.add(KRoom.parseToKRoom(rObject))
                                }
                            }
                            data = ResultAbility(availableEarn, availableTimeInMilliSeconds, ability, rooms)
                            event.showToast = true
                        }
                    } else {
                        event.netInvalid = true
                    }
                    // Set on every path, so even a network failure reports the host uid that was
                    // queried.
                    event.extraE = extra
                    event.extraB = data
                    EventBus.getDefault().post(event)
                }

                HTTP_ROOM_INFO -> {
                    val event = EventBus.BusEvent(603)
                    var data: ResultInfo? = null
                    if (200 == netResult) {
                        val resultJson = JSONObject(result)
                        if (ResponseParser.isSuccess(resultJson)) {
                            val d = ResponseParser.getResponseData(resultJson)
                            val ratio = d.optInt("ratio")
                            val applyOn = d.optInt("host_apply_on") == 1
                            val applyState = d.optInt("apply_st")
                            val uList = arrayListOf<UserInfo>()
                            d.optJSONArray("ulist")?.let {
                                for (i in 0 until it.length()) {
                                    val uObject = it.optJSONObject(i)
                                    uList.add(UserInfo.parseFromJson(uObject))
                                }
                            }
                            data = ResultInfo(ratio, applyOn, applyState, uList)
                            event.showToast = true
                        }
                    } else {
                        event.netInvalid = true
                    }
                    event.extraB = data
                    EventBus.getDefault().post(event)
                }

                HTTP_REFUSE_APPLY -> {
                    val event = EventBus.BusEvent(606)
                    if (200 == netResult) {
                        val resultJson = JSONObject(result)
                        if (ResponseParser.isSuccess(resultJson) && ResponseParser.getResponseDataBoolean(resultJson)) {
                            event.showToast = true
                        }
                    } else {
                        event.netInvalid = true
                    }
                    EventBus.getDefault().post(event)
                }

                HTTP_SWITCH_APPLY -> {
                    val event = EventBus.BusEvent(604)
                    // The cast runs before the status check, so op is echoed on success, server
                    // failure and network failure alike.
                    var data = ResultSwitch(op = extra as Int)
                    if (200 == netResult) {
                        val resultJson = JSONObject(result)
                        if (ResponseParser.isSuccess(resultJson) && ResponseParser.getResponseDataBoolean(resultJson)) {
                            event.showToast = true
                        }
                    } else {
                        event.netInvalid = true
                    }
                    event.extraB = data
                    EventBus.getDefault().post(event)
                }

                HTTP_APPLY_LIST -> {
                    val event = EventBus.BusEvent(605)
                    var data: ResultApplyList? = null
                    if (200 == netResult) {
                        val resultJson = JSONObject(result)
                        if (ResponseParser.isSuccess(resultJson)) {
                            val d = ResponseParser.getResponseData(resultJson)
                            val uList = arrayListOf<UserInfo>()
                            d.optJSONArray("ulist")?.let {
                                for (i in 0 until it.length()) {
                                    val uObject = it.optJSONObject(i)
                                    uList.add(UserInfo.parseFromJson(uObject))
                                }
                            }
                            data = ResultApplyList(uList)
                            event.showToast = true
                        }
                    } else {
                        event.netInvalid = true
                    }
                    event.extraB = data
                    EventBus.getDefault().post(event)
                }

                HTTP_SET_RATIO -> {
                    val event = EventBus.BusEvent(610)
                    if (200 == netResult) {
                        val resultJson = JSONObject(result)
                        if (ResponseParser.isSuccess(resultJson)) {
                            // The parsed data is read but not used.
                            ResponseParser.getResponseData(resultJson)
                            event.showToast = true
                        }
                    } else {
                        event.netInvalid = true
                    }
                    EventBus.getDefault().post(event)
                }
            }
        } catch (exception: JSONException) {
            exception.printStackTrace()
            // Maps the id to the same event number the normal path would post; an unknown id
            // returns without posting anything.
            val code = when (id) {
                HTTP_APPLY -> 602
                HTTP_ABILITY -> 601
                HTTP_ROOM_INFO -> 603
                HTTP_REFUSE_APPLY -> 606
                HTTP_SWITCH_APPLY -> 604
                HTTP_APPLY_LIST -> 605
                HTTP_SET_RATIO -> 610
                else -> return
            }
            val event = EventBus.BusEvent(code)
            // Restores the extras the normal path would set, so subscribers still see the host uid
            // or op after a parse failure, with no parsed data.
            if (id == HTTP_ABILITY) event.extraE = extra
            if (id == HTTP_SWITCH_APPLY) event.extraB = ResultSwitch(op = extra as Int)
            EventBus.getDefault().post(event)
        }
    }

    companion object {
        /**
         * Null until the first getInstance call creates the manager.
         */
        private var sInstance: HostKRoomManager? = null

        /** The manager, as Kotlin callers read it. */
        val instance: HostKRoomManager
            /**
             * The JVM name differs from the getter's default, which would clash with the
             * getInstance method below.
             */
            @JvmName("instanceValue") get() = getInstance()

        /**
         * The second null check inside the lock stops a thread that waited on the lock from
         * creating another instance.
         */
        fun getInstance(): HostKRoomManager {
            if (sInstance == null) {
                synchronized(HostKRoomManager::class) {
                    if (sInstance == null) {
                        sInstance = HostKRoomManager()
                    }
                }
            }
            return sInstance!!
        }

        /**
         * Request ids only need to be distinct; onResponse and its catch block both match on them.
         */
        const val HTTP_APPLY = 2
        const val HTTP_ABILITY = 1
        const val HTTP_ROOM_INFO = 3
        const val HTTP_REFUSE_APPLY = 6
        const val HTTP_SWITCH_APPLY = 4
        const val HTTP_APPLY_LIST = 5
        const val HTTP_SET_RATIO = 7
    }

}
