/*
 * A report message that groups LibOpenEvent entries behind three flag bytes and serializes them as
 * an IProtocol with a fixed uri. marshall, unmarshall and size all agree on a 3-byte header
 * followed by the event list, and each event is encoded by LibOpenEvent itself. The sequence value
 * is held in the object but is not part of the encoded bytes. Two nested holders supply the node
 * type constant and the event id constants, and EVENT_ID.getName turns an id back into the name of
 * its constant.
 */
package sg.bigo.opensdk.libreport.proto;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.proto.IProtocol;
import sg.bigo.opensdk.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoUtils;

public final class LibOpenEvents implements IProtocol {
    /**
     * This field is reachable both as getSeqVal/setSeqVal and as seq/setSeq. marshall never writes
     * it and unmarshall never reads it.
     */
    private int seqVal = 0;
    /**
     * setEventList replaces this list rather than copying it; the list passed in becomes the one
     * that marshall writes and unmarshall reads into.
     */
    private List<LibOpenEvent> eventList = new ArrayList();
    /**
     * Each of the three flags is one byte on the wire, written in the order flagEventList,
     * flagEvent, flagParam.
     */
    private byte flagEventList = 0;
    private byte flagEvent = 0;
    private byte flagParam = 0;

    /**
     * Returns the live list, so adding to it changes what the next marshall writes.
     */
    public final List<LibOpenEvent> getEventList() {
        return this.eventList;
    }

    public final byte getFlagEvent() {
        return this.flagEvent;
    }

    public final byte getFlagEventList() {
        return this.flagEventList;
    }

    public final byte getFlagParam() {
        return this.flagParam;
    }

    public final int getSeqVal() {
        return this.seqVal;
    }

    public final void setEventList(List<LibOpenEvent> eventList) {
        this.eventList = eventList;
    }

    /**
     * Flags are stored as given, with no range check, and each is written as a single byte.
     */
    public final void setFlagEvent(byte flagEvent) {
        this.flagEvent = flagEvent;
    }

    public final void setFlagEventList(byte flagEventList) {
        this.flagEventList = flagEventList;
    }

    public final void setFlagParam(byte flagParam) {
        this.flagParam = flagParam;
    }

    public final void setSeqVal(int seqVal) {
        this.seqVal = seqVal;
    }

    /**
     * The header bytes come first, in field order, then the events. A message with three events
     * takes 3 bytes plus what ProtoUtils writes for the list, and each event inside it takes 7
     * bytes plus its params.
     */
    public final ByteBuffer marshall(ByteBuffer out) {
        out.put(this.flagEventList);
        out.put(this.flagEvent);
        out.put(this.flagParam);
        ProtoUtils.marshallCollection(out, this.eventList, LibOpenEvent.class);
        return out;
    }

    /**
     * A constant identifier returned for every instance, whatever the fields hold.
     */
    public final int uri() {
        return 231938;
    }

    /**
     * The 3 counts the flag bytes. It must stay in step with marshall, because a ByteBuffer that
     * is too small throws BufferOverflowException on put.
     */
    public final int size() {
        return ProtoUtils.sizeOfCollection(this.eventList) + 3;
    }

