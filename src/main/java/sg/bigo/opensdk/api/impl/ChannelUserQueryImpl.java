/*
 * Queues paged channel-user queries and runs them one page at a time over whichever media
 * connection is up. query() adds a callback under its page index, and tryDoPendingQuery starts the
 * oldest queued page when nothing is in flight and the audio or video service is connected.
 * handleResult or handleTimeout then finishes that page, notifies its callbacks and starts the
 * next one. A connection change can start a waiting query, and leaving the channel fails every
 * pending callback with -1. All state is guarded by this object's monitor, and the callbacks run
 * while it is held.
 */
package sg.bigo.opensdk.api.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IChannelCallback;
import sg.bigo.opensdk.api.callback.OnChannelUsersCallback;
import sg.bigo.opensdk.utils.Log;

class ChannelUserQueryImpl {

    private static final String TAG = "ChannelUserQueryImpl";
    /**
     * Marks that no page request is in flight.
     */
    private static final int PAGE_NONE = -1;

    private IAVContext mIAVContext;
    private int mQueryingPageIdx = PAGE_NONE;
    private boolean mMSConnected, mVSConnected;
    /**
     * Insertion order makes the first queued page the next one sent, and several callbacks for one
     * page share a single request.
     */
    private Map<Integer, List<OnChannelUsersCallback>> mPendingQuery = new LinkedHashMap<>();

    ChannelUserQueryImpl(ChannelManager channelManager, IAVContext avContext) {
        this.mIAVContext = avContext;
        channelManager.addChannelCallback(new IChannelCallback.Simple() {
            @Override
            public void onLeaveChannel() {
                handleLeaveChannel();
            }
        });
        avContext.getAudioService().setConnectListener(connected -> onMSConnectedStateChanged(connected));
        avContext.getVideoService().setConnectListener(connected -> onVSConnectedStateChanged(connected));
    }

    private void handleLeaveChannel() {
        synchronized (this) {
            for (List<OnChannelUsersCallback> cbs : mPendingQuery.values()) {
                for (OnChannelUsersCallback cb : cbs) {
                    cb.onFailed(-1);
                }
            }
            mPendingQuery.clear();
            // Clearing the in-flight marker means a late result for the cancelled page finds no
            // callbacks and is only logged.
            mQueryingPageIdx = PAGE_NONE;
        }
    }

    private synchronized void onMSConnectedStateChanged(boolean connected) {
        this.mMSConnected = connected;
        tryDoPendingQuery();
    }

    private synchronized void onVSConnectedStateChanged(boolean connected) {
        this.mVSConnected = connected;
        tryDoPendingQuery();
    }

    void query(int pageIdx, OnChannelUsersCallback callback) {
        synchronized (this) {
            Log.i(TAG, "query: " + pageIdx);
            List<OnChannelUsersCallback> cbs = mPendingQuery.get(pageIdx);
            if (cbs == null) {
                cbs = new ArrayList<>();
                mPendingQuery.put(pageIdx, cbs);
            }
            // If this page is already in flight, the callback joins its list and receives that
            // request's result.
            cbs.add(callback);
            tryDoPendingQuery();
        }
    }

    private void tryDoPendingQuery() {
        // Only one page is requested at a time; every caller of this method already holds the
        // monitor.
        if (mQueryingPageIdx != PAGE_NONE) {
            return;
        }
        if (!mPendingQuery.isEmpty() && (mVSConnected || mMSConnected)) {
            // The page stays in mPendingQuery while it is in flight and is removed only when its
            // result or timeout arrives.
            Map.Entry<Integer, List<OnChannelUsersCallback>> entry = mPendingQuery.entrySet().iterator().next();
            doQuery(entry.getKey());
        }
    }

    private void doQuery(int pageIdx) {
        final long sid = mIAVContext.getMediaSdkState().ipHandle;
        Log.i(TAG, "doQuery: " + pageIdx);
        // The audio connection is preferred, and video is used only when audio is down; the
        // in-flight marker is set only when a request is actually issued.
        if (mMSConnected) {
            mIAVContext.getAudioService().onUserStatus(sid, pageIdx);
            mQueryingPageIdx = pageIdx;
        } else if (mVSConnected) {
            mIAVContext.getVideoService().onUserStatus(sid, pageIdx);
            mQueryingPageIdx = pageIdx;
        }
    }

    /**
     * @param ret[0]: sid
     *            ret[1]: pageIdx
     *            ret[2]: totalPage
     *            ret[3]: retCode
     *            ret[4,...]: uid
     */
    void handleResult(long[] ret) {
        synchronized (this) {
            // Cleared first so that a later query can start even if this result is rejected below.
            mQueryingPageIdx = PAGE_NONE;
            if (ret == null || ret.length < 4) {
                Log.e(TAG, "handleResult params invalid: " + Arrays.toString(ret));
                return;
            }

            final long sid = ret[0];
            final int pageIdx = (int) ret[1];
            final int totalPage = (int) ret[2];
            final int retCode = (int) ret[3];

            Log.i(TAG, "handleResult, sid: " + sid + ","
                    + "pageIdx: " + pageIdx + ","
                    + "totalPage: " + totalPage + ","
                    + "resCode: " + retCode + ","
                    + "size: " + (ret.length - 4));

            // A result for a sid other than the current session's ipHandle is treated like leaving
            // the channel: every pending callback fails with -1.
            if (sid != mIAVContext.getMediaSdkState().ipHandle) {
                Log.e(TAG, "sid not equal, result sid: " + sid + ", current sid: " + mIAVContext.getMediaSdkState().ipHandle);
                handleLeaveChannel();
                return;
            }

            List<OnChannelUsersCallback> cbs = mPendingQuery.remove(pageIdx);
            if (cbs == null) {
                Log.e(TAG, "can not find pending callback for page: " + pageIdx);
                tryDoPendingQuery();
                return;
            }
            // For example, ret = {sid, 0, 3, 200, 11, 22} reports page 0 of 3 with users [11, 22];
            // for any other code, every callback gets onFailed with that code and the uid tail is
            // ignored.
            if (retCode == 200) {
                List<Long> users = new ArrayList<>();
                for (int i = 4; i < ret.length; i++) {
                    users.add(ret[i]);
                }
                for (OnChannelUsersCallback cb : cbs) {
                    cb.onSuccess(pageIdx, totalPage, users);
                }
            } else {
                for (OnChannelUsersCallback cb : cbs) {
                    cb.onFailed(retCode);
                }
            }
            tryDoPendingQuery();
        }
    }

    void handleTimeout(long[] ret) {
        synchronized (this) {
            Log.e(TAG, "handleTimeout: " + Arrays.toString(ret) + ", querying page: " + mQueryingPageIdx);
            // The contents of ret are only logged; the page that fails is the one tracked as in
            // flight, and a timeout with nothing in flight is ignored.
            if (mQueryingPageIdx == PAGE_NONE) {
                return;
            }
            List<OnChannelUsersCallback> cbs = mPendingQuery.remove(mQueryingPageIdx);
            if (cbs != null) {
                for (OnChannelUsersCallback cb : cbs) {
                    cb.onFailed(-1);
                }
            }

            mQueryingPageIdx = PAGE_NONE;
            tryDoPendingQuery();
        }
    }
}
