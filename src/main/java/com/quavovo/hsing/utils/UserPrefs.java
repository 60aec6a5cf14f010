/*
 * Per-user settings stored through SettingsStore: the store's file name contains the current uid,
 * so each account keeps its own values. Getters give defaults when a key is absent, true for the
 * red dots, reminders and first dress open and false, 0, 0L or null elsewhere. Two values drive
 * one-time behaviour: the new-user flag is cleared by the read in needBriefInfo, and the day's
 * first login time is written by recordTodayLogin and read by isFirstLoginToday and
 * needRemoteCheck.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;
import android.util.Log;

import com.quavovo.hsing.HSingApplication;

public class UserPrefs extends SettingsStore {
    private final String versionKey = "versioncode";
    protected UserPrefs(HSingApplication context) {
        super(context);
    }

    protected static UserPrefs instance;
    public static UserPrefs getInstance() {
        if (null == instance) {
            synchronized (UserPrefs.class) {
                if (null == instance) {
                    instance = new UserPrefs(HSingApplication.getContext());
                }
            }
        }
        return instance;
    }


    @Override
    protected String getSpFileName() {
        // For uid 1234 the file is gametalk_1234; the name is also logged each time it is built.
        String name = "gametalk_" + HSingApplication.getContext().getUid();
        Log.i("TEST", "LoginedSP file --> " + name);
        return name;
    }


    public void setFirstOpenDress(boolean first) {
        putValue("key_first_open_dress", first);
    }

    public void setNewFbUser( boolean yes ) {
        putValue("new_fb_user", yes );
    }

    public void setMusicAmount(int amount) {
        putValue("music_amount", amount);
    }

    public void setRemindSound(boolean isRemindSound) {
        putValue("remind_sound", isRemindSound);
    }

    public void setBindFacebookName(String bf) {
        putValue("bind_facebook_name", bf);
    }

    public void setBindMobile(String bd) {
        putValue("bind_mobile", bd);
    }

    public String getBindFacebookName() {
        return getValue("bind_facebook_name", null);
    }
    public String getBindMobile() {
        return getValue("bind_mobile", null);
    }

    public boolean isNewFbUser() {
        return getValue("new_fb_user", false );
    }

    public boolean isShowRecomFocus() {
        return getValue("is_show_recom_focus", false);
    }

    public boolean isShowMiniTipNew() {
        return getValue("key_show_mini_tip_new", false);
    }

    public int getMusicAmount() {
        return getValue("music_amount", 0);
    }

    public long getTodayFirstLoginTime() {
        return getValue("key_today_first_login_time", 0L);
    }

    public boolean isFirstOpenDress() {
        return getValue("key_first_open_dress", true);
    }

    public boolean isRemindSound() {
        return getValue("remind_sound", true);
    }

    public boolean isRemindVibrate() {
        return getValue("remind_vibrate", true);
    }

    public boolean isShowContactsRed() {
        return getValue("key_show_contacts_red", true);
    }

    public boolean isShowFbRed() {
        return getValue("key_show_fb_red", true);
    }

    /**
     * 是否今天首次登录
     */
    public boolean isFirstLoginToday() {
        long time = getTodayFirstLoginTime();
        // 0 means no login time was ever recorded, which counts as a first login today.
        return (time == 0 || !TimeFormatUtils.isToday(time));
    }

    /**
     * 重置红点
     */
    public void resetRedDots() {
        // Both flags go back to true, the same as their defaults, so the red dots show again.
        putValue("key_show_fb_red", true);
        putValue("key_show_contacts_red", true);
    }

    public void recordTodayLogin() {
        long time = getTodayFirstLoginTime();
        // Writes only when the stored time is missing or from another day, so later logins the
        // same day keep the first timestamp and isFirstLoginToday turns false.
        if (time == 0 || !TimeFormatUtils.isToday(time)) {
            putValue("key_today_first_login_time", System.currentTimeMillis());
        }
    }

    public void setShowMiniTipNew(boolean isShow) {
        putValue("key_show_mini_tip_new", isShow);
    }

    public void setRemindVibrate(boolean remindVibrate) {
        putValue("remind_vibrate", remindVibrate);
    }

    public void setShowFbRed(boolean isShow) {
        putValue("key_show_fb_red", isShow);
    }

    public void setKroomPassword(int uid, String password) {
        // One password per room owner uid, e.g. kroom_password_42 for uid 42; getKroomPassword
        // returns an empty string when none is stored.
        putValue("kroom_password_" + String.valueOf(uid), password);
    }

    public void setShowRecomFocus(boolean isShow) {
        putValue("is_show_recom_focus", isShow);
    }

    public String getKroomPassword(int uid) {
        return getValue("kroom_password_" + String.valueOf(uid), "");
    }


    /**
     * Alias for setBindMobile, so isAccountUnbound sees the value.
     */
    public void setMobile(String mobile) {
        setBindMobile(mobile);
    }

    public void setFbName(String fbName) {
        setBindFacebookName(fbName);
    }

    /** A bound account has a phone number or a Facebook name. */
    public boolean isAccountUnbound() {
        return TextUtils.isEmpty(getBindMobile()) && TextUtils.isEmpty(getBindFacebookName());
    }

    public void setNewUserFlag(boolean isNew) {
        putValue("key_new_user_flag", isNew);
    }

    /** A newly registered user is asked once for the brief profile; the flag is spent here. */
    public boolean needBriefInfo() {
        // After setNewUserFlag(true), the first call returns true and any later call returns false
        // until the flag is set again.
        boolean need = getValue("key_new_user_flag", false);
        if (need) {
            putValue("key_new_user_flag", false);
        }
        return need;
    }

    /** The daily sign-in check runs on the first login of a day. */
    public boolean needRemoteCheck() {
        // Stays true until recordTodayLogin stores a time from today.
        return isFirstLoginToday();
    }

    public boolean isFloatWindowDismissed() {
        return getValue("key_float_window_dismissed", false);
    }

    public boolean hasMineRedDot() {
        // Defaults to true, so the red dot shows until setMineRedDot(false) is called.
        return getValue("key_mine_red_dot", true);
    }

    public void setMineRedDot(boolean show) {
        putValue("key_mine_red_dot", show);
    }
}
