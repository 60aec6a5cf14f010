/*
 * Two yes/no checks that decide whether statistics get recorded.
 */
package sg.bigo.opensdk.rtm.internal.protostat;

public interface SampleGate {
    boolean isSampled();

    boolean isEnabled();
}
