package sg.bigo.opensdk.rtm.internal;

import sg.bigo.opensdk.proto.IProtocol;

/**
 * Receives the answer to a sent message: createNewInstance gives the object the answer is read
 * into, then onResponse gets it; onTimeout when none came within the timeout.
 */
public interface ResponseCallback<E extends IProtocol> {
    E createNewInstance();

    void onResponse(E response);

    void onTimeout();
}
