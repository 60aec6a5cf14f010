package sg.bigo.opensdk.rtm.rtmexchangekey;

/**
 * Signing of the LBS requests; the test servers are signed with their own settings.
 */
public final class SignUtil {
    private static volatile boolean testEnv;

    private SignUtil() {
    }

    public static void setTestEnv() {
        testEnv = true;
    }

    public static boolean isTestEnv() {
        return testEnv;
    }
}
