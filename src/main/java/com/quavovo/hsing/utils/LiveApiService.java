package com.quavovo.hsing.utils;

/**
 * The live/host user requests (KolUserStatsApi) under the name some screens use.
 */
public interface LiveApiService {

    static KolUserStatsApi getInstance() {
        return KolUserStatsApi.getInstance();
    }

    /** Whether the user is on my black list (event 408). */
    void checkBlackList(int touid);
}
