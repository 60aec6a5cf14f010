/*
 * Carries one SDK report record and serializes it through Marshallable. The record holds device,
 * app and channel details, a list of ParamInfo extras, an events object, and optional audio and
 * video byte arrays. marshall writes the fields in one fixed order, unmarshall reads them back in
 * that same order, and size sums the same pieces. Any added or moved field must therefore change
 * all three together. merge overwrites every field from another record, while reset drops only the
 * events and media data and keeps the identity and device fields.
 */
package sg.bigo.opensdk.libreport.proto;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.Marshallable;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class SDKReportInfo implements Marshallable {
    /**
     * The string fields start as empty strings, so marshall and size can run on a new record
     * before any setter is called.
     */
    private String appIdStr = "";
    private int appInt;
    /**
     * audioData and videoData start null, and reset sets them back to null. marshall and size pass
     * them to ProtoUtils as they are.
     */
    private byte[] audioData;
    /**
     * unmarshall fills this existing events object in place, while merge and setCEvents swap in
     * another reference.
     */
    private LibOpenEvents cEvents;
    private String channel = "";
    private String countryCode = "";
    private int createChannelTs;
    private byte curState;
    private short debug;
    /**
     * The extra parameters are serialized as a ParamInfo list right after joinChannelTime.
     */
    private List<ParamInfo> extraInfo;
    private short interval;
    private String isp = "";
    private long joinChannelTime;
    private String mediaSdkVersion = "";
    private String model = "";
    private short net;
    private String os_version = "";
    /**
     * Defaults to 1 rather than 0; merge and unmarshall overwrite it.
     */
    private byte platform = 1;
    private byte roomType;
    private long sid;
    private String timeZone = "";
    private String tobVersion = "";
    /**
     * Only toString treats this as unsigned; on the wire it is eight raw bytes.
     */
    private long traceId;
    private long uid;
    private String user;
    private String vendor = "";
    private byte[] videoData;

    public SDKReportInfo() {
        // user, extraInfo and cEvents get their non-null starting values here, so marshall and
        // size work on a fresh record.
        this.traceId = 0;
        this.user = "";
        this.extraInfo = new ArrayList();
        this.cEvents = new LibOpenEvents();
    }

    public final String getAppIdStr() {
        return this.appIdStr;
    }

    public final int getAppInt() {
        return this.appInt;
    }

    public final byte[] getAudioData() {
        return this.audioData;
    }

    public final LibOpenEvents getCEvents() {
        return this.cEvents;
    }

    public final String getChannel() {
        return this.channel;
    }

    public final String getCountryCode() {
        return this.countryCode;
    }

    public final int getCreateChannelTs() {
        return this.createChannelTs;
    }

    public final byte getCurState() {
        return this.curState;
    }

    public final short getDebug() {
        return this.debug;
    }

    public final List<ParamInfo> getExtraInfo() {
        return this.extraInfo;
    }

    public final short getInterval() {
        return this.interval;
    }

    public final String getIsp() {
        return this.isp;
    }

    public final long getJoinChannelTime() {
        return this.joinChannelTime;
    }

    public final String getMediaSdkVersion() {
        return this.mediaSdkVersion;
    }

    public final String getModel() {
        return this.model;
    }

    public final short getNet() {
        return this.net;
    }

    public final String getOs_version() {
        return this.os_version;
    }

    public final byte getPlatform() {
        return this.platform;
    }

    public final byte getRoomType() {
        return this.roomType;
    }

    public final long getSid() {
        return this.sid;
    }

    public final String getTimeZone() {
        return this.timeZone;
    }

    public final String getTobVersion() {
        return this.tobVersion;
    }

    public final long getTraceId() {
        return this.traceId;
    }

    public final long getUid() {
        return this.uid;
    }

    public final String getUser() {
        return this.user;
    }

    public final String getVendor() {
        return this.vendor;
    }

    public final byte[] getVideoData() {
        return this.videoData;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        Intrinsics.checkNotNullParameter(byteBuffer, "out");
        // The fixed-width header comes first and takes 29 bytes: 2 debug, 1 platform, 2 interval,
        // 2 net, 4 appInt, 8 uid, 1 roomType, 1 curState and 8 sid. These are written in the
        // buffer's current byte order.
        byteBuffer.putShort(this.debug);
        byteBuffer.put(this.platform);
        byteBuffer.putShort(this.interval);
        byteBuffer.putShort(this.net);
        byteBuffer.putInt(this.appInt);
        byteBuffer.putLong(this.uid);
        byteBuffer.put(this.roomType);
        byteBuffer.put(this.curState);
        byteBuffer.putLong(this.sid);
        // From here on, strings and longs follow in the exact order unmarshall reads them;
        // swapping any two lines changes the wire layout.
        ProtoUtils.writeString(byteBuffer, this.channel);
        byteBuffer.putLong(this.traceId);
        ProtoUtils.writeString(byteBuffer, this.appIdStr);
        ProtoUtils.writeString(byteBuffer, this.countryCode);
        ProtoUtils.writeString(byteBuffer, this.isp);
        ProtoUtils.writeString(byteBuffer, this.timeZone);
        ProtoUtils.writeString(byteBuffer, this.tobVersion);
        ProtoUtils.writeString(byteBuffer, this.mediaSdkVersion);
        ProtoUtils.writeString(byteBuffer, this.model);
        ProtoUtils.writeString(byteBuffer, this.vendor);
        ProtoUtils.writeString(byteBuffer, this.os_version);
        ProtoUtils.writeString(byteBuffer, this.user);
        byteBuffer.putLong(this.joinChannelTime);
        // The extras are written as a list, and each entry is laid out by ParamInfo.marshall.
        ProtoUtils.writeList(byteBuffer, this.extraInfo, ParamInfo.class);
        // The events object writes itself into the same buffer, continuing at the current
        // position.
        this.cEvents.marshall(byteBuffer);
        ProtoUtils.writeBytes(byteBuffer, this.audioData);
        ProtoUtils.writeBytes(byteBuffer, this.videoData);
        // createChannelTs comes last, after the two variable-length arrays, so a reader has to get
        // through every earlier field to reach it.
        byteBuffer.putInt(this.createChannelTs);
        return byteBuffer;
    }

    /**
     * Every field is replaced by the other record's value, including sid, traceId and the media
     * data. extraInfo, cEvents and the two arrays are assigned by reference. After the call both
     * records share the same list, events object and arrays, so a change made through one is seen
     * through the other.
     */
    public final void merge(SDKReportInfo other) {
        Intrinsics.checkNotNullParameter(other, "it");
        this.appInt = other.appInt;
        this.appIdStr = other.appIdStr;
        this.countryCode = other.countryCode;
        this.debug = other.debug;
        this.isp = other.isp;
        this.timeZone = other.timeZone;
        this.tobVersion = other.tobVersion;
        this.mediaSdkVersion = other.mediaSdkVersion;
        this.model = other.model;
        this.vendor = other.vendor;
        this.os_version = other.os_version;
        this.platform = other.platform;
        this.sid = other.sid;
        this.channel = other.channel;
        this.traceId = other.traceId;
        this.interval = other.interval;
        this.uid = other.uid;
        this.createChannelTs = other.createChannelTs;
        this.user = other.user;
        this.net = other.net;
        this.roomType = other.roomType;
        this.curState = other.curState;
        this.joinChannelTime = other.joinChannelTime;
        this.extraInfo = other.extraInfo;
        this.cEvents = other.cEvents;
        this.audioData = other.audioData;
        this.videoData = other.videoData;
    }

    /**
     * Clears only the per-report payload: cEvents becomes a new empty events object, and audio and
     * video become null. The identity, device and channel fields and extraInfo keep their values.
     */
    public final void reset() {
        this.cEvents = new LibOpenEvents();
        this.audioData = null;
        this.videoData = null;
    }

    public final void setAppIdStr(String appIdStr) {
        this.appIdStr = appIdStr;
    }

    public final void setAppInt(int appInt) {
        this.appInt = appInt;
    }

    public final void setAudioData(byte[] audioData) {
        this.audioData = audioData;
    }

    /**
     * Kotlin's check rejects null with a NullPointerException; marshall, size and unmarshall call
     * this object without a null check of their own.
     */
    public final void setCEvents(LibOpenEvents libOpenEvents) {
        Intrinsics.checkNotNullParameter(libOpenEvents, "<set-?>");
        this.cEvents = libOpenEvents;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public final void setCreateChannelTs(int createChannelTs) {
        this.createChannelTs = createChannelTs;
    }

    public final void setCurState(byte curState) {
        this.curState = curState;
    }

    public final void setDebug(short debug) {
        this.debug = debug;
    }

    /**
     * Null is rejected here because size and marshall pass this list straight to ProtoUtils.
     */
    public final void setExtraInfo(List<ParamInfo> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.extraInfo = list;
    }

    public final void setInterval(short interval) {
        this.interval = interval;
    }

    public final void setIsp(String isp) {
        this.isp = isp;
    }

    public final void setJoinChannelTime(long joinChannelTime) {
        this.joinChannelTime = joinChannelTime;
    }

    public final void setMediaSdkVersion(String mediaSdkVersion) {
        this.mediaSdkVersion = mediaSdkVersion;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final void setNet(short net) {
        this.net = net;
    }

    public final void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public final void setPlatform(byte platform) {
        this.platform = platform;
    }

    public final void setRoomType(byte roomType) {
        this.roomType = roomType;
    }

    public final void setSid(long sid) {
        this.sid = sid;
    }

    public final void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public final void setTobVersion(String tobVersion) {
        this.tobVersion = tobVersion;
    }

    public final void setTraceId_VKZWuLQ(long traceId) {
        this.traceId = traceId;
    }

    public final void setUid(long uid) {
        this.uid = uid;
    }

    public final void setUser(String user) {
        this.user = user;
    }

    public final void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public final void setVideoData(byte[] videoData) {
        this.videoData = videoData;
    }

    @Override
    public final int size() {
        // The result must equal the bytes marshall writes. The fixed parts add up to 49: the
        // 29-byte header, plus 8 for traceId, 8 for joinChannelTime and 4 for createChannelTs.
        // Each string, the extras list, the events object and the two arrays add whatever their
        // own sizeOf or size returns.
        return Short.BYTES + 1 + Short.BYTES + Short.BYTES + 4 + 8 + 1 + 1 + 8 + ProtoUtils.sizeOf(this.channel) + 8 + ProtoUtils.sizeOf(this.appIdStr) + ProtoUtils.sizeOf(this.countryCode) + ProtoUtils.sizeOf(this.isp) + ProtoUtils.sizeOf(this.timeZone) + ProtoUtils.sizeOf(this.tobVersion) + ProtoUtils.sizeOf(this.mediaSdkVersion) + ProtoUtils.sizeOf(this.model) + ProtoUtils.sizeOf(this.vendor) + ProtoUtils.sizeOf(this.os_version) + ProtoUtils.sizeOf(this.user) + 8 + ProtoUtils.sizeOf(this.extraInfo) + this.cEvents.size() + ProtoUtils.sizeOf(this.audioData) + ProtoUtils.sizeOf(this.videoData) + 4;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SDKReportInfo(appInt=");
        sb.append(this.appInt);
        sb.append(", appIdStr=");
        sb.append(this.appIdStr);
        sb.append(", countryCode=");
        sb.append(this.countryCode);
        sb.append(", debug=");
        sb.append(this.debug);
        sb.append(", isp=");
        sb.append(this.isp);
        sb.append(", timeZone=");
        sb.append(this.timeZone);
        sb.append(", tobVersion=");
        sb.append(this.tobVersion);
        sb.append(", mediaSdkVersion=");
        sb.append(this.mediaSdkVersion);
        sb.append(", model=");
        sb.append(this.model);
        sb.append(", vendor=");
        sb.append(this.vendor);
        sb.append(", os_version=");
        sb.append(this.os_version);
        sb.append(", platform=");
        sb.append(this.platform);
        sb.append(", sid=");
        sb.append(this.sid);
        sb.append(", channel=");
        sb.append(this.channel);
        sb.append(", traceId=");
        // traceId is printed as unsigned, so a value with the top bit set shows as a large
        // positive number instead of a negative one.
        sb.append(Long.toUnsignedString(this.traceId));
        sb.append(", interval=");
        sb.append(this.interval);
        sb.append(", uid=");
        sb.append(this.uid);
        sb.append(", user=");
        sb.append(this.user);
        sb.append(", net=");
        sb.append(this.net);
        sb.append(", roomType=");
        sb.append(this.roomType);
        sb.append(", curState=");
        sb.append(this.curState);
        sb.append(", createChannelTs=");
        sb.append(this.createChannelTs);
        sb.append("extraInfo=");
        sb.append(this.extraInfo);
        sb.append(", cEvents=");
        sb.append(this.cEvents);
        sb.append(", joinChannelTime=");
        sb.append(this.joinChannelTime);
        sb.append(", audioData=");
        // Arrays are printed in full, so a record with media data gives a string as long as that
        // data; a null array prints as null.
        String videoText = null;
        byte[] audio = this.audioData;
        sb.append(audio != null ? Arrays.toString(audio) : null);
        sb.append(", videoData=");
        byte[] video = this.videoData;
        if (video != null) {
            videoText = Arrays.toString(video);
            Intrinsics.checkNotNullExpressionValue((Object) videoText, "java.util.Arrays.toString(this)");
        }
        sb.append(videoText);
        sb.append(')');
        return sb.toString();
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Reads the fields in exactly the order marshall writes them.
        Intrinsics.checkNotNullParameter(byteBuffer, "bb");
        try {
            this.debug = byteBuffer.getShort();
            this.platform = byteBuffer.get();
            this.interval = byteBuffer.getShort();
            this.net = byteBuffer.getShort();
            this.appInt = byteBuffer.getInt();
            this.uid = byteBuffer.getLong();
            this.roomType = byteBuffer.get();
            this.curState = byteBuffer.get();
            this.sid = byteBuffer.getLong();
            this.channel = ProtoUtils.readString(byteBuffer);
            long readTraceId = byteBuffer.getLong();
            this.traceId = readTraceId;
            this.appIdStr = ProtoUtils.readString(byteBuffer);
            this.countryCode = ProtoUtils.readString(byteBuffer);
            this.isp = ProtoUtils.readString(byteBuffer);
            this.timeZone = ProtoUtils.readString(byteBuffer);
            this.tobVersion = ProtoUtils.readString(byteBuffer);
            this.mediaSdkVersion = ProtoUtils.readString(byteBuffer);
            this.model = ProtoUtils.readString(byteBuffer);
            this.vendor = ProtoUtils.readString(byteBuffer);
            this.os_version = ProtoUtils.readString(byteBuffer);
            this.user = ProtoUtils.readString(byteBuffer);
            this.joinChannelTime = byteBuffer.getLong();
            // The existing extraInfo list and cEvents object are filled rather than replaced, so
            // both objects keep their identity across the call.
            ProtoUtils.readList(byteBuffer, this.extraInfo, ParamInfo.class);
            this.cEvents.unmarshall(byteBuffer);
            this.audioData = ProtoUtils.readBytes(byteBuffer);
            this.videoData = ProtoUtils.readBytes(byteBuffer);
            this.createChannelTs = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
        // Logging runs only after a complete read, and it logs the whole record, including any
        // audio and video bytes.
        Log.d("SDKReportInfo", "unmarshall() called with: info = " + toString());
    }

    /**
     * Returns true for every record; no field is checked.
     */
    public final boolean isValid() {
        return true;
    }
}
