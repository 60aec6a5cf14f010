/*
 * Collects call statistics for a media session. Events from user calls, device state and the SDK
 * are posted to one background handler thread, where notifyEvent first records values in a
 * StatManager and then passes the event to the inner ReportAdapter. The adapter turns most events
 * into LibOpenEvent records with named params and hands them to a StatisticReporter. It starts
 * periodic reporting on a non-PK JOIN_CHANNEL_RESULT and stops it on LEAVE_CHANNEL, after which
 * the StatManager is replaced. A Timer on the same handler calls onTick for audio and video
 * samples, and a volume broadcast receiver, registered only while reporting, feeds play type,
 * headset and volume callbacks.
 */
package sg.bigo.opensdk.api.impl

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.telephony.TelephonyManager
import com.ralbevan.mobile.util.AudioFocusHelper
import sg.bigo.opensdk.api.IAVContext
import sg.bigo.opensdk.api.IStatisticsManager
import sg.bigo.opensdk.libreport.biz.ITimerRunner
import sg.bigo.opensdk.libreport.biz.Timer
import sg.bigo.opensdk.libreport.proto.LibOpenEvent
import sg.bigo.opensdk.libreport.proto.LibOpenEvents
import sg.bigo.opensdk.libreport.proto.ParamInfo
import sg.bigo.opensdk.libreport.proto.SDKReportInfo
import sg.bigo.opensdk.libreport.statistic.StatisticReporter
import sg.bigo.opensdk.stat.AudioManagerObserver
import sg.bigo.opensdk.stat.IpFormatter
import sg.bigo.opensdk.stat.StatManager
import sg.bigo.opensdk.stat.event.BaseEvent
import sg.bigo.opensdk.stat.event.DeviceEvent
import sg.bigo.opensdk.stat.event.GenericEvent
import sg.bigo.opensdk.stat.event.SDKEvent
import sg.bigo.opensdk.stat.event.UserEvent
import sg.bigo.opensdk.utils.CommonUtils
import sg.bigo.opensdk.utils.Log

/**
 * Construction has side effects: it starts a thread, builds the adapter and registers an activity
 * lifecycle listener, an audio focus listener and a volume observer. Activity and audio focus
 * changes become DeviceEvents that go through the same notifyEvent path as every other event.
 */
@SuppressLint("ServiceCast")
internal class StatisticsManager(avCtx: IAVContext) : IStatisticsManager {
    /**
     * Supplies the Android Context, the developer info and the audio and video services used
     * throughout the class and its adapter.
     */
    private val mAvContext = avCtx

    /**
     * This is a var because the adapter swaps in a fresh StatManager after each LEAVE_CHANNEL
     * report. A reference taken earlier keeps pointing at the old instance.
     */
    private var mStatManager = StatManager(mAvContext)

    /**
     * Returns whichever StatManager is current at call time. After a leave this is the freshly
     * built instance, not the one that held the finished call.
     */
    override fun getStatManager(): StatManager = mStatManager

    /*dump call status*/
    override fun dump(sb: StringBuilder) {
        // Appends nine "label value" lines in a fixed order. Each value is read from the current
        // mStatManager on the caller's thread at the moment of the call.
        sb.append("joinChannelUseTime " + mStatManager.joinTime + "\n")
        sb.append("vsIp " + mStatManager.vsIp + "\n")
        sb.append("msIp " + mStatManager.msIp + "\n")
        sb.append("netConnectedTime  " + mStatManager.lastStatusCode + "\n")
        sb.append("firstAudioDecodeTime " + mStatManager.bitrate + "\n")
        sb.append("firstAudioFrameTime " + mStatManager.errorCount + "\n")
        sb.append("firstVideoPkgTime " + mStatManager.statId + "\n")
        sb.append("firstVideoDecodeTime " + mStatManager.reportCount + "\n")
        sb.append("firstVideoFrameTime " + mStatManager.lastStatTime + "\n")
    }

    /**
     * Gives the time since the join recorded by JOIN_CHANNEL, in CommonUtils.getNow units,
     * narrowed to Int. Example: joinChannelTs 10000 and now 13500 give 3500. The LEAVE_CHANNEL
     * record uses this value as its duration.
     */
    override fun getElapsedTsFromJoinChannel(): Int =
        if (mStatManager.joinChannelTs == 0L) {
            // A joinChannelTs of 0 means no non-PK join has been recorded, so the result is 0
            // rather than the raw clock value.
            0
        } else (CommonUtils.getNow() - mStatManager.joinChannelTs).toInt()

    /**
     * All notifyEvent work and every report Timer tick run on this thread's looper. Writes to
     * StatManager and adapter state from events and ticks are therefore applied one at a time, in
     * posting order.
     */
    private val sStatisticsHT = HandlerThread("bigosdk-Statistics")
    /**
     * Assigned in init from the started thread's looper. It is both the target of notifyEvent
     * posts and the handler given to the report Timer.
     */
    private val sStatisticsHandler: Handler
    /**
     * Assigned in init, after sStatisticsHandler exists, because the adapter's own init builds its
     * Timer on that handler.
     */
    private lateinit var report: ReportAdapter
    /**
     * Assigned at the end of init. Only ReportAdapter.start and stop touch its receiver, and both
     * run after construction.
     */
    private lateinit var volumeObserver: AudioManagerObserver

