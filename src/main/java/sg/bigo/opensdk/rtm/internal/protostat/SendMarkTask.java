/*
 * Records a sent request in the reporter's current map, storing the seq with its uri and send
 * time. For uris not exempt from timeouts it also stores the global request timeout. It does
 * nothing while no map is open. Later receive, timeout and cancel handling consumes these entries.
 */
package sg.bigo.opensdk.rtm.internal.protostat;

import android.os.SystemClock;
import android.util.Pair;

import sg.bigo.opensdk.rtm.internal.ConnectTimeouts;
import sg.bigo.opensdk.utils.Log;

public final class SendMarkTask implements Runnable {
    final int reqUri;
    final int seq;
    final ProtoStatReporter owner;

    public SendMarkTask(ProtoStatReporter owner, int reqUri, int seq) {
        this.owner = owner;
        this.reqUri = reqUri;
        this.seq = seq;
    }

    @Override
    public final void run() {
        LinkProtoMap map = owner.currentMap;
        if (map != null) {
            int reqUri = this.reqUri;
            int seq = this.seq;
            // A repeated seq overwrites the earlier entry along with its send time.
            map.pendingReqs.put(seq, new Pair<>(reqUri, (int) SystemClock.uptimeMillis()));
            if (!map.noTimeoutUris.get(reqUri, false)) {
                map.seqTimeouts.put(seq, ConnectTimeouts.getReqTimeout());
            }

            Log.i("LinkProtoMapLinkProtoMap", "markSend  reqUri = [" + reqUri + "]+ seq = [" + seq + "] ");
        }
    }
}
