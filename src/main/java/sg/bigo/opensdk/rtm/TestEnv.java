package sg.bigo.opensdk.rtm;

/**
 * Test-server settings for the LBS link. The default is no test server; LbsManager overrides the
 * getters.
 */
public class TestEnv {
    public boolean isTestEnv() {
        return false;
    }

    public boolean isTestMode() {
        return false;
    }

    public String getTestLbsIp() {
        return "";
    }

    public int getTestLbsPort() {
        return 0;
    }
}
