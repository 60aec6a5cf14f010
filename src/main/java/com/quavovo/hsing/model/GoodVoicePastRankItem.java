package com.quavovo.hsing.model;

import com.quavovo.hsing.utils.ResourceHelper;
import com.valtemex.hsing.R;

import java.io.Serializable;

/**
 * A good-voice competition round: its titles, its schedule (seconds) and the server's time
 * (mNow) when it was sent. Status: 1 not open yet, 2 applying, 3 applications closed,
 * 4 judging, 5 over.
 */
public class GoodVoicePastRankItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int mGameId;
    public String mTitle;
    public String mType;
    public String mSubType;
    public String mPeriod;
    public String mDetailUrl;
    public int mNumPlayers;
    public long mNow;
    public long mApplyStart;
    public long mApplyEnd;
    public long mRateStart;
    public long mRateEnd;

    public static int getStatus(long now, GoodVoicePastRankItem item) {
        if (now < item.mApplyStart) return 1;
        if (now < item.mApplyEnd) return 2;
        if (now < item.mRateStart) return 3;
        if (now < item.mRateEnd) return 4;
        return 5;
    }

    /** The label of a status, "" where none is shown. */
    public static String getStatusStr(int status) {
        switch (status) {
            case 2:
                return ResourceHelper.getInstance().getString(R.string.take_part_in_competition);
            case 3:
                return ResourceHelper.getInstance().getString(R.string.applied);
            case 4:
                return ResourceHelper.getInstance().getString(R.string.judging);
            default:
                return "";
        }
    }
}
