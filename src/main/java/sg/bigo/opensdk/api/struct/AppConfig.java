package sg.bigo.opensdk.api.struct;

/**
 * Settings the app gives the SDK: the country of its channels and whether the best data channel
 * is picked for each call.
 */
public class AppConfig {
    public String mChannelCountryCode = "";
    public boolean mEnablePickBestDataChannelPolicy = true;

    @Override
    public String toString() {
        return "AppConfig{country=" + mChannelCountryCode + ", pickBest=" + mEnablePickBestDataChannelPolicy + "}";
    }
}
