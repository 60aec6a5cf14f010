/*
 * Holds one link's request statistics for a sampling window. It keeps requests still awaiting a
 * reply keyed by sequence number, per-uri latency samples, and per-sequence timeout limits.
 * SendMarkTask fills pendingReqs and seqTimeouts, the reporter's receive and timeout handlers move
 * entries into protoStats, and cancel just drops them.
 */
package sg.bigo.opensdk.rtm.internal.protostat;

import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Random;

import sg.bigo.opensdk.utils.Log;

public final class LinkProtoMap {
    final byte channel;
    final int ip;
    /**
     * Maps each seq to a pair of the request uri and its send time in uptime millis, truncated to
     * int.
     */
    SparseArray<Pair<Integer, Integer>> pendingReqs;
    SparseArray<LatencySamples> protoStats;
    SparseBooleanArray noTimeoutUris;
    SparseIntArray seqTimeouts;

    public LinkProtoMap(byte channel, int clientIp, SparseBooleanArray uris) {
        this.channel = channel;
        this.ip = clientIp;
        this.pendingReqs = new SparseArray();
        this.protoStats = new SparseArray();
        this.noTimeoutUris = uris;
        this.seqTimeouts = new SparseIntArray();
    }

    /**
     * Removes a seq from both the pending and the timeout tables and records nothing. The mask
     * logs seq as unsigned, so a seq of -1 prints as 4294967295.
     */
    public final void cancel(int seq) {
        Log.i("LinkProtoMapLinkProtoMap", "markCanceled  seq = [" + seq + "] ");

        Pair pair = (Pair) this.pendingReqs.get(seq);
        this.seqTimeouts.delete(seq);
        if (pair != null) {
            this.pendingReqs.remove(seq);
            Log.i("LinkProtoMapLinkProtoMap", "#canceled:(uri: " + pair.first + "),seq:" + (0xFFFFFFFFL & (long) seq));
        }

    }

    /**
     * count covers both timeouts and kept samples, so samples.size() never exceeds count.
     */
    static final class LatencySamples {
        int count;
        ArrayList<Integer> samples = new ArrayList();
        private Random random = new Random();

        final void addSample(int intervalTime) {
            // Once count reaches 255, further samples and timeouts are ignored.
            if (this.count < 255) {
                // above 127 entries only about half of the samples are kept
                boolean belowHalf = this.count <= 127;
                if (belowHalf || !this.random.nextBoolean()) {
                    // A non-positive time is neither counted nor stored, so a 0 ms reply leaves
                    // the request count unchanged.
                    if (intervalTime > 0) {
                        ++this.count;
                        this.samples.add(Integer.valueOf(intervalTime));
                    }
                }
            }
        }

        final void addTimeout() {
            if (this.count < 255) {
                ++this.count;
            }
        }
    }
}
