package media.mp4.parser;

/**
 * Stand-in for the SPS/PPS holder of the private media library (media.mp4.parser, not served by any registry):
 * the first H.264 sequence and picture parameter sets of a video track, without start codes.
 */
public class SpsPps {
    private final byte[] sps;
    private final byte[] pps;

    public SpsPps(byte[] sps, byte[] pps) {
        this.sps = sps;
        this.pps = pps;
    }

    public byte[] getSps() {
        return sps;
    }

    public byte[] getPps() {
        return pps;
    }
}
