package com.quavovo.hsing.agora.engine

/**
 * Result of BigoEngineWrapper.join's channel join, handed to the wrapper's current listener: a
 * failure carries the engine's error code as its detail.
 */
class JoinChannelCallback(private val wrapper: BigoEngineWrapper) {
    fun onSuccess(uid: Long, channelName: String?) {
        BigoEngineWrapper.getListener(wrapper)?.onJoinStateDetail(AgoraVideoController.JoinState.Succ)
    }

    fun onFailed(errorCode: Int) {
        BigoEngineWrapper.getListener(wrapper)?.onJoinStateDetail(AgoraVideoController.JoinState.Fail, errorCode.toString())
    }
}
