/*
 * Gives each constant one bit of a short (bits 12, 13, 15 and 14 in declaration order); 0x8000
 * casts to -32768.
 */
package sg.bigo.opensdk.lbs.proto;

public enum ChannelFlag {
    audience((short) (0x1 << 12)),
    owner((short) (0x1 << 13)),
    flag_audience_can_open_room((short) 0x8000),
    iOSAndroidFlag((short) (0x1 << 14));

    ChannelFlag(short val) {
        this.value = val;
    }

    public final short getValue() {
        return this.value;
    }

    private short value;
}
