package com.quavovo.hsing.model;

import java.io.Serializable;

/**
 * A clan (family) as the clan actions send it; Gson fills it, so the JSON keys are the field
 * names. status non-zero is a banned clan (bannedMsg says why); user_status is the current
 * user's state toward it in lists (0 none, 1 applied).
 */
public class Clan implements Serializable {
    private static final long serialVersionUID = 1L;
    /** A clan holds at most this many members. */
    public static final int MAX_MEMBERS = 200;

    public int fid;
    public String familyName;
    public String nameAlias;
    public int aliasLeftTime;
    public String avatar;
    public String description;
    public String notice;
    public int memberNum;
    public int maxMemberNum;
    public int adminNum;
    public int songNum;
    public int last_sid;
    public int rank_score;
    public int status;
    public String bannedMsg;
    public int user_status;
    public boolean can_dismiss;
    public boolean can_transfer;
    public int backgroundId;
    public String backgroundName;
    public String backgroundUrl;
    public String backgroundSvga;
    public String family_frame;
    public int week_star;
    public LevelInfo levelInfo;
    public FamilyRank familyRank;
    public KtvInfo ktvInfo;
    public UserInfo uinfo;
    public TransferLog transfer_log;

    /** The clan's frame picture (shown when it is a week star). */
    public String getFamilyFrame() {
        return family_frame;
    }

    public boolean hasWeekStarTag() {
        return week_star == 1;
    }

    public boolean isMemberFull() {
        return memberNum >= (maxMemberNum > 0 ? maxMemberNum : MAX_MEMBERS);
    }

    /** The clan's level and the score range of that level. */
    public static class LevelInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int level;
        public int score;
        public int lowScore;
        public int highScore;
    }

    public static class FamilyRank implements Serializable {
        private static final long serialVersionUID = 1L;
        public int rank;
        public int rankScore;
    }

    /** The clan's own karaoke room. */
    public static class KtvInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int rid;
        public String rname;
    }

    /** A pending leader transfer; status null when none was asked. */
    public static class TransferLog implements Serializable {
        private static final long serialVersionUID = 1L;
        public String status;
    }

    /**
     * The current user's place in the clan: type 2 leader, 1 admin, 0 member; userStatus 2 a
     * member (1 applied); signInfo holds today's sign-in.
     */
    public static class ClanUserInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int type;
        public int userStatus;
        public SignInfo signInfo;

        public boolean isSigned() {
            return signInfo != null && signInfo.signed == 1;
        }
    }

    public static class SignInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int signed;
        public int days;
        public int rank;
    }

    /** A guard task of the clan: done curNum of reqNum, award points when finished. */
    public static class FamilyTask implements Serializable {
        private static final long serialVersionUID = 1L;
        public String key;
        public String name;
        public String desc;
        public int curNum;
        public int reqNum;
        public int award;

        public boolean isFinish() {
            return reqNum > 0 && curNum >= reqNum;
        }
    }

    /** The guard level the user reached in the clan's tasks. */
    public static class FamilyTaskLevel implements Serializable {
        private static final long serialVersionUID = 1L;
        public int level;
        public int score;
        public int lowScore;
        public int highScore;
    }
}