    init {
        // The thread must be started before its looper is read; HandlerThread.getLooper returns
        // null for a thread that has not started.
        sStatisticsHT.start()
        sStatisticsHandler = Handler(sStatisticsHT.looper)
        // Must come after the handler line above, since ReportAdapter's init passes
        // sStatisticsHandler to the Timer.
        report = ReportAdapter()
        // 注册activity和应用前后台切换的事件监听
        val app = mAvContext.context as Application?
        app?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Holds the last background state that was reported. It is compared so that a
            // BACKGROUND_CHANGE event goes out only on a real change.
            var isBackground: Boolean? = null

            init {
                // Seeded at registration time, so the first activity stop after joining does not
                // report an unchanged state.
                isBackground = CommonUtils.isAppBackground(mAvContext.context)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            // A resume only flips a cached true to false, without asking CommonUtils again. A
            // false or null flag sends nothing.
            override fun onActivityResumed(activity: Activity) {
                // joinResCode stays 0 until a non-PK JOIN_CHANNEL_RESULT stores it. Changes before
                // that are not tracked, so the flag may still hold the value seen at registration.
                if (mStatManager.joinResCode == 0) { //没有加入过房间
                    return
                }
                if (isBackground == true) {
                    isBackground = false
                    // The flag has just been set to false, so this always reports the app as in
                    // the foreground.
                    notifyEvent(DeviceEvent.Factory.createBackgroundEvent(isBackground == true))
                }
            }

            override fun onActivityPaused(activity: Activity) {}
            // One activity stopping does not mean the app went to the background, because another
            // activity may be in front. The whole app state is therefore queried, and only a
            // change is reported.
            override fun onActivityStopped(activity: Activity) {
                if (mStatManager.joinResCode == 0) { //没有加入过房间
                    return
                }
                val t = CommonUtils.isAppBackground(mAvContext.context)
                if (isBackground != t) {
                    isBackground = t
                    notifyEvent(DeviceEvent.Factory.createBackgroundEvent(isBackground == true))
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })

        //注册重要的系统广播接收处理
        AudioFocusHelper.getInstance(avCtx.context)
            .addListener(object : AudioFocusHelper.AudioFocusListener {
                override fun onAudioFocusCahanged(streamType: Int, focusType: Int) {
                    // Wraps the focus change as a DeviceEvent. handleDevEvent then builds an
                    // AudioFocusChange record from streamType and focusType on the statistics
                    // thread.
                    val devEvent: BaseEvent = DeviceEvent(DeviceEvent.TypeIds.AUDIO_FOCUS_CHANGE)
                    devEvent.put("streamType", streamType)
                    devEvent.put("focusType", focusType)
                    notifyEvent(devEvent)
                }
            })
        // The observer is created here, but its broadcast receiver is registered only in
        // ReportAdapter.start, so no callbacks arrive outside an active report.
        volumeObserver = AudioManagerObserver(avCtx.context)
        // Routes volume, headset and play type callbacks from the observer to the adapter's
        // AudioEventListener methods.
        volumeObserver.listener = report
    }

    /**
     * Logs on the caller's thread, then does all state changes on the statistics thread. Events
     * are applied in posting order, so a JOIN_CHANNEL posted before its JOIN_CHANNEL_RESULT is
     * always stored first.
     */
    override fun notifyEvent(event: BaseEvent) {
        Log.i(TAG, "notifyEvent() called " + event.toString())
        sStatisticsHandler.post {
            // Each branch casts by source, so the event class must match its declared source; a
            // mismatch throws ClassCastException on the handler thread.
            if (event.source == BaseEvent.Sources.USER) {
                val userEvent = event as UserEvent
                if (userEvent.type == UserEvent.TypeIds.JOIN_CHANNEL) {
                    // The PK flag is stored for every JOIN_CHANNEL. It later decides whether
                    // JOIN_CHANNEL_RESULT fills the main-channel fields or only the PK fields.
                    mStatManager.isPK = userEvent.getBoolean("isPk")
                    if (!userEvent.getBoolean("isPk")) {
                        // Only a non-PK join overwrites the session identity and join time. A PK
                        // join leaves the main call's timestamps untouched.
                        mStatManager.appIdStr = mStatManager.avContext.developerInfo.getAppIdStr()
                        mStatManager.joinChannelTs = userEvent.getLong("time")
                        // lastJoinTs is the value eventTs subtracts from getSysTs, and a nonzero
                        // value is what enables eventTs. Example: time 5000 and baseSysTs 1000
                        // give 4000.
                        mStatManager.lastJoinTs = mStatManager.joinChannelTs - CommonUtils.baseSysTs
                        mStatManager.isPK = userEvent.getBoolean("isPk")
                    }
                } else if (userEvent.type == UserEvent.TypeIds.JOIN_CHANNEL_RESULT) {
                    // For a main-channel result, the server timestamps, addresses, identity and
                    // report interval are all stored before the adapter reads them in
                    // exportPCSSDKEvent.
                    if (!mStatManager.isPK) {
                        // The server timestamp is kept in both statIdValue and serverTs, the
                        // latter copied on a later line.
                        mStatManager.statIdValue = userEvent.getInt("serverTs")
                        // The elapsed join time is narrowed from Long to Int. eventTs later adds
                        // half of it to every record timestamp.
                        mStatManager.joinTime = userEvent.getLong("elapsedTime").toInt()
                        mStatManager.joinResCode = userEvent.getInt("resCode")
                        mStatManager.appIdInt = userEvent.getInt("appId")
                        // Each address list is stored twice: msIp and vsIp hold the joined form
                        // printed by dump, and the List fields hold the formatted entries.
                        mStatManager.msIp = IpFormatter.joinIps(userEvent.getList("msIp"))
                        mStatManager.msIpList = IpFormatter.formatIps(userEvent.getList("msIp"))
                        mStatManager.vsIp = IpFormatter.joinIps(userEvent.getList("vsIp"))
                        mStatManager.vsIpList = IpFormatter.formatIps(userEvent.getList("vsIp"))
                        mStatManager.serverTs = mStatManager.statIdValue
                        mStatManager.uid = userEvent.getLong("uid")
                        mStatManager.channelName = userEvent.getString("channelName")
                        mStatManager.sid = userEvent.getLong("sid")
                        mStatManager.serverCreateTs = userEvent.getLong("createChannelTs")
                        mStatManager.createTs = userEvent.getLong("joinChannelTs")
                        // Example: a reportInterval byte of 5 stores 5000. exportPCSSDKEvent
                        // divides it back to 5 for the report header, and reportImpl.start
                        // receives the millisecond form.
                        mStatManager.status =
                            userEvent.getByte("reportInterval") * 1000 // 1000, from seconds to millis
                        mStatManager.tokenRemainSeconds = userEvent.getInt("tokenRemainSeconds")
                    } else {
                        // A PK result keeps the main-channel fields and only records the PK
                        // channel name in remark and its sid in startTime.
                        mStatManager.remark = userEvent.getString("channelName")
                        mStatManager.startTime = userEvent.getLong("sid")
                        // Any result code other than 200 clears isPK, so the next
                        // JOIN_CHANNEL_RESULT is treated as a main-channel result again.
                        if (userEvent.getInt("resCode") != 200) {
                            mStatManager.isPK = false
                        }
                    }
                } else if (userEvent.type == UserEvent.TypeIds.LEAVE_PK_CHANNEL) {
                    // Leaving PK resets all three PK fields, giving the same state as before any
                    // PK join.
                    mStatManager.isPK = false
                    mStatManager.remark = ""
                    mStatManager.startTime = 0
                } else if (userEvent.type == UserEvent.TypeIds.SWITCH_ROOM_TYPE) {
                    mStatManager.defaultRole = userEvent.getByte("roomType")
                } else if (userEvent.type == UserEvent.TypeIds.LEAVE_CHANNEL) {
                    // Example: a join at 10000 and a leave at 70000 give a totalTs of 60000. This
                    // is stored before the adapter sends the LeaveChannel record and replaces the
                    // StatManager.
                    mStatManager.leaveChannelTs = userEvent.getLong("time")
                    mStatManager.totalTs =
                        (mStatManager.leaveChannelTs - mStatManager.joinChannelTs).toInt()
                } else if (userEvent.type == UserEvent.TypeIds.REGISTER_ACCOUNT) {
                    mStatManager.regisResCode = userEvent.getInt("resCode")
                    mStatManager.userAccount = userEvent.getString("userAccount")
                    mStatManager.registTime = userEvent.getInt("regTime")
                } else if (userEvent.type == UserEvent.TypeIds.SET_AUDIO_STREAM_MODE) {
                    // Enabling stores 0 and disabling stores 3. onVolumeChanged reports only the
                    // stream whose number equals this field.
                    mStatManager.maxRetry = if (userEvent.getBoolean("enable")) 0 else 3
                } else if (userEvent.type == UserEvent.TypeIds.ATTACH_RENDERER_VIEW) {
                    mStatManager.rendererViewHash = userEvent.getInt("viewHashCode")
                } else if (userEvent.type == UserEvent.TypeIds.ENABLE_CUSTOM_VIDEO_CAPTURE) {
                    mStatManager.enableCustomVideoCapture = userEvent.getBoolean("enable")
                } else if (userEvent.type == UserEvent.TypeIds.RENEW_TOKEN) {
                    mStatManager.tokenRemainSeconds = userEvent.getInt("tokenRemainSeconds")
                } else if (userEvent.type == UserEvent.TypeIds.SET_CLIENT_ROLE) {
                    // The client role is kept in retryCount as it stands. Only this
                    // SET_CLIENT_ROLE branch writes the field.
                    mStatManager.retryCount = userEvent.getInt("role")
                } else if (userEvent.type == UserEvent.TypeIds.SET_APP_CONFIG) {
                    // The country code goes into sessionKey and the flag into resultCode.
                    // exportPCSSDKEvent adds a SetAppConfig record only when sessionKey is
                    // non-empty and resultCode is at least 0.
                    mStatManager.sessionKey = userEvent.getString("mChannelCountryCode")
                    mStatManager.resultCode = userEvent.getInt("configFlag")
                }
            } else if (event.source == BaseEvent.Sources.DEVICE) {
                val devEvent = event as DeviceEvent
                if (devEvent.type == DeviceEvent.TypeIds.NETWORK_CHANGE) {
                    // The event's own payload is not used here; the current type is queried
                    // instead. The adapter compares the event's "type" value against its own
                    // networkType separately.
                    mStatManager.netType = CommonUtils.getNetworkType(mStatManager.avContext.context)
                }
            } else if (event.source == BaseEvent.Sources.SDK) {
                val sdkEvent = event as SDKEvent
                if (sdkEvent.type == SDKEvent.TypeIds.SDK_ERROR) {
                    // Each SDK milestone is stored under the field name shown, as it stands. dump
                    // prints these fields under its own labels.
                    mStatManager.lastSDKErr = sdkEvent.getInt("errCode")
                } else if (sdkEvent.type == SDKEvent.TypeIds.FIRST_AUDIO_DECODE) {
                    // The first audio decode's elapsed value goes into bitrate.
                    mStatManager.bitrate = sdkEvent.getInt("elapsed")
                } else if (sdkEvent.type == SDKEvent.TypeIds.FIRST_AUDIO_FRAME) {
                    mStatManager.errorCount = sdkEvent.getInt("elapsed")
                } else if (sdkEvent.type == SDKEvent.TypeIds.FIRST_VIDEO_RENDER) {
                    mStatManager.firstVideoRenderTime = sdkEvent.getInt("elapsed")
                } else if (sdkEvent.type == SDKEvent.TypeIds.FIRST_VIDEO_PACKAGE) {
                    // Made relative to the recorded join. Example: time 12300 with joinChannelTs
                    // 10000 gives 2300.
                    mStatManager.statId =
                        (sdkEvent.getLong("time") - mStatManager.joinChannelTs).toInt()
                } else if (sdkEvent.type == SDKEvent.TypeIds.FIRST_AUDIO_FRAME) {
                    mStatManager.reportCount = sdkEvent.getInt("elapsed")
                } else if (sdkEvent.type == SDKEvent.TypeIds.FIRST_AUDIO_FRAME) {
                    mStatManager.lastStatTime = sdkEvent.getInt("elapsed")
                } else if (sdkEvent.type == SDKEvent.TypeIds.NETWORK_CONNECTED) {
                    // Relative to the join in the same way. Example: 10800 minus 10000 stores 800.
                    mStatManager.lastStatusCode =
                        (sdkEvent.getLong("time") - mStatManager.joinChannelTs).toInt()
                }
            }
            // mStatManager is updated before the adapter sees the event. The adapter therefore
            // reads values this same event has just set, e.g. exportPCSSDKEvent on
            // JOIN_CHANNEL_RESULT uses the uid, sid and interval stored above.
            report.notifyEvent(event)
        }
    }

    /*
	 * 需要收集的信息
	 * 引擎加入频道时的sid信息
	 * 创建时间 加入时间 统计间隔
	 * 音频设备播放类型 耳机插入，pk加入，上下麦
	 * 网络变化事件 net change
	 * 观众 主播变化情况
	 * 本地混音情况
	 * */

    inner class ReportAdapter : ITimerRunner, AudioManagerObserver.AudioEventListener {
        /**
         * Created in the adapter's init. Every LibOpenEvent built here goes to this reporter,
         * which holds the per-call SDKReportInfo as curReportInfo between start and stop.
         */
        private val reportImpl: StatisticReporter
        /**
         * Read once, when the init block at the end of the class builds the Timer. Property
         * initializers run first, so the Timer gets 3000.
         */
        var interval: Long = 3000 //ms
        var reportTimer: Timer
        /**
         * Seeded once from the StatManager that exists when the adapter is built. It is not
         * reseeded when mStatManager is replaced after a leave.
         */
        var networkType = mStatManager.netType.toInt()
        /**
         * Holds at most one pending volume record; a newer one replaces it. It is flushed by
         * onTick, or before the next user event that is not ADJUST_PLAYBACK_SIGNAL_VOLUME.
         */
        var audioVolEvent: LibOpenEvent? = null
        /**
         * Runs on the statistics thread after notifyEvent has updated mStatManager, and hands each
         * event to the handler for its source.
         */
        fun notifyEvent(event: BaseEvent) {
            if (event.source == BaseEvent.Sources.USER) {
                handleUserEvent(event as UserEvent)
            } else if (event.source == BaseEvent.Sources.DEVICE) {
                handleDevEvent(event as DeviceEvent)
            } else if (event.source == BaseEvent.Sources.SDK) {
                handleSDKEvent(event as SDKEvent)
            } else if (event.source == BaseEvent.Sources.STATISTIC) {
                handleStatisticEvent(event as GenericEvent)
            }
        }

        private fun handleStatisticEvent(statEvent: GenericEvent) {

        }

        /**
         * Builds at most one record per event, stamped with eventTs at build time. SDK event types
         * not listed here produce no record.
         */
        private fun handleSDKEvent(sdkEvent: SDKEvent) {
            var ev: LibOpenEvent? = null
            if (sdkEvent.type == SDKEvent.TypeIds.MIC_UP) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.MIC_INFO,
                    eventTs
                )
                // Mic up and mic down share the MIC_INFO id; type 0 marks up and 1 marks down. Up
                // carries elapsed, while down carries reason instead.
                ev.getParams().add(ParamInfo("type", 0.toByte()))
                ev.getParams()
                    .add(ParamInfo("sid", sdkEvent.getLong("sid")))
                ev.getParams()
                    .add(ParamInfo("uid", sdkEvent.getLong("uid")))
                ev.getParams()
                    .add(ParamInfo("timestamp", sdkEvent.getInt("timestamp")))
                ev.getParams()
                    .add(ParamInfo("elapsed", sdkEvent.getInt("elapsed")))
            } else if (sdkEvent.type == SDKEvent.TypeIds.MIC_DOWN) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.MIC_INFO,
                    eventTs
                )
                ev.getParams().add(ParamInfo("type", 1.toByte()))
                ev.getParams()
                    .add(ParamInfo("sid", sdkEvent.getLong("sid")))
                ev.getParams()
                    .add(ParamInfo("uid", sdkEvent.getLong("uid")))
                ev.getParams()
                    .add(ParamInfo("timestamp", sdkEvent.getInt("timestamp")))
                ev.getParams()
                    .add(ParamInfo("reason", sdkEvent.getInt("reason")))
            } else if (sdkEvent.type == SDKEvent.TypeIds.SDK_ERROR) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.SDK_ERROR,
                    eventTs
                )
                // Only the error code is sent; notifyEvent has already stored the same code as
                // lastSDKErr.
                ev.getParams().add(ParamInfo("errCode", sdkEvent.getInt("errCode")))
            } else if (sdkEvent.type == SDKEvent.TypeIds.CLIENT_ROLE_CHANGED) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.onClientRoleChanged,
                    eventTs
                )
                ev.getParams()
                    .add(ParamInfo("oldRole", sdkEvent.getInt("oldRole")))
                ev.getParams()
                    .add(ParamInfo("newRole", sdkEvent.getInt("newRole")))
            } else if (sdkEvent.type == SDKEvent.TypeIds.KICKED) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.onKicked,
                    eventTs
                )
            } else if (sdkEvent.type == SDKEvent.TypeIds.RTMP_STREAMING_STATE_CHANGED) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.onRtmpStreamingStateChanged,
                    eventTs
                )
                ev.getParams().add(ParamInfo("url", sdkEvent.getString("url")))
                ev.getParams()
                    .add(ParamInfo("state", sdkEvent.getInt("state")))
                ev.getParams()
                    .add(ParamInfo("errCode", sdkEvent.getInt("errCode")))
            } else if (sdkEvent.type == SDKEvent.TypeIds.TRANSCODING_UPDATED) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.onTranscodingUpdated,
                    eventTs
                )
            } else if (sdkEvent.type == SDKEvent.TypeIds.LBS_LINK) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.onLbsLinkEvent,
                    eventTs
                )
                // Boolean flags are sent as bytes through getBooleanAsByte, while ip and port are
                // sent as Int values read straight from the event.
                ev.getParams()
                    .add(ParamInfo("connect", sdkEvent.getBooleanAsByte("connect")))
                ev.getParams()
                    .add(ParamInfo("useTime", sdkEvent.getInt("useTime")))
                ev.getParams()
                    .add(ParamInfo("proxy", sdkEvent.getBooleanAsByte("proxy")))
                ev.getParams()
                    .add(ParamInfo("ip", sdkEvent.getInt("ip")))
                ev.getParams()
                    .add(ParamInfo("port", sdkEvent.getInt("port")))
            }
            // Only event types matched above reach the reporter.
            if (ev != null) {
                reportImpl.addStaticticEvent(ev)
            }
        }

        /**
         * Builds at most one record per user event. Besides building records, JOIN_CHANNEL,
         * JOIN_CHANNEL_RESULT and LEAVE_CHANNEL drive the reporter's start and stop.
         */
        private fun handleUserEvent(userEvent: UserEvent) {
            var ev: LibOpenEvent? = null
            if (userEvent.type == UserEvent.TypeIds.JOIN_CHANNEL) {
                // Stops any running reporter before a new join, so samples from a previous call do
                // not continue into the next one.
                reportImpl.stopReport()
            } else if (userEvent.type == UserEvent.TypeIds.JOIN_CHANNEL_RESULT) {
                // The main-channel path starts the reporter with the payload from
                // exportPCSSDKEvent and the timestamps notifyEvent has just stored. It then starts
                // the timer and the volume receiver.
                if (!userEvent.getBoolean("ispk")) {
                    reportImpl.start(
                        exportPCSSDKEvent(userEvent),
                        mStatManager.createTs,
                        mStatManager.joinChannelTs,
                        mStatManager.status,
                        mStatManager.serverCreateTs
                    )
                    // start itself calls stop first, so a repeated main-channel result restarts
                    // the timer without registering the receiver twice.
                    start()
                } else {
                    // The PK path leaves the reporter running. It updates the room type on the
                    // live report info, if there is one, and records a JoinPKChannel event.
                    if (reportImpl.curReportInfo != null) reportImpl.curReportInfo.setRoomType(
                        mStatManager.mediaRole
                    )
                    ev = LibOpenEvent(
                        LibOpenEvents.NODE_TYPE.OPEN_SDK,
                        LibOpenEvents.EVENT_ID.JoinPKChannel,
                        eventTs
                    )
                    ev.getParams()
                        .add(
                            ParamInfo(
                                "createChannelTs",
                                userEvent.getLong("createChannelTs")
                            )
                        )
                    ev.getParams().add(ParamInfo("resCode", userEvent.getInt("resCode")))
                    ev.getParams()
                        .add(
                            ParamInfo(
                                "joinChannelTs",
                                userEvent.getLong("joinChannelTs")
                            )
                        )
                    ev.getParams().add(ParamInfo("ispk", userEvent.getBooleanAsByte("ispk")))
                    ev.getParams().add(ParamInfo("channel", userEvent.getString("channelName")))
                    ev.getParams().add(ParamInfo("sid", userEvent.getLong("sid")))
                }
            } else if (userEvent.type == UserEvent.TypeIds.LEAVE_CHANNEL) {
                // The timer and the receiver stop before the leave record is built, so no tick can
                // add a sample after the final one taken below.
                stop()
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.LeaveChannel,
                    eventTs
                )
                // Computed while mStatManager still holds this call's joinChannelTs. The
                // StatManager replacement at the end of this method must stay after this line.
                ev.getParams().add(ParamInfo("duration", elapsedTsFromJoinChannel))
            } else if (userEvent.type == UserEvent.TypeIds.LEAVE_PK_CHANNEL) {
                // Leaving PK refreshes the room type from mStatManager.mediaRole on the running
                // report, if any, and records LeavePKChannel.
                if (reportImpl.curReportInfo != null) reportImpl.curReportInfo.setRoomType(
                    mStatManager.mediaRole
                )
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.LeavePKChannel,
                    eventTs
                )
            } else if (userEvent.type == UserEvent.TypeIds.RENEW_TOKEN) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.RENEW_TOKEN,
                    eventTs
                )
                // tokenType is read raw from the data map. A missing value or one that is not a
                // Short is sent as 0.
                ev.getParams().add(
                    ParamInfo(
                        "tokenType",
                        userEvent.getData()["tokenType"] as? Short ?: 0.toShort()
                    )
                )
                ev.getParams()
                    .add(ParamInfo("tokenLeftTs", userEvent.getInt("tokenLeftTs")))
            } else if (userEvent.type == UserEvent.TypeIds.SET_BEAUTIFY_BIG_EYE) {
                // 设置美颜大眼
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.SetBeautifyBigEye,
                    eventTs
                )
                // All four beauty settings send a single "level" param, each under its own event
                // id.
                ev.getParams().add(ParamInfo("level", userEvent.getInt("level")))
            } else if (userEvent.type == UserEvent.TypeIds.SET_BEAUTIFY_WHITE_SKIN) {
                // 美白
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.SetBeautifyWhiteSkin,
                    eventTs
                )
                ev.getParams().add(ParamInfo("level", userEvent.getInt("level")))
            } else if (userEvent.type == UserEvent.TypeIds.SET_BEAUTIFY_SMOOTH_SKIN) {
                // 磨皮
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.SetBeautifySmoothSkin,
                    eventTs
                )
                ev.getParams().add(ParamInfo("level", userEvent.getInt("level")))
            } else if (userEvent.type == UserEvent.TypeIds.SET_BEAUTIFY_THIN_FACE) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.SetBeautifyThinFace,
                    eventTs
                )
                ev.getParams().add(ParamInfo("level", userEvent.getInt("level")))
            } else if (userEvent.type == UserEvent.TypeIds.ENABLE_SPEAKERPHONE) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.EnableSpeakerphone,
                    eventTs
                )
                ev.getParams().add(ParamInfo("enable", userEvent.getByte("enable")))
            } else if (userEvent.type == UserEvent.TypeIds.SWITCH_CAMERA) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.SwitchCamera,
                    eventTs
                )
                ev.getParams().add(ParamInfo("frontCamera", userEvent.getByte("frontCamera")))
            } else if (userEvent.type == UserEvent.TypeIds.SET_CLIENT_ROLE) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.SetClientRole,
                    eventTs
                )
                ev.getParams().add(ParamInfo("role", userEvent.getInt("role")))
                ev.getParams().add(ParamInfo("isInChannel", userEvent.getByte("isInChannel")))
            } else if (userEvent.type == UserEvent.TypeIds.START_LIVE_TRANSCODING) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.LiveTranscoding,
                    eventTs
                )
                // Start and stop of live transcoding share the LiveTranscoding id; isStart 1 or 0
                // tells them apart.
                ev.getParams().add(ParamInfo("isStart", 1.toByte()))
            } else if (userEvent.type == UserEvent.TypeIds.STOP_LIVE_TRANSCODING) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.LiveTranscoding,
                    eventTs
                )
                ev.getParams().add(ParamInfo("isStart", 0.toByte()))
            } else if (userEvent.type == UserEvent.TypeIds.ADD_PUBLISH_STREAM_URL) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.PublishStreamUrl,
                    eventTs
                )
                // Adding and removing a publish URL likewise share PublishStreamUrl, with isStart
                // 1 for add and 0 for remove.
                ev.getParams().add(ParamInfo("isStart", 1.toByte()))
            } else if (userEvent.type == UserEvent.TypeIds.REMOVE_PUBLISH_STREAM_URL) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.PublishStreamUrl,
                    eventTs
                )
                ev.getParams().add(ParamInfo("isStart", 0.toByte()))
            } else if (userEvent.type == UserEvent.TypeIds.ENABLE_CUSTOM_VIDEO_CAPTURE) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.EnableCustomVideoCapture,
                    eventTs
                )
                ev.getParams()
                    .add(ParamInfo("enable", userEvent.getByte("enable")))
            } else if (userEvent.type == UserEvent.TypeIds.SWITCH_ROOM_TYPE) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.SwitchRoomType,
                    eventTs
                )
                ev.getParams()
                    .add(ParamInfo("roomType", userEvent.getByte("roomType")))
                // The new room type is also set on the running report info, so later reports carry
                // it.
                if (reportImpl.curReportInfo != null) reportImpl.curReportInfo.setRoomType(
                    userEvent.getByte("roomType")
                )
            } else if (userEvent.type == UserEvent.TypeIds.KICK_USER) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.KickUser,
                    eventTs
                )
                ev.getParams().add(ParamInfo("kickSize", userEvent.getInt("kickSize")))
            } else if (userEvent.type == UserEvent.TypeIds.ENABLE_ROOM_TYPE_SWITCH) {
                // This reuses the SwitchRoomType id but sends an "enable" param instead of
                // "roomType".
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.SwitchRoomType,
                    eventTs
                )
                ev.getParams().add(ParamInfo("enable", userEvent.getByte("enable")))
            } else if (userEvent.type == UserEvent.TypeIds.ATTACH_RENDERER_VIEW) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.AttachRendererView,
                    eventTs
                )
                ev.getParams()
                    .add(ParamInfo("viewHashCode", userEvent.getInt("viewHashCode")))
            } else if (userEvent.type == UserEvent.TypeIds.ADJUST_PLAYBACK_SIGNAL_VOLUME) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.AdjustPlaybackSignalVolume,
                    eventTs
                )
                ev.getParams().add(ParamInfo("volume", userEvent.getInt("volume")))
                // The volume record is held rather than sent, and ev is cleared so the send below
                // skips it. It goes out on the next tick or the next other user event.
                audioVolEvent = ev
                ev = null
            } else if (userEvent.type == UserEvent.TypeIds.ENABLE_LOCAL_AUDIO) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.EnableLocalAudio,
                    eventTs
                )
                ev.getParams().add(ParamInfo("enabled", userEvent.getBooleanAsByte("enabled")))
            } else if (userEvent.type == UserEvent.TypeIds.MUTE_LOCAL_AUDIO_STREAM) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.MuteLocalAudioStream,
                    eventTs
                )
                ev.getParams().add(ParamInfo("muted", userEvent.getBooleanAsByte("muted")))
            } else if (userEvent.type == UserEvent.TypeIds.SET_ALL_VIDEO_MAX_ENCODE_PARAMS) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.SetAllVideoMaxEncodeParams,
                    eventTs
                )
                ev.getParams().add(ParamInfo("maxType", userEvent.getInt("maxType")))
                ev.getParams().add(ParamInfo("maxFrameRate", userEvent.getInt("maxFrameRate")))
            } else if (userEvent.type == UserEvent.TypeIds.START_AUDIO_MIXING) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.StartAudioMixing,
                    eventTs
                )
                ev.getParams().add(ParamInfo("filePath", userEvent.getString("filePath")))
                ev.getParams().add(ParamInfo("loopback", userEvent.getBooleanAsByte("loopback")))
                ev.getParams().add(ParamInfo("replace", userEvent.getBooleanAsByte("replace")))
                ev.getParams().add(ParamInfo("cycle", userEvent.getInt("cycle")))
            } else if (userEvent.type == UserEvent.TypeIds.STOP_AUDIO_MIXING) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.StopAudioMixing,
                    eventTs
                )
            } else if (userEvent.type == UserEvent.TypeIds.PAUSE_AUDIO_MIXING) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.PauseAudioMixing,
                    eventTs
                )
            } else if (userEvent.type == UserEvent.TypeIds.RESUME_AUDIO_MIXING) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.ResumeAudioMixing,
                    eventTs
                )
            } else if (userEvent.type == UserEvent.TypeIds.SET_MEDIA_SIDE_FLAGS) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.SetMediaSideFlags,
                    eventTs
                )
                ev.getParams().add(ParamInfo("start", userEvent.getBooleanAsByte("start")))
                ev.getParams().add(
                    ParamInfo(
                        "onlyAudioPublish",
                        userEvent.getBooleanAsByte("onlyAudioPublish")
                    )
                )
                ev.getParams().add(ParamInfo("seiSendType", userEvent.getInt("seiSendType")))
            } else if (userEvent.type == UserEvent.TypeIds.ENABLE_IN_EAR_MONITORING) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.EnableInEarMonitoring,
                    eventTs
                )
                ev.getParams().add(ParamInfo("enable", userEvent.getByte("enable")))
            }
            // A pending volume record is sent before the current event's record, which keeps their
            // order. Example: a volume change then a mute yields the volume record, then the mute
            // record.
            if (userEvent.type != UserEvent.TypeIds.ADJUST_PLAYBACK_SIGNAL_VOLUME && audioVolEvent != null) {
                reportImpl.addStaticticEvent(audioVolEvent!!)
                audioVolEvent = null
            }
            if (ev != null) {
                reportImpl.addStaticticEvent(ev)
                // After the LeaveChannel record is queued, final audio and video samples are taken
                // and passed to stop, which closes the report.
                if (ev.getEventId() == LibOpenEvents.EVENT_ID.LeaveChannel) {
                    val audioData = mAvContext.audioService
                        .getAudioData(reportImpl.genIndex(), CommonUtils.getNow())
                    val vVideoData = mAvContext.videoService
                        .getVideoData(reportImpl.genIndex(), CommonUtils.getNow())
                    reportImpl.stop(audioData, vVideoData)
                    // mStatManager is replaced with a new StatManager once the leave report is
                    // sent, so no value recorded for this call carries into the next one.
                    mStatManager = StatManager(mAvContext)
                }
            }
        }

        private fun handleDevEvent(devEvent: DeviceEvent) {
            var ev: LibOpenEvent? = null
            if (devEvent.type == DeviceEvent.TypeIds.NETWORK_CHANGE) {
                // The new type comes from the event's "type" value, unlike notifyEvent, which
                // queries the current type itself.
                val newType = devEvent.getInt("type")
                // networkType is seeded from mStatManager.netType when the adapter is built. Only a
                // different type sends an event and refreshes net and ISP on the running report.
                // notifyEvent refreshes mStatManager.netType on every NETWORK_CHANGE regardless.
                if (networkType != newType) {
                    networkType = newType
                    // curReportInfo is null when no report is running. In that case only the
                    // NetworkChangeEvent record is built.
                    val info = reportImpl.curReportInfo
                    if (info != null) {
                        info.setNet(CommonUtils.getNetworkType(mAvContext.context))
                        val tm = mAvContext.context
                            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        // The ISP is refreshed from the SIM operator code reported by
                        // TelephonyManager.
                        info.setIsp(tm.simOperator)
                    }
                    ev = LibOpenEvent(
                        LibOpenEvents.NODE_TYPE.OPEN_SDK,
                        LibOpenEvents.EVENT_ID.NetworkChangeEvent,
                        eventTs
                    )
                    ev.getParams().add(ParamInfo("type", networkType))
                }
            } else if (devEvent.type == DeviceEvent.TypeIds.BACKGROUND_CHANGE) {
                // The background flag is read as an Int from the DeviceEvent built by
                // createBackgroundEvent.
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.BacakGroundChange,
                    eventTs
                )
                ev.getParams()
                    .add(ParamInfo("isBackground", devEvent.getInt("isBackground")))
            } else if (devEvent.type == DeviceEvent.TypeIds.AUDIO_FOCUS_CHANGE) {
                ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.AudioFocusChange,
                    eventTs
                )
                ev.getParams()
                    .add(ParamInfo("streamType", devEvent.getInt("streamType")))
                ev.getParams()
                    .add(ParamInfo("focusType", devEvent.getInt("focusType")))
            }
            if (ev != null) {
                reportImpl.addStaticticEvent(ev)
            }
        }

        /**
         * Builds the payload for reportImpl.start from mStatManager. It must run after notifyEvent
         * has stored the JOIN_CHANNEL_RESULT fields.
         */
        fun exportPCSSDKEvent(event: UserEvent): SDKReportInfo {
            val result = SDKReportInfo()
            // These header fields come from the current mStatManager, so this must run before the
            // StatManager is replaced.
            result.setAppIdStr(mStatManager.appIdStr)
            result.setAppInt(mStatManager.appIdInt)
            result.setCountryCode(mStatManager.countryCode)
            result.setDebug(mStatManager.debug)
            result.setIsp(mStatManager.isp)
            result.setTimeZone(mStatManager.timeZone)
            result.setTobVersion("1.6.4")
            result.setMediaSdkVersion(mStatManager.mediaSdkVersion)
            result.setModel(mStatManager.model)
            result.setVendor(mStatManager.vendor)
            result.setOs_version(mStatManager.osVersion)
            result.setPlatform(mStatManager.platform)
            result.setUid(mStatManager.uid)
            result.setUser(mStatManager.userAccount)
            result.setRoomType(mStatManager.mediaRole)
            result.setSid(mStatManager.sid)
            // Milliseconds are converted to seconds for the header. Example: 5000000 becomes 5000.
            result.setCreateChannelTs((mStatManager.serverCreateTs / 1000).toInt()) //秒级时间戳
            result.setChannel(mStatManager.channelName)
            // Example: a status of 5000 becomes an interval of 5.
            result.setInterval((mStatManager.status / 1000).toShort()) //默认上报间隔 单位为秒
            result.setNet(mStatManager.netType)
            result.setJoinChannelTime(mStatManager.createTs)
            val evList = result.getCEvents().eventList
            // Records bundled into the start payload use timestamp 0 rather than eventTs.
            var ev = LibOpenEvent(
                LibOpenEvents.NODE_TYPE.OPEN_SDK,
                LibOpenEvents.EVENT_ID.JoinChannelComplete,
                0
            )
            ev.getParams().add(ParamInfo("createChannelTs", mStatManager.serverCreateTs))
            ev.getParams().add(ParamInfo("joinTime", mStatManager.joinTime))
            ev.getParams().add(ParamInfo("joinResCode", mStatManager.joinResCode))
            ev.getParams().add(ParamInfo("joinChannelSvcTs", mStatManager.createTs))
            ev.getParams().add(ParamInfo("ispk", event.getBooleanAsByte("ispk")))
            ev.getParams().add(ParamInfo("regTime", mStatManager.registTime))
            ev.getParams().add(ParamInfo("regCode", mStatManager.regisResCode))
            evList.add(ev)
            //setAppConfig
            if (mStatManager.sessionKey.length != 0 && mStatManager.resultCode >= 0) {
                // evList2 is the same event list as evList, so SetAppConfig follows
                // JoinChannelComplete in the payload.
                val evList2 = result.getCEvents().eventList
                val ev2 = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.SetAppConfig,
                    0
                )
                ev2.getParams().add(ParamInfo("countryCode", mStatManager.sessionKey))
                ev2.getParams().add(ParamInfo("flag", mStatManager.resultCode))
                evList2.add(ev2)
            }
            // Logs the full payload and the adapter on the statistics thread before returning it.
            Log.d(
                TAG,
                "exportPCSSDKEvent() called with: result = $result \n,this = $this"
            )
            return result
        }

        /**
         * Stops first, then starts the timer and registers a new receiver for volume changes,
         * headset plugs and audio becoming noisy. Each call builds a fresh receiver object.
         */
        fun start() {
            stop()
            reportTimer.startDelay()
            val observer = volumeObserver
            observer.receiver = AudioManagerObserver.VolumeBroadcastReceiver(observer)
            val filter = IntentFilter()
            filter.addAction("android.media.VOLUME_CHANGED_ACTION")
            filter.addAction("android.intent.action.HEADSET_PLUG")
            filter.addAction("android.media.AUDIO_BECOMING_NOISY")
            observer.context.registerReceiver(observer.receiver, filter)
            // The flag lets stop unregister only a receiver that was actually registered.
            observer.registered = true
        }

        /**
         * The timer stops on every call. The receiver is unregistered only when registered, and a
         * failure is logged and leaves registered set to true.
         */
        fun stop() {
            reportTimer.stop()
            val observer = volumeObserver
            if (observer.registered) {
                try {
                    observer.context.unregisterReceiver(observer.receiver)
                    observer.registered = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Gives the time since the recorded join in getSysTs units, plus half of joinTime.
         * Example: getSysTs 9000, lastJoinTs 4000 and joinTime 600 give 5000 + 300 = 5300.
         */
        val eventTs: Int
            get() {
                if (mStatManager.lastJoinTs == 0L) {
                    //no start schedule in queue
                    return 0
                }
                // The Long sum is narrowed to Int for the record timestamp.
                return ((CommonUtils.getSysTs() - mStatManager.lastJoinTs) + (mStatManager.joinTime / 2)).toInt()
            }

        /**
         * Timer callback on the statistics thread. A single index is shared by this tick's audio
         * and video samples.
         */
        override fun onTick() {
            android.util.Log.d(TAG, "onTick() called")
            val index = reportImpl.genIndex()
            val audioData = mAvContext.audioService
                .getAudioData(index, CommonUtils.getNow())
            val vVideoData = mAvContext.videoService
                .getVideoData(index, CommonUtils.getNow())
            // A held volume record is sent before the periodic sample, so it lands in the same
            // report as the tick that flushed it.
            if (audioVolEvent != null) {
                reportImpl.addStaticticEvent(audioVolEvent!!)
                audioVolEvent = null
            }
            reportImpl.addStaticticEvent_xmPCCF0(audioData, vVideoData, index)
        }

        /**
         * Records the new play type in mStatManager and sends it at once, unlike volume records,
         * which wait in audioVolEvent.
         */
        override fun onAudioPlayTypeChanged(audioType: Byte) {
            mStatManager.mediaType = audioType
            val ev = LibOpenEvent(
                LibOpenEvents.NODE_TYPE.OPEN_SDK,
                LibOpenEvents.EVENT_ID.AudioPlayTypeChange,
                eventTs
            )
            ev.getParams().add(ParamInfo("type", mStatManager.mediaType))
            reportImpl.addStaticticEvent(ev)
        }

        override fun onHeadSetConnected(conn: Boolean) {
            val ev = LibOpenEvent(
                LibOpenEvents.NODE_TYPE.OPEN_SDK,
                LibOpenEvents.EVENT_ID.HeadSetConnect,
                eventTs
            )
            // The headset state is sent as a byte: 1 for connected, 0 otherwise.
            ev.getParams().add(ParamInfo("connect", (if (conn) 1 else 0).toByte()))
            reportImpl.addStaticticEvent(ev)
        }

        override fun onVolumeChanged(streamType: Int, cur: Int, max: Int) {
            // max > 0 guards the division below. Only the stream whose number equals
            // mStatManager.maxRetry, set by SET_AUDIO_STREAM_MODE, is reported. The event is
            // stored, not sent; it waits in audioVolEvent for the next tick or user event.
            if (max > 0 && streamType == mStatManager.maxRetry) {
                val ev = LibOpenEvent(
                    LibOpenEvents.NODE_TYPE.OPEN_SDK,
                    LibOpenEvents.EVENT_ID.AdjustPlaybackSignalVolume,
                    eventTs
                )
                ev.getParams().add(ParamInfo("type", streamType))
                // Integer percent of the maximum. Example: cur 7 and max 15 give 700 / 15 = 46.
                val curPct = cur * 100 / max
                ev.getParams().add(ParamInfo("volume", curPct))
                audioVolEvent = ev
            }
        }

        /**
         * Runs after all property initializers above, so interval is already 3000. The adapter
         * itself is passed as the runner whose onTick the Timer calls.
         */
        init {
            reportTimer = Timer(interval, this, sStatisticsHandler)
            reportImpl = StatisticReporter(mAvContext.context)
        }
    }

    companion object {
        /**
         * Tag shared by Log and android.util.Log calls in this class and its adapter.
         */
        const val TAG = "StatisticsManager"
    }
}
