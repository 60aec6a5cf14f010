package sg.bigo.opensdk.api.callback;

import java.util.List;

/**
 * One page of the channel's users, or the reason it could not be had (-1 left the channel or
 * timed out).
 */
public interface OnChannelUsersCallback {
    void onSuccess(int pageIdx, int totalPage, List<Long> users);

    void onFailed(int reason);
}