    /**
     * Reads in exactly the order marshall writes. A null buffer leaves all fields as they were,
     * and seqVal is never touched.
     */
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        if (in != null) {
            this.flagEventList = in.get();
            this.flagEvent = in.get();
            this.flagParam = in.get();
            ProtoUtils.readCollection(in, this.eventList, LibOpenEvent.class);
        }
    }

    /**
     * seqVal is not included in the text.
     */
    public String toString() {
        return "PCS_ClientEvents(eventList=" + this.eventList + ", flagEventList=" + this.flagEventList + ", flagEvent=" + this.flagEvent + ", flagParam=" + this.flagParam + ")";
    }

    /**
     * Same field as getSeqVal; setSeq and setSeqVal can be used in place of each other.
     */
    public final int seq() {
        return this.seqVal;
    }

    public final void setSeq(int i) {
        this.seqVal = i;
    }

    /**
     * Holder for the node type constant. The private constructor makes INSTANCE the only object,
     * so the getter can be reached through it.
     */
    public static final class NODE_TYPE {
        public static final NODE_TYPE INSTANCE = new NODE_TYPE();
        /**
         * Fits the byte nodeType field of LibOpenEvent.
         */
        public static final byte OPEN_SDK = 2;

        private NODE_TYPE() {
        }

        public final byte getOPEN_SDK() {
            return OPEN_SDK;
        }
    }

    /**
     * Event id constants: all distinct shorts from 0 to 41, with no constant for 33, plus getters
     * and a reverse lookup by name.
     */
    public static final class EVENT_ID {
        /**
         * The constants are declared in name order, so neighbours here are not neighbouring
         * values. For example, AdjustPlaybackSignalVolume is 28 and the next one,
         * AttachRendererView, is 18.
         */
        public static final short AdjustPlaybackSignalVolume = 28;
        public static final short AttachRendererView = 18;
        public static final short AudioFocusChange = 23;
        public static final short AudioPlayTypeChange = 40;
        public static final short BacakGroundChange = 7;
        public static final short EnableCustomVideoCapture = 15;
        public static final short EnableInEarMonitoring = 37;
        public static final short EnableLocalAudio = 20;
        public static final short EnableSpeakerphone = 8;
        public static final short HeadSetConnect = 36;
        /**
         * The ids are public constants; the getters on INSTANCE return the same values.
         */
        public static final short JoinChannelComplete = 0;
        public static final short JoinPKChannel = 38;
        public static final short KickUser = 17;
        public static final short LeaveChannel = 1;
        public static final short LeavePKChannel = 39;
        public static final short LiveTranscoding = 13;
        /**
         * MIC_INFO and RENEW_TOKEN keep their upper-case spelling, and getName returns it as is;
         * for example, getName((short) 11) gives "MIC_INFO".
         */
        public static final short MIC_INFO = 11;
        public static final short MuteLocalAudioStream = 21;
        public static final short NetworkChangeEvent = 2;
        public static final short PauseAudioMixing = 26;
        public static final short PublishStreamUrl = 14;
        public static final short RENEW_TOKEN = 10;
        public static final short ResumeAudioMixing = 27;
        public static final short SDK_ERROR = 19;
        public static final short SetAllVideoMaxEncodeParams = 22;
        public static final short SetAppConfig = 29;
        /**
         * The four SetBeautify ids cover 3 to 6 but appear in name order: BigEye 3, SmoothSkin 5,
         * ThinFace 6, WhiteSkin 4.
         */
        public static final short SetBeautifyBigEye = 3;
        public static final short SetBeautifySmoothSkin = 5;
        public static final short SetBeautifyThinFace = 6;
        public static final short SetBeautifyWhiteSkin = 4;
        public static final short SetClientRole = 12;
        public static final short SetMediaSideFlags = 30;
        public static final short StartAudioMixing = 24;
        public static final short StopAudioMixing = 25;
        public static final short SwitchCamera = 9;
        public static final short SwitchRoomType = 16;
        /**
         * The ids with the "on" prefix, 31, 32, 34, 35 and 41, sort after every upper-case name
         * because lower-case letters come later in character order.
         */
        public static final short onClientRoleChanged = 31;
        public static final short onKicked = 32;
        public static final short onLbsLinkEvent = 41;
        public static final short onRtmpStreamingStateChanged = 34;
        public static final short onTranscodingUpdated = 35;
        /**
         * The only instance, since the constructor is private; it gives the instance getters below
         * an object to be called on.
         */
        public static final EVENT_ID INSTANCE = new EVENT_ID();

        private EVENT_ID() {
        }

        /**
         * Each getter returns its constant unchanged. This one gives 0, which getName maps back to
         * "JoinChannelComplete".
         */
        public final short getJoinChannelComplete() {
            return JoinChannelComplete;
        }

        public final short getLeaveChannel() {
            return LeaveChannel;
        }

        public final short getNetworkChangeEvent() {
            return NetworkChangeEvent;
        }

        public final short getSetBeautifyBigEye() {
            return SetBeautifyBigEye;
        }

        public final short getSetBeautifyWhiteSkin() {
            return SetBeautifyWhiteSkin;
        }

        public final short getSetBeautifySmoothSkin() {
            return SetBeautifySmoothSkin;
        }

        public final short getSetBeautifyThinFace() {
            return SetBeautifyThinFace;
        }

        public final short getBacakGroundChange() {
            return BacakGroundChange;
        }

        public final short getEnableSpeakerphone() {
            return EnableSpeakerphone;
        }

        public final short getSwitchCamera() {
            return SwitchCamera;
        }

        public final short getRENEW_TOKEN() {
            return RENEW_TOKEN;
        }

        public final short getMIC_INFO() {
            return MIC_INFO;
        }

        public final short getSetClientRole() {
            return SetClientRole;
        }

        public final short getLiveTranscoding() {
            return LiveTranscoding;
        }

        public final short getPublishStreamUrl() {
            return PublishStreamUrl;
        }

        public final short getEnableCustomVideoCapture() {
            return EnableCustomVideoCapture;
        }

        public final short getSwitchRoomType() {
            return SwitchRoomType;
        }

        public final short getKickUser() {
            return KickUser;
        }

        public final short getAttachRendererView() {
            return AttachRendererView;
        }

        public final short getSDK_ERROR() {
            return SDK_ERROR;
        }

        public final short getEnableLocalAudio() {
            return EnableLocalAudio;
        }

        public final short getMuteLocalAudioStream() {
            return MuteLocalAudioStream;
        }

        public final short getSetAllVideoMaxEncodeParams() {
            return SetAllVideoMaxEncodeParams;
        }

        public final short getAudioFocusChange() {
            return AudioFocusChange;
        }

        public final short getStartAudioMixing() {
            return StartAudioMixing;
        }

        public final short getStopAudioMixing() {
            return StopAudioMixing;
        }

        public final short getPauseAudioMixing() {
            return PauseAudioMixing;
        }

        public final short getResumeAudioMixing() {
            return ResumeAudioMixing;
        }

        /**
         * From here on the getters follow the order of getName's later checks, which run from 39
         * down to 28 before 40 and 41.
         */
        public final short getLeavePKChannel() {
            return LeavePKChannel;
        }

        public final short getJoinPKChannel() {
            return JoinPKChannel;
        }

        public final short getEnableInEarMonitoring() {
            return EnableInEarMonitoring;
        }

        public final short getHeadSetConnect() {
            return HeadSetConnect;
        }

        public final short getOnTranscodingUpdated() {
            return onTranscodingUpdated;
        }

        public final short getOnRtmpStreamingStateChanged() {
            return onRtmpStreamingStateChanged;
        }

        public final short getOnKicked() {
            return onKicked;
        }

        public final short getOnClientRoleChanged() {
            return onClientRoleChanged;
        }

        public final short getSetMediaSideFlags() {
            return SetMediaSideFlags;
        }

        public final short getSetAppConfig() {
            return SetAppConfig;
        }

        public final short getAdjustPlaybackSignalVolume() {
            return AdjustPlaybackSignalVolume;
        }

        public final short getAudioPlayTypeChange() {
            return AudioPlayTypeChange;
        }

        /**
         * 41 is the highest id, so any larger value, such as 42, falls through every check in
         * getName.
         */
        public final short getOnLbsLinkEvent() {
            return onLbsLinkEvent;
        }

        /**
         * Compares eventId with each constant in turn and returns the name of the first match.
         * Because all constants differ, the order of checks changes only how many comparisons run,
         * not the result. Ids 0 to 27 are tested in rising order, then 39 down to 28, then 40 and
         * 41, so getName(28) returns "AdjustPlaybackSignalVolume" only after all the earlier
         * checks fail.
         */
        public final String getName(short eventId) {
            // The names are literal strings, so renaming a constant does not change what getName
            // returns.
            if (eventId == JoinChannelComplete) {
                return "JoinChannelComplete";
            }
            if (eventId == LeaveChannel) {
                return "LeaveChannel";
            }
            if (eventId == NetworkChangeEvent) {
                return "NetworkChangeEvent";
            }
            if (eventId == SetBeautifyBigEye) {
                return "SetBeautifyBigEye";
            }
            if (eventId == SetBeautifyWhiteSkin) {
                return "SetBeautifyWhiteSkin";
            }
            if (eventId == SetBeautifySmoothSkin) {
                return "SetBeautifySmoothSkin";
            }
            if (eventId == SetBeautifyThinFace) {
                return "SetBeautifyThinFace";
            }
            if (eventId == BacakGroundChange) {
                return "BacakGroundChange";
            }
            if (eventId == EnableSpeakerphone) {
                return "EnableSpeakerphone";
            }
            if (eventId == SwitchCamera) {
                return "SwitchCamera";
            }
            if (eventId == RENEW_TOKEN) {
                return "RENEW_TOKEN";
            }
            if (eventId == MIC_INFO) {
                return "MIC_INFO";
            }
            if (eventId == SetClientRole) {
                return "SetClientRole";
            }
            if (eventId == LiveTranscoding) {
                return "LiveTranscoding";
            }
            if (eventId == PublishStreamUrl) {
                return "PublishStreamUrl";
            }
            if (eventId == EnableCustomVideoCapture) {
                return "EnableCustomVideoCapture";
            }
            if (eventId == SwitchRoomType) {
                return "SwitchRoomType";
            }
            if (eventId == KickUser) {
                return "KickUser";
            }
            if (eventId == AttachRendererView) {
                return "AttachRendererView";
            }
            if (eventId == SDK_ERROR) {
                return "SDK_ERROR";
            }
            if (eventId == EnableLocalAudio) {
                return "EnableLocalAudio";
            }
            short s = MuteLocalAudioStream;
            if (eventId == s) {
                return "MuteLocalAudioStream";
            }
            if (eventId == s) {
                return "MuteLocalAudioStream";
            }
            if (eventId == SetAllVideoMaxEncodeParams) {
                return "SetAllVideoMaxEncodeParams";
            }
            if (eventId == AudioFocusChange) {
                return "AudioFocusChange";
            }
            if (eventId == StartAudioMixing) {
                return "StartAudioMixing";
            }
            if (eventId == StopAudioMixing) {
                return "StopAudioMixing";
            }
            if (eventId == PauseAudioMixing) {
                return "PauseAudioMixing";
            }
            if (eventId == ResumeAudioMixing) {
                return "ResumeAudioMixing";
            }
            // A value of 33 passes this stretch unmatched, since no constant holds it.
            if (eventId == LeavePKChannel) {
                return "LeavePKChannel";
            }
            if (eventId == JoinPKChannel) {
                return "JoinPKChannel";
            }
            if (eventId == EnableInEarMonitoring) {
                return "EnableInEarMonitoring";
            }
            if (eventId == HeadSetConnect) {
                return "HeadSetConnect";
            }
            if (eventId == onTranscodingUpdated) {
                return "onTranscodingUpdated";
            }
            if (eventId == onRtmpStreamingStateChanged) {
                return "onRtmpStreamingStateChanged";
            }
            if (eventId == onKicked) {
                return "onKicked";
            }
            if (eventId == onClientRoleChanged) {
                return "onClientRoleChanged";
            }
            if (eventId == SetMediaSideFlags) {
                return "SetMediaSideFlags";
            }
            if (eventId == SetAppConfig) {
                return "SetAppConfig";
            }
            if (eventId == AdjustPlaybackSignalVolume) {
                return "AdjustPlaybackSignalVolume";
            }
            if (eventId == AudioPlayTypeChange) {
                return "AudioPlayTypeChange";
            }
            if (eventId == onLbsLinkEvent) {
                return "onLbsLinkEvent";
            }
            // Returned for any id without a constant, such as 33, 42 or -1. It is a plain string,
            // not null and not an exception.
            return "unknow";
        }
    }
}
