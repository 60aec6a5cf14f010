/*
 * Holds the device, app, session and channel fields gathered for a stats report, mostly as mutable
 * public properties filled in by callers. Construction reads the device id, SIM operator, network
 * type and network country code from the IAVContext's Android context. toString renders the fields
 * for logging.
 */
package sg.bigo.opensdk.stat

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import com.ralbevan.mobile.audio.BuildConfig
import sg.bigo.opensdk.api.IAVContext
import sg.bigo.opensdk.rtm.net.NetUtils
import sg.bigo.opensdk.utils.Utils

class StatManager(context: IAVContext) {
    private val tag = "StatManager1"
    /**
     * Captured once at construction and not refreshed later.
     */
    var timeZone: String = NetUtils.timeZone().toString()
    var appIdInt = 0
    var appIdStr = ""

    //地区信息
    var countryCode: String
    var debug: Short = 0
    var isp: String

    //媒体SDK版本
    var mediaSdkVersion: String = BuildConfig.getVersionName()

    //设备型号
    var model: String = Build.MODEL
    var osVersion: String = Build.VERSION.RELEASE
    var platform: Byte = 1
    var vendor: String = Build.BRAND
    var regisResCode = 0

    var uid: Long = 0
    var maxRetry = 3
    var userAccount = ""
    /**
     * role is private and read only by toString; mediaRole is the role value computed from
     * defaultRole and isPK.
     */
    private var role: Byte = 0
    var registTime = 0
    var channelName = ""
    var sid: Long = 0
    var statIdValue = 0
    var joinChannelTs: Long = 0
    var lastJoinTs: Long = 0
    var leaveChannelTs: Long = 0
    var joinTime = 0
    var joinResCode = 0
    var serverTs = 0
    var serverCreateTs: Long = 0
    var sessionKey: String = ""
    var totalTs = 0

    @JvmField
    var resultCode = -1

    private var deviceId: Long? = null

    @JvmField
    var isPK = false

    @JvmField
    var startTime: Long = 0
    private var extraInfo: String? = null

    /** Channel name of the PK channel while in PK, "" otherwise. */
    var remark: String = ""

    /** ms from the join until the first remote video frame was rendered. */
    var firstVideoRenderTime = 0

    @JvmField
    var rendererViewHash = 0
    var enableCustomVideoCapture = false

    var tokenRemainSeconds = 0

    var lastSDKErr = 0
    var status = 0

    @JvmField
    var errorCount = 0
    var lastStatusCode = 0
    var reportCount = 0
    var statId = 0
    var retryCount = 0
    var createTs: Long = 0
    var lastStatTime = 0
    var vsIp: String? = null
    var vsIpList: List<String> = mutableListOf()
    var msIp: String? = null
    var msIpList: List<String> = mutableListOf()
    var extraText: String = ""
    var netType: Short = 0
    var bitrate = 0
    @JvmField
    var reserved = 0
    var mediaType: Byte = 0
    var defaultRole: Byte = 0

    /**
     * Gives 3 whenever isPK is true, overriding defaultRole; for example, defaultRole 1 with isPK
     * true gives 3.
     */
    val mediaRole: Byte
        get() = if (isPK) {
            3
        } else defaultRole

    var avContext: IAVContext

    init {
        // countryCode and isp have no initializers, so this block must assign both; avContext is
        // set before it is read for the telephony lookup.
        deviceId = Utils.deviceId()
        avContext = context
        val tm = avContext.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simOperator = tm.simOperator
        // isp holds the SIM operator string as TelephonyManager returns it.
        isp = simOperator
        netType = Utils.getNetworkType(avContext.context)
        countryCode = NetUtils.getNetworkCountryCode2(context.context)
    }

    /**
     * Some labels differ from the field names: statId= prints statIdValue and leavelChannelTs=
     * prints leaveChannelTs. deviceId, remark, firstVideoRenderTime, status, errorCount, statId
     * and the retry and report counters are not printed.
     */
    override fun toString(): String {
        return "StatManager(timeZone='$timeZone', appIdInt=$appIdInt, appIdStr='$appIdStr', countryCode='$countryCode', debug=$debug, isp='$isp', mediaSdkVersion='$mediaSdkVersion', model='$model', osVersion='$osVersion', platform=$platform, vendor='$vendor', regisResCode=$regisResCode, uid=$uid, userAccount='$userAccount', role=$role, registTime=$registTime, channelName='$channelName', sid=$sid, statId=$statIdValue, joinChannelTs=$joinChannelTs, leavelChannelTs=$leaveChannelTs, joinTime=$joinTime, joinResCode=$joinResCode, ServerTs=$serverTs, serverCreateTs=$serverCreateTs, totalTs=$totalTs, extraInfo=$extraInfo, isPK=$isPK, rendererViewHashCode=$rendererViewHash, enableCustomVideoCapture=$enableCustomVideoCapture, tokenRemainSeconds=$tokenRemainSeconds, vsIp=$vsIp, vsIpList=$vsIpList, msIp=$msIp, msIpList=$msIpList, netType=$netType, lastSDKErr=$lastSDKErr, context=$avContext)"
    }
}
