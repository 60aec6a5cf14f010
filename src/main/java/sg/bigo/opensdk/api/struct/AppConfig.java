package sg.bigo.opensdk.api.struct;

/**
 * Settings the app gives the SDK: the country of its channels, whether the best data channel
 * is picked for each call, and whether the video engine may use the hardware decoder and encoder.
 */
public class AppConfig {
    public String mChannelCountryCode = "";
    public boolean mEnablePickBestDataChannelPolicy = true;
    public boolean mSupportHardwareDecoder = true;
    public boolean mSupportHardwareEncoder = true;

    @Override
    public String toString() {
        return "AppConfig{country=" + mChannelCountryCode + ", pickBest=" + mEnablePickBestDataChannelPolicy
                + ", hwDec=" + mSupportHardwareDecoder + ", hwEnc=" + mSupportHardwareEncoder + "}";
    }
}
