/*
 * Receives play progress from AgoraImpl's 15 ms poll loop.
 */
package com.quavovo.hsing.agora;

public interface AgoraPlayTimeListener {
    void onPlayTimeCallBack(int playTime);
    void onNoAccomData(int playedBytes);
}
