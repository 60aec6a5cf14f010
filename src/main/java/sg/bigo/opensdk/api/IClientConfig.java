package sg.bigo.opensdk.api;

import sg.bigo.opensdk.api.struct.AppConfig;

/**
 * Settings of the app using the SDK.
 */
public interface IClientConfig {
    AppConfig getAppConfig();

    String getCountryCode();
}
