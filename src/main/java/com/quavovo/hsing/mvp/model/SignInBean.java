package com.quavovo.hsing.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's sign-in state (Gson-parsed; keys are the field names): whether today is signed
 * (hasSignIned 1), how many days in a row (days), the reward of each day of the cycle (config:
 * type 0 beans, 1 gold card, 2 treasure box), today's card and box state, the extra awards, the
 * invite progress and the VIP bonus. createDays lays the cycle out as signInDays.
 */
public class SignInBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final int DEFAULT_CYCLE = 7;

    public int hasSignIned;
    public int days;
    public int isVip;
    public int vipLevel;
    public float ratio;
    public int cardReceived;
    public int boxReceived;
    public List<DayConfig> config;
    public ExtraAwardBean extraAward;
    public InviteBean invite;
    public transient List<DayBean> signInDays = new ArrayList<>();

    public boolean isSignedIn() {
        return hasSignIned == 1;
    }

    public boolean isUserVip() {
        return isVip == 1;
    }

    private int cycle() {
        return config != null && !config.isEmpty() ? config.size() : DEFAULT_CYCLE;
    }

    /** Today's place in the cycle: the day just signed, or the day to sign next. */
    private int todayIndex() {
        int d = isSignedIn() ? days - 1 : days;
        return Math.max(d, 0) % cycle();
    }

    private DayConfig dayConfig(int index) {
        return config != null && index < config.size() ? config.get(index) : null;
    }

    /** Rebuilds signInDays from days and the cycle's rewards. */
    public void createDays() {
        List<DayBean> list = new ArrayList<>();
        int today = todayIndex();
        for (int i = 0; i < cycle(); i++) {
            DayBean day = new DayBean();
            DayConfig c = dayConfig(i);
            day.mDay = i + 1;
            day.mType = c == null ? 0 : c.type;
            day.mBeans = c == null ? 0 : c.beans;
            day.mIsToday = i == today;
            day.mIsSigned = i < today || (i == today && isSignedIn());
            list.add(day);
        }
        signInDays = list;
    }

    public int getToDayBeans() {
        DayConfig c = dayConfig(todayIndex());
        return c == null ? 0 : c.beans;
    }

    public boolean isToDayGoldCard() {
        DayConfig c = dayConfig(todayIndex());
        return c != null && c.type == 1;
    }

    public boolean isToDayTreasureBox() {
        DayConfig c = dayConfig(todayIndex());
        return c != null && c.type == 2;
    }

    public boolean isToDayCardReceived() {
        return cardReceived == 1;
    }

    public boolean isToDayTreasureBoxReceived() {
        return boxReceived == 1;
    }

    /**
     * The next special day after today: {type (1 gold card, 2 treasure box), days to go}, or
     * {0, 0} when none is left in the cycle.
     */
    public int[] checkNextAwardNode() {
        int today = todayIndex();
        for (int i = today + 1; i < cycle(); i++) {
            DayConfig c = dayConfig(i);
            if (c != null && (c.type == 1 || c.type == 2)) {
                return new int[]{c.type, i - today};
            }
        }
        return new int[]{0, 0};
    }

    public boolean isShowInviteFriends() {
        return invite != null && invite.need > 0;
    }

    public boolean isInviteEnough() {
        return invite != null && invite.num >= invite.need;
    }

    /** {friends invited, friends needed} for one more card turn. */
    public int[] getShowInviteProcess() {
        return invite == null ? new int[]{0, 0} : new int[]{invite.num, invite.need};
    }

    /** The reward of one day of the cycle. */
    public static class DayConfig implements Serializable {
        private static final long serialVersionUID = 1L;
        public int type;
        public int beans;
    }

    /** One day of the sign-in row as the dialog shows it. */
    public static class DayBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public int mDay;
        public int mType;
        public int mBeans;
        public boolean mIsToday;
        public boolean mIsSigned;
    }

    /** The awards of today's cards and treasure box. */
    public static class ExtraAwardBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public List<SignInAward> list;
    }

    /** Inviting friends earns more card turns: the share key, invited and needed counts. */
    public static class InviteBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public String key;
        public int num;
        public int need;
    }
}
