/*
 * Mutable encoder settings: a maximum and a current resolution type, a maximum frame rate stored
 * as a plain int and a maximum bitrate. The two enums turn named presets into the int codes their
 * getValue methods return.
 */
package com.ralbevan.mobile.videosdk;

public final class VideoEncoderConfiguration {
    public VideoResolutionConfigType maxResolutionType;
    public VideoResolutionConfigType resolutionType;
    public int maxFrameRate;
    public int maxBitrate;
    /**
     * Value -1.
     */
    public static final int DEFAULT_MAX_FRAMERATE = -1;

    /**
     * Both resolutions are Resolution_std and the frame rate is 24; maxBitrate starts at -1, the
     * value of DEFAULT_MAX_FRAMERATE.
     */
    public VideoEncoderConfiguration() {
        this.maxResolutionType = VideoResolutionConfigType.Resolution_std;
        this.resolutionType = VideoResolutionConfigType.Resolution_std;
        this.maxFrameRate = FRAME_RATE.FRAME_RATE_FPS_24.getValue();
        this.maxBitrate = DEFAULT_MAX_FRAMERATE;
    }

    /**
     * Uses one resolution for both the maximum and the current field. The frame rate is stored as
     * its int, so FRAME_RATE_FPS_15 becomes 15; a null maxFrameRate throws NullPointerException at
     * getValue.
     */
    public VideoEncoderConfiguration(
            VideoResolutionConfigType resolutionType,
            FRAME_RATE maxFrameRate,
            int maxBitrate) {
        this.maxResolutionType = resolutionType;
        this.resolutionType = resolutionType;
        this.maxFrameRate = maxFrameRate.getValue();
        this.maxBitrate = maxBitrate;
    }

    /**
     * Sets the maximum and current resolutions separately; the frame rate is converted as in the
     * constructor above.
     */
    public VideoEncoderConfiguration(
            VideoResolutionConfigType maxResolutionType,
            VideoResolutionConfigType resolutionType,
            FRAME_RATE maxFrameRate,
            int maxBitrate) {
        this.maxResolutionType = maxResolutionType;
        this.resolutionType = resolutionType;
        this.maxFrameRate = maxFrameRate.getValue();
        this.maxBitrate = maxBitrate;
    }

    /**
     * Frames per second values 1, 7, 10, 15, 24 and 30. The constructors accept only these, but
     * the public maxFrameRate field can be set to any int.
     */
    public enum FRAME_RATE {
        FRAME_RATE_FPS_1(1),
        FRAME_RATE_FPS_7(7),
        FRAME_RATE_FPS_10(10),
        FRAME_RATE_FPS_15(15),
        FRAME_RATE_FPS_24(24),
        FRAME_RATE_FPS_30(30);
        private int value;

        FRAME_RATE(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    /**
     * getValue returns the explicit code. The codes run 0 to 61 with no gaps and Resolution_num (62)
     * is their count, so new constants
     * need new codes and existing codes must stay unchanged.
     */
    public enum VideoResolutionConfigType {
        Resolution_hd(0),
        Resolution_std(1),
        Resolution_fluent(2),
        Resolution_interactive_9to16(3),
        Resolution_interactive_9to12(4),
        Resolution_1to2_ratio9to8_360p(5),
        Resolution_3to4_ratio9to16_360p(6),
        Resolution_5to6_ratio9to12_360p(7),
        Resolution_7to8_ratio9to8_360p(8),
        Resolution_1to2_ratio9to8_270p(9),
        Resolution_3to4_ratio9to16_270p(10),
        Resolution_5to6_ratio9to12_270p(11),
        Resolution_7to8_ratio9to8_270p(12),
        Resolution_1to2_ratio9to8_180p(13),
        Resolution_3to4_ratio9to16_180p(14),
        Resolution_5to6_ratio9to12_180p(15),
        Resolution_7to8_ratio9to8_180p(16),
        Resolution_multiUser_1to2_360p(17),
        Resolution_multiUser_3to4_360p(18),
        Resolution_multiUser_5to6_240p(19),
        Resolution_multiUser_7to9_240p(20),
        Resolution_multiUser_1to2_240p(21),
        Resolution_multiUser_3to4_240p(22),
        Resolution_multiUser_5to6_160p(23),
        Resolution_multiUser_7to9_120p(24),
        Resolution_multiUser_1to2_120p(25),
        Resolution_multiUser_3to4_120p(26),
        Resolution_multiUser_5to6_120p(27),
        Resolution_multiUser_7to9_120p_lcr(28),
        Resolution_std_pk(29),
        Resolution_fluent_pk(30),

        /**
         * Codes 31 to 45 form three groups of five, marked high (31 to 35), std (36 to 40) and
         * fluent (41 to 45).
         */
        Resolution_4User_1to2_high(31),
        Resolution_4User_3to4_high(32),
        Resolution_6User_1_high(33),
        Resolution_6User_2to3_high(34),
        Resolution_6User_4to6_high(35),
        Resolution_4User_1to2_std(36),
        Resolution_4User_3to4_std(37),
        Resolution_6User_1_std(38),
        Resolution_6User_2to3_std(39),
        Resolution_6User_4to6_std(40),
        Resolution_4User_1to2_fluent(41),
        Resolution_4User_3to4_fluent(42),
        Resolution_6User_1_fluent(43),
        Resolution_6User_2to3_fluent(44),
        Resolution_6User_4to6_fluent(45),

        /**
         * Codes 46 to 51 are the 1User presets.
         */
        Resolution_1User_high(46),
        Resolution_1User_540p(47),
        Resolution_1User_480p(48),
        Resolution_1User_std(49),
        Resolution_1User_fluent(50),
        Resolution_1User_180p(51),

        /**
         * Codes 52 to 61 are the last presets before the count.
         */
        Resolution_3to4_high(52),
        Resolution_5to6_high(53),
        Resolution_7to9_high(54),
        Resolution_3to4_std(55),
        Resolution_5to6_std(56),
        Resolution_7to9_std(57),
        Resolution_1to2_fluent(58),
        Resolution_3to4_fluent(59),
        Resolution_5to6_fluent(60),
        Resolution_7to9_fluent_lcr(61),
        Resolution_num(62);

        private int value;

        VideoResolutionConfigType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }
}
